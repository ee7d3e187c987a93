/*
 * Shows a kaomoji ranking list inside a ViewLoaderManager that supplies loading, error and primary
 * views. loadData rebuilds the list from a preference cache younger than six hours, or else asks a
 * DicRankingManager for data. As that manager's registered listener, the page gets
 * loadDataComplete or loadDataFail, which cache the list, feed the adapter and set the loader
 * status. Tapping a row's text commits it and records history. A view tagged with ranking data
 * toggles a like, updating the count, the local dictionary or kaomoji like store, and the face
 * provider's pages.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.FaceProvider;
import com.talrabex.android.input.simeji.symbol.data.FaceSymbolDataManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.ranking.DicRankingData;
import jp.obdanor.simeji.ranking.DicRankingManager;
import jp.obdanor.simeji.ranking.RankingDataListener;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.ToastShowHandler;
import jp.obdanor.simeji.widget.ViewLoaderManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaomojiRankingPage extends AbstractCachePage implements
        RankingDataListener, ViewLoaderManager.Callback {

    /**
     * The cached list is stored as a JSON array string; the second key holds the time it was
     * saved, in milliseconds.
     */
    private final static String KEY_KAOMOJI_RANKING_DATA = "key_cache_kaomoji_ranking_data";
    private final static String KEY_KAOMOJI_RANKING_DATA_TIME = "key_cache_kaomoji_ranking_data_time";

    /**
     * Built in the constructor with this page as its callback; it inflates the page view and
     * switches it by the status set in the load callbacks.
     */
    final ViewLoaderManager mLoaderManager;

    final Context mContext;

    final FaceSymbolDataManager mSymbolDataManager;

    private final DicRankingManager mRankingManager = new DicRankingManager("Kaomoji");

    private RankingPageAdapter mRankingPageAdapter;

    /**
     * True until the first candidate commit after construction or reset(), so the extra count in
     * the click listener is logged once per such period.
     */
    boolean mFirstInput = true;

    /**
     * Dispatches on the view's tag. Ranking data goes to collectData to toggle its mark; a row
     * view holder commits its candidate text.
     */
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof DicRankingData) {
                DicRankingData rankData = ((DicRankingData) obj);
                collectData(v, rankData);
            } else if (obj instanceof RankingPageAdapter.RankingViewHolder) {
                String candidate = ((RankingPageAdapter.RankingViewHolder) obj).getCandidate();
                // An empty or null candidate is ignored and nothing is logged or committed.
                if (!TextUtils.isEmpty(candidate)) {
                    if (mFirstInput) {
                        mFirstInput = false;
                        UserLog.addCount(2255);
                    }
                    UserLog.addCount(2261);
                    // The candidate is committed first, then saved to history. The face provider
                    // is told only when it is registered, so its history view can refresh.
                    PlusManager.getInstance().getPlusConnector().commit(candidate);
                    SymbolWord item = new SymbolWord();
                    item.candidate = candidate;
                    mSymbolDataManager.addToHistory(mContext, item);
                    FaceProvider plus = (FaceProvider) PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.face");
                    if (plus != null) {
                        plus.notifyHistoryChanged();
                    }
                }
            }
        }
    };

    /**
     * The ranking manager is initialised before the listener is set. The adapter receives
     * mItemClickListener, which is already assigned because field initializers run before this
     * body.
     */
    public KaomojiRankingPage(Context ctx, FaceSymbolDataManager sdm) {
        super();
        mRankingManager.init(ctx);
        mRankingManager.setCallbackListener(this);
        mSymbolDataManager = sdm;
        mContext = ctx;
        mLoaderManager = new ViewLoaderManager(ctx, this);
        mRankingPageAdapter = new RankingPageAdapter(mContext, mItemClickListener);
    }

    /**
     * Toggles the mark and its count together. Example: unmarked with mMarkNum 5 becomes marked
     * with 6, and a second tap goes back to unmarked with 5. The change is then written locally,
     * sent through the ranking manager and shown as the view's selected state.
     */
    void collectData(View v, DicRankingData data) {
        if (data.mIsMarked) {
            UserLog.addCount(2264);
            data.mIsMarked = false;
            data.mMarkNum--;
        } else {
            UserLog.addCount(2263);
            data.mIsMarked = true;
            data.mMarkNum++;
        }
        addOrDelWordToLocal(data, data.mIsMarked);
        mRankingManager.mark(data, "");
        v.setSelected(data.mIsMarked);
        FaceProvider plus = (FaceProvider) PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.face");
        if (plus != null) {
            // When the ranking data change is reported, the provider refreshes its like page and
            // then jumps; otherwise it only jumps. Page 2 is chosen when liked data exists, page 1
            // when not.
            if (mSymbolDataManager.notifyRankingDataChanged(mContext)) {
                plus.notifyLikePageChangedAndJumpToPage(mSymbolDataManager.isLikedDataExist() ? 2 : 1);
            } else {
                plus.jumpToPage(mSymbolDataManager.isLikedDataExist() ? 2 : 1);
            }
            // The like animation plays only when the item has just been marked, not when it is
            // unmarked.
            if (data.mIsMarked) {
                plus.showLikeSymbolAnimation(v, 1);
            }
        }
    }

    /**
     * With a null stroke or candidate, nothing is stored and no toast is shown. Kaomoji candidates
     * go to the kaomoji like store, with the ranking id as ext. Other candidates are added to or
     * deleted from the user dictionary by stroke and candidate.
     */
    private void addOrDelWordToLocal(DicRankingData data, boolean isAdd) {
        if (data.mStroke == null || data.mCandidate == null) {
            return;
        }

        String stroke = data.mStroke;
        String id = data.mId;
        String candidate = data.mCandidate;

        UserDictionaryOperation operation = new UserDictionaryOperation(true);
        SymbolWord item = new SymbolWord();
        item.candidate = candidate;
        item.ext = id;
        if (isAdd) {
            if (FaceSymbolDataManager.isKaomoji(candidate)) {
                KaomojiLikeDicDataManager.getInstance().like(mContext, item, "Kaomoji");
            } else {
                operation.addWord(stroke, candidate);
            }
        } else {
            if (FaceSymbolDataManager.isKaomoji(candidate)) {
                KaomojiLikeDicDataManager.getInstance().dislike(mContext, item);
            } else {
                operation.delWord(stroke, candidate);
            }
        }

        // Picks the toast. For kaomoji, a toast appears only when the preference check allows it;
        // for other words, a toast is shown on every add or delete.
        if (isAdd) {
            if (FaceSymbolDataManager.isKaomoji(data.mCandidate)) {
                if (SimejiPreference.checkRankingAddTipsShow(App.instance)) {
                    ToastShowHandler.getInstance().showToast(
                            R.string.ranking_kaomoji_add_tips);
                    ToastShowHandler.getInstance().setShowTime(1000);
                }
            } else {
                ToastShowHandler.getInstance().showToast(
                        R.string.mina_toast_onlylocal_success);
                ToastShowHandler.getInstance().setShowTime(1000);
            }
        } else {
            if (FaceSymbolDataManager.isKaomoji(data.mCandidate)) {
                if (SimejiPreference.checkRankingDeleteTipsShow(App.instance)) {
                    ToastShowHandler.getInstance().showToast(
                            R.string.ranking_kaomoji_delete_tips);
                    ToastShowHandler.getInstance().setShowTime(1000);
                }
            } else {
                ToastShowHandler.getInstance().showToast(
                        R.string.mina_toast_onlylocal_cancel);
                ToastShowHandler.getInstance().setShowTime(1000);
            }
        }
    }

    /**
     * Runs each time the view is updated. It repaints the theme background and resumes the loader
     * manager.
     */
    @Override
    protected void updateView(View v) {
        super.updateView(v);
        v.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                .getEmojiBackgroundColor(mContext));
        mLoaderManager.onResume();
    }

    @Override
    protected View obtainView(Context ctx, View.OnClickListener listener) {
        return mLoaderManager.inflate();
    }

    /**
     * Never reports empty and always reports length 0, whatever the list holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getContentLength() {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void onThemeUpdate(ITheme theme) {
    }

    /**
     * Content that is not an ArrayList, including null, skips every data step but still sets
     * status 1. A list gets the version check for this action, then fitMark, then is cached and
     * given to the adapter.
     */
    @Override
    public void loadDataComplete(Object content, int action) {
        if (content instanceof ArrayList) {
            mRankingManager.isVersionChange(action);
            mRankingManager.fitMark((ArrayList<DicRankingData>) content);
            ArrayList<DicRankingData> list = ((ArrayList<DicRankingData>) content);
            saveDataToLocal(list);
            mRankingPageAdapter.setData(list);

        }
        mLoaderManager.setStatus(1);
    }

    /**
     * Each entry becomes an object with id, stroke, candidate, num and ranking; an entry whose put
     * fails is left out. mIsMarked is not stored, and loadData calls fitMark on the rebuilt list.
     * The save time resets the six-hour cache age.
     */
    private void saveDataToLocal(ArrayList<DicRankingData> list) {
        JSONArray array = new JSONArray();
        for (DicRankingData data: list) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", data.mId);
                object.put("stroke", data.mStroke);
                object.put("candidate", data.mCandidate);
                object.put("num", data.mMarkNum);
                object.put("ranking", data.mRanking);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SimejiPreference.save(mContext, KEY_KAOMOJI_RANKING_DATA, array.toString());
        SimejiPreference.saveLong(mContext, KEY_KAOMOJI_RANKING_DATA_TIME, System.currentTimeMillis());
    }

    @Override
    public void loadDataFail() {
        mLoaderManager.setStatus(2);
    }

    @Override
    public void checkDataComplete() {
    }

    @Override
    public boolean isLoadingFinished() {
        return false;
    }

    /**
     * The cache is used when less than or equal to 6 * 60 * 60 * 1000 = 21,600,000 ms have passed
     * since it was saved. Example: data saved 5 hours ago is read back, while data saved 7 hours
     * ago leads to a request. With no saved time, the default 0 makes the age huge, so a request
     * follows.
     */
    @Override
    public void loadData() {
        long lastCacheTime = SimejiPreference.getLong(mContext, KEY_KAOMOJI_RANKING_DATA_TIME, 0);
        if (System.currentTimeMillis() - lastCacheTime <= 6 * 60 * 60 * 1000) {
            String dataString = SimejiPreference.getString(mContext, KEY_KAOMOJI_RANKING_DATA, "");
            if (!TextUtils.isEmpty(dataString)) {
                try {
                    JSONArray array = new JSONArray(dataString);
                    int size = array.length();
                    // A cache hit refreshes the manager, applies fitMark, fills the adapter, sets
                    // status 1 and returns without a request.
                    if (size > 0) {
                        ArrayList<DicRankingData> data = new ArrayList<DicRankingData>();
                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.optJSONObject(i);
                            DicRankingData item = new DicRankingData();
                            item.mId = object.optString("id");
                            item.mStroke = object.optString("stroke");
                            item.mCandidate = object.optString("candidate");
                            item.mMarkNum = object.optInt("num");
                            item.mRanking = object.optInt("ranking");
                            data.add(item);
                        }
                        mRankingManager.refreshData();
                        mRankingManager.fitMark(data);
                        mRankingPageAdapter.setData(data);
                        mLoaderManager.setStatus(1);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on a stale cache, an empty string, an empty array or a JSON parse error; the
        // reply arrives through the listener callbacks.
        mRankingManager.requestData(1, "");
    }

    /**
     * Colours the refresh control's text and 1-pixel stroke with the theme text colour; the stroke
     * is set only when the background is a GradientDrawable. A click calls the loader manager's
     * onResume, the same call updateView makes.
     */
    @Override
    public View getErrorView(LayoutInflater layoutInflater, ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.page_kaomoji_ranking_error, parent, false);
        TextView refresh = (TextView)v.findViewById(R.id.refresh);
        // UPDATE COLOR
        int textColor = ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(mContext);
        refresh.setTextColor(textColor);
        Drawable drawable = refresh.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setStroke(1, textColor);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoaderManager.onResume();
            }
        });
        return v;
    }

    @Override
    public View getLoadingView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.layout_ranking_loading, parent, false);
    }

    /**
     * The footer is added before setAdapter, the order ListView requires on older Android
     * versions. The divider uses the theme's candidate divider colour at 1 pixel.
     */
    @Override
    public View getPrimaryView(LayoutInflater layoutInflater, ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.page_kaomoji_ranking, parent, false);
        ListView listView = (ListView)v.findViewById(android.R.id.list);
        listView.addFooterView(generatePageFooterView(layoutInflater, listView));
        listView.setAdapter(mRankingPageAdapter);
        listView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(mContext)));
        listView.setDividerHeight(1);
        return v;
    }

    /**
     * The "more" control opens HomeActivity at tab 1 with the sub tab and origin extras.
     * FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a non-Activity context.
     */
    private View generatePageFooterView(LayoutInflater layoutInflater, ViewGroup parent) {
        View v = layoutInflater.inflate(R.layout.footer_ranking_page, parent, false);
        TextView more = (TextView)v.findViewById(R.id.more);
        // UPDATE COLOR
        int textColor = ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(mContext);
        more.setTextColor(textColor);
        Drawable drawable = more.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setStroke(1, textColor);
        }
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLog.addCount(2257);
                Intent i = HomeActivity.newIntent(mContext, 1);
                i.putExtra("sub_tab_page_1", 0);
                i.putExtra("fromWhere", 5);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });
        return v;
    }

    /**
     * Re-arms the first-commit count so the next commit logs it again.
     */
    public void reset() {
        mFirstInput = true;
    }

}
