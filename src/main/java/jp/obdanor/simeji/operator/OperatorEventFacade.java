/*
 * Handles taps on operator content items. dispatchEvent matches the event type against the
 * OperatorDataManager keys and treats src as the list for that type. Stamps are turned into JSON
 * and shown in a preview dialog, skins open a detail screen, and rankings either open a share
 * dialog (eventId 1) or toggle a like. The ranking paths set mIsEmoji and key, which collect,
 * addOrDelWordToLocal and the dialog's confirm handler read later, so those fields hold the state
 * of the most recent ranking event. The stamp data manager looked up in the constructor serves the
 * vote checks and observer registration. saveListViewFrame captures a list view and writes it to a
 * PNG on a background thread.
 */
package jp.obdanor.simeji.operator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.symbol.EmojiLikeDicDataManager;
import com.talrabex.android.input.simeji.symbol.KaomojiLikeDicDataManager;
import com.talrabex.android.input.simeji.symbol.data.FaceSymbolDataManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.operator.data.OperatorDataRanking;
import jp.obdanor.simeji.operator.data.OperatorDataSkin;
import jp.obdanor.simeji.operator.data.OperatorDataStamp;
import jp.obdanor.simeji.operator.data.OperatorEventData;
import jp.obdanor.simeji.ranking.DicRankingData;
import jp.obdanor.simeji.ranking.DicRankingManager;
import jp.obdanor.simeji.ranking.IRankingViewManager;
import jp.obdanor.simeji.ranking.RankingSharedDialogFragment;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.stamp.StampDialogFragment;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.util.IoUtils;
import jp.obdanor.simeji.util.ToastShowHandler;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorEventFacade {

    /**
     * These codes are matched against OperatorDataRanking.type. A type outside 0 to 2 leaves
     * mIsEmoji as the previous ranking event set it.
     */
    private static final int RANKING_TYPE_KAOMOJI = 0;
    private static final int RANKING_TYPE_EMOJI = 1;
    private static final int RANKING_TYPE_CUSTOM = 2;

    /**
     * Created lazily in showPreview and reused for later stamp taps.
     */
    private StampCollectionDialogAdapter mDialogAdapter;
    private StampDialogFragment mPreviewDialogFragment;
    /**
     * Replaced on each like event; collect uses it, so collect must run only after
     * handleRankinEvent has set it.
     */
    private IRankingViewManager mRankingManager;

    /**
     * Looked up from the global provider under "key_stamp_data" and cast to StampDataManager.
     */
    private StampDataManager mManager;
    FragmentActivity mBaseActivity;
    /**
     * True for emoji rankings and false for kaomoji or custom ones; it selects the preferences,
     * counters and toasts used in the like flow.
     */
    boolean mIsEmoji = false;
    /**
     * The liked-dictionary key ("emoji_liked" or "kaomoji_liked") sent with the local word
     * broadcast.
     */
    private String key;

    /**
     * The prefix of the share text; handleRankingShareEvent appends the ranked word to it.
     */
    private static final String SHARED_TEXT = "#Simeji\u307f\u3093\u306a\u306e\u30e9\u30f3\u30ad\u30f3\u30b0\u3000";

    /**
     * Looks up the stamp manager once per facade; vote checks and observer registration all go
     * through it.
     */
    public OperatorEventFacade(FragmentActivity activity) {
        mBaseActivity = activity;
        if (mManager == null) {
            mManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
        }
    }

    /**
     * position indexes into src, the list stored under the same key. The three type checks are
     * separate ifs, so an unknown type does nothing. Only the stamp path is wrapped in a catch, so
     * its JSONException or a bad cast is printed and ignored.
     */
    public void dispatchEvent(OperatorEventData data, Object src) {
        if (OperatorDataManager.KEY_STAMP.equals(data.type)) {
            try {
                handleStampEvent(src, data.position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (OperatorDataManager.KEY_SKIN.equals(data.type)) {
            handleSkinEvent(src, data.position);
        }

        if (OperatorDataManager.KEY_RANKING.equals(data.type)) {
            // eventId 1 opens the share dialog; any other value toggles the like.
            if (data.eventId == 1) {
                handleRankingShareEvent(src, data.position);
            } else {
                handleRankinEvent(src, data.position);
            }
        }
    }

    /**
     * Every stamp in the list is converted, not just the tapped one, so the preview can page
     * through them, and position picks the starting item. An empty list shows nothing.
     */
    private void handleStampEvent(Object src, int position) throws JSONException {
        if (src == null) return;
        ArrayList stamps = (ArrayList) src;
        if (stamps != null && stamps.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0, n = stamps.size(); i < n; i++) {
                OperatorDataStamp stampInfo = (OperatorDataStamp) stamps.get(i);
                JSONObject object = new JSONObject();

                object.put("id", stampInfo.id);
                object.put("title", stampInfo.title);
                object.put("uploader", stampInfo.uploader);
                object.put("portrait", stampInfo.portrait);
                object.put("stampThumb", stampInfo.stampThumb);
                object.put("stamp", stampInfo.stamp);
                object.put("stamp_size", stampInfo.stampSize);
                object.put("format", stampInfo.format);
                object.put("vote", stampInfo.vote);
                object.put("time", stampInfo.time);

                // If the manager reports this stamp as voted, only the copy sent to the dialog
                // gets one extra vote; for example, a server count of 10 shows as 11.
                boolean voted = mManager.isStampVoted(object);
                if (voted) {
                    object.put("vote", stampInfo.vote + 1);
                }

                jsonArray.put(object);
            }
            showPreview(jsonArray, position);
        }

    }

    /**
     * The dialog and adapter are created once and reused. Each call swaps in the new data and
     * position before the dialog is shown.
     */
    private void showPreview(JSONArray array, int position) {
        if (mPreviewDialogFragment == null) {
            mPreviewDialogFragment = StampDialogFragment.obtainFragment(3);
        }

        if (mDialogAdapter == null) {
            mDialogAdapter = new StampCollectionDialogAdapter(mBaseActivity, mManager, 3);
        }
        mDialogAdapter.setData(array);
        mPreviewDialogFragment.setAdapterAndPosition(mDialogAdapter, position, 1);
        // show() commits its transaction asynchronously, so pending transactions are flushed
        // first; this lets isAdded see a dialog that is already shown and prevents showing it
        // twice on quick taps.
        mBaseActivity.getSupportFragmentManager().executePendingTransactions();
        if (!mPreviewDialogFragment.isAdded()) {
            mPreviewDialogFragment.setOperatorActivity(true);
            mPreviewDialogFragment.show(mBaseActivity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Needs position to be less than the list size, otherwise nothing happens. The skin's
     * identifier, not its id, becomes Skin.id. The marker 1 under "CALL_FROM_OPERATOR_TAG" tells
     * the detail screen that the tap came from here.
     */
    private void handleSkinEvent(Object src, int position) {
        if (src == null) return;
        ArrayList skins = (ArrayList) src;
        if (skins != null && skins.size() > position) {
            Skin skin = new Skin();
            OperatorDataSkin skinInfo = (OperatorDataSkin)skins.get(position);
            skin.id = skinInfo.identifier;
            skin.name = skinInfo.title;
            skin.skuId = skinInfo.googlePlayId;
            skin.price = skinInfo.price;
            skin.type = skinInfo.payment;
            skin.iconURL = skinInfo.thumb;
            skin.resURL = skinInfo.url;
            skin.category_second = skinInfo.categorySecond;
            Bundle bundle = new Bundle();
            bundle.putParcelable("skin", skin);
            bundle.putInt("CALL_FROM_OPERATOR_TAG", 1);
            mBaseActivity.startActivity(SkinDetailActivity.newIntent(mBaseActivity, bundle));
            // categoryType and isNew are not set above, so Skin's own defaults are reported.
            Statistics.reportSkin(skin.id, skin.skuId, skin.name, skin.name, skin.categoryType, skin.category_second, skin.isNew, skin.type, 7, 1);
            UserLog.addCount(App.instance, 2123);
        }
    }

    /**
     * Maps the ranking type to a source and dictionary key. Type 1 gives "Emoji", "emoji_liked"
     * and mIsEmoji true. Type 0 or 2 gives "Kaomoji", "kaomoji_liked" and mIsEmoji false. Any
     * other type keeps the defaults "Kaomoji" and "emoji_liked" and leaves mIsEmoji unchanged.
     */
    private void handleRankinEvent(Object src, int position) {
        if (src == null) return;
        ArrayList rankings = (ArrayList) src;
        if (rankings != null && rankings.size() > position) {
            OperatorDataRanking ranking = (OperatorDataRanking)rankings.get(position);

            String source = "Kaomoji";
            key = "emoji_liked";
            if (ranking.type == RANKING_TYPE_EMOJI) {
                //is emoji
                this.mIsEmoji = true;
                source = "Emoji";
                key = "emoji_liked";
            } else if(ranking.type == RANKING_TYPE_KAOMOJI || ranking.type == RANKING_TYPE_CUSTOM) {
                this.mIsEmoji = false;
                source = "Kaomoji";
                key = "kaomoji_liked";
            }


            // A fresh DicRankingManager for this source is created on every like tap, and collect
            // marks through it.
            mRankingManager = new DicRankingManager(source);
            mRankingManager.init(mBaseActivity.getApplicationContext());
            DicRankingData data = new DicRankingData();
            data.mCandidate = ranking.word;
            data.mId = ranking.id;
            data.mStroke = ranking.hira;
            data.mMarkNum = ranking.votes;
            data.mIsMarked = ranking.mark;
            // A confirmation dialog appears only when a not-yet-marked word would go into a full
            // liked dictionary and the preference check still allows the tip. In every other case
            // the word is collected at once. In the non-emoji branch, text that is not a kaomoji
            // skips the full check entirely.
            if(mIsEmoji) {
                if (!data.mIsMarked && EmojiLikeDicDataManager.getInstance().isFull(mBaseActivity.getApplicationContext())) {
                    if(SimejiPreference.checkEmojiRankingFullTipsShow(mBaseActivity.getApplicationContext())){
                        showFullTipsDialog(data);
                    } else {
                        collect(data);
                    }
                } else {
                    collect(data);
                }
            } else {
                if(FaceSymbolDataManager.isKaomoji(data.mCandidate)){
                    if(!data.mIsMarked && KaomojiLikeDicDataManager.getInstance().isFull(mBaseActivity)){
                        if(SimejiPreference.checkRankingFullTipsShow(mBaseActivity)) {
                            showFullTipsDialog(data);
                        } else {
                            collect(data);
                        }
                    } else {
                        collect(data);
                    }
                } else {
                    collect(data);
                }
            }

            if(data.mIsMarked){
                UserLog.addCount(App.instance, 2117);
            } else {
                UserLog.addCount(App.instance, 2118);
            }

        }
    }

    /**
     * Confirming marks the tip as seen (the emoji or kaomoji preference, chosen by mIsEmoji) and
     * then collects. Cancel does nothing, so the word stays unchanged and the tip can appear again
     * on the next tap.
     */
    private void showFullTipsDialog(final DicRankingData data) {
        if(mBaseActivity == null) return;

        MaterialDialog dialog = new MaterialDialog.Builder(mBaseActivity, R.string.ranking_kaomoji_dialog_title, R.string.ranking_kaomoji_dialog_ok)
                .negativeText(R.string.ranking_kaomoji_dialog_cancel)
                .content(mBaseActivity.getString(R.string.ranking_kaomoji_dialog_content))
                .build();
        dialog.setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                if (mIsEmoji) {
                    SimejiPreference.finishEmojiRankingFullTipsShow(App.instance);
                } else {
                    SimejiPreference.finishRankingFullTipsShow(App.instance);
                }
                collect(data);
            }

            @Override
            public void onCancelClick() {
            }
        });

        dialog.show();
    }

    /**
     * Broadcasts the local add or remove first, then records the mark through mRankingManager. The
     * current mIsMarked value is passed as isAdd.
     */
    final void collect(DicRankingData data) {
        addOrDelWordToLocal(data, data.mIsMarked);
        mRankingManager.mark(data, "");
    }

    /**
     * Returns without a broadcast or toast if stroke or candidate is null. Otherwise it sends the
     * word, its id and the current key as a local word broadcast, then picks a toast and usage
     * counter by mode.
     */
    private void addOrDelWordToLocal(DicRankingData data, boolean isAdd) {
        if (data.mStroke == null || data.mCandidate == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.baidu.input.action.add.localword");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd", isAdd);
        bundle.putString("stroke", data.mStroke);
        bundle.putString("mId", data.mId);
        bundle.putString("candidate", data.mCandidate);
        bundle.putString("key", key);
        intent.putExtras(bundle);
        mBaseActivity.sendBroadcast(intent);
        // Each emoji tip is shown at most twice per stored counter. A count of 0 shows the tip and
        // saves 1, a count of 1 shows it and saves 2, and from 2 on it is silent. The delete
        // counter below works the same way.
        int count = 0;
        if (isAdd) {
            if (mIsEmoji) {
                UserLog.addCount(App.instance, 1139);
                count = SimejiPreference.load(mBaseActivity.getApplicationContext(), "key_ranking_emoji_add_tips_show_count", 0);
                if (count < 2) {
                    SimejiPreference.save(mBaseActivity.getApplicationContext(), "key_ranking_emoji_add_tips_show_count", count + 1);
                    ToastShowHandler.getInstance().showToast(R.string.ranking_emoji_add_tips);
                    ToastShowHandler.getInstance().setShowTime(1000L);
                }
            } else {
                // Kaomoji text shows a tip only while the preference check allows it, and other
                // text always gets the local-only toast.
                if (FaceSymbolDataManager.isKaomoji(data.mCandidate)) {
                    UserLog.addCount(App.instance, 1045);
                    if (SimejiPreference.checkRankingAddTipsShow(App.instance)) {
                        ToastShowHandler.getInstance().showToast(R.string.ranking_kaomoji_add_tips);
                        ToastShowHandler.getInstance().setShowTime(1000L);
                    }
                } else {
                    ToastShowHandler.getInstance().showToast(R.string.mina_toast_onlylocal_success);
                    ToastShowHandler.getInstance().setShowTime(1000L);
                }
            }
        } else {
            int delete_count = 0;
            if (mIsEmoji) {
                UserLog.addCount(App.instance, 1140);
                delete_count = SimejiPreference.load(mBaseActivity.getApplicationContext(), "key_ranking_emoji_delete_tips_show_count", 0);
                if (delete_count < 2) {
                    SimejiPreference.save(mBaseActivity.getApplicationContext(), "key_ranking_emoji_delete_tips_show_count", delete_count + 1);
                    ToastShowHandler.getInstance().showToast(R.string.ranking_emoji_delete_tips);
                    ToastShowHandler.getInstance().setShowTime(1000L);
                }
            } else {
                if (FaceSymbolDataManager.isKaomoji(data.mCandidate)) {
                    UserLog.addCount(App.instance, 1046);
                    if (SimejiPreference.checkRankingDeleteTipsShow(App.instance)) {
                        ToastShowHandler.getInstance().showToast(R.string.ranking_kaomoji_delete_tips);
                        ToastShowHandler.getInstance().setShowTime(1000L);
                    }
                } else {
                    ToastShowHandler.getInstance().showToast(R.string.mina_toast_onlylocal_cancel);
                    ToastShowHandler.getInstance().setShowTime(1000L);
                }
            }
        }
    }

    /**
     * Uses the same type rules as handleRankinEvent to set mIsEmoji, then opens the share dialog
     * with the fixed prefix plus the ranked word. It needs position to be less than the list size.
     */
    private void handleRankingShareEvent(Object src, int position) {
        if (src == null) return;
        ArrayList rankings = (ArrayList) src;
        if (rankings != null && rankings.size() > position) {
            OperatorDataRanking ranking = (OperatorDataRanking)rankings.get(position);

            if(ranking.type == RANKING_TYPE_EMOJI) {
                this.mIsEmoji = true;
            } else if(ranking.type == RANKING_TYPE_KAOMOJI || ranking.type == RANKING_TYPE_CUSTOM) {
                this.mIsEmoji = false;
            }

            RankingSharedDialogFragment fragment = new RankingSharedDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEmoji", mIsEmoji);
            bundle.putString("sharedText", SHARED_TEXT + ranking.word);
            bundle.putBoolean("bOperatorActivity",true);
            fragment.setArguments(bundle);
            fragment.show(mBaseActivity.getSupportFragmentManager(),"RankingShare");
        }
    }

    /**
     * The old drawing cache is destroyed so that getDrawingCache renders the view's current
     * content. The capture happens on the calling thread, and only the file write runs on the new
     * thread.
     */
    public void saveListViewFrame(final ListView view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(ListView.DRAWING_CACHE_QUALITY_HIGH);
        view.destroyDrawingCache();
        final Bitmap drawingCache = view.getDrawingCache();
        // writes the captured frame to a png file in the background
        Thread saveFrameThread = new Thread() {
            @Override
            public void run() {
                if(view == null || mBaseActivity == null){
                    return;
                }
                String fileName = "ranking_share_image.png";
                File dir = ExternalStrageUtil.createSimejiDir();
                File file = new File(dir, fileName);
                // A null capture writes nothing.
                if (drawingCache != null) {
                    FileOutputStream fos = null;
                    try {
                        // Deleting first means each save replaces the single file of that fixed
                        // name.
                        if (file.exists()) {
                            file.delete();
                        }
                        fos = new FileOutputStream(file);
                        drawingCache.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (OutOfMemoryError e) {
                        Logging.D(e.toString());
                    } catch (FileNotFoundException e) {
                        Logging.D(e.toString());
                    } catch (IOException e) {
                        Logging.D(e.toString());
                    } finally {
                        // Closing again in finally also covers the paths where compress or the
                        // stream constructor failed.
                        IoUtils.closeStream(fos);
                    }
                }
            }
        };
        saveFrameThread.start();
    }

    public boolean isStampVoted(JSONObject obj) {
        return mManager.isStampVoted(obj);
    }

    /**
     * A null key or observer is ignored without registering anything; unregistering below follows
     * the same rule.
     */
    public void setRegisterDataObserver(String key, DataObserver observer) {
        if (key != null && observer != null) {
            mManager.registerDataObserver(key, observer);
        }
    }

    public void setUnregisterDataObserver(String key, DataObserver observer) {
        if (key != null && observer != null) {
            mManager.unregisterDataObserver(key, observer);
        }
    }
}
