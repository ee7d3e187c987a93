/*
 * Shows a ranked list of emoji that can be committed to the editor or liked. Data comes from a
 * DicRankingManager that calls back into loadDataComplete or loadDataFail. loadData first tries a
 * JSON copy in preferences that saveDataToLocal refreshes on each successful fetch. A
 * ViewLoaderManager picks the loading, error or primary view, and this page moves it to status 1
 * once data is shown or to 2 on failure. Row taps go through one shared listener that either
 * commits a candidate to the editor and history or toggles its like mark, which updates the local
 * like dictionary, the server mark and the emoji provider's pages.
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
import com.talrabex.android.input.simeji.framework.imp.plus.provider.EmojiProvider;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.FaceSymbolDataManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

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

public class EmojiRankingPage extends AbstractCachePage implements RankingDataListener, ViewLoaderManager.Callback {
    private static final int MARK_ACTION_TOAST_SHOW_TIME = 1000;
    /**
     * Package-visible so the anonymous listeners can reach it without a synthetic accessor; the
     * same holds for the other non-private fields.
     */
    final Context mContext;
    private RankingPageAdapter mRankingPageAdapter;
    /**
     * Scoped to the "Emoji" ranking; the constructor initialises it and registers this page as its
     * listener before any request is made.
     */
    private final DicRankingManager mRankingManager = new DicRankingManager("Emoji");
    final EmojiSymbolDataManager mSymbolDataManager;
    final ViewLoaderManager mLoaderManager;
    /**
     * Cleared on the first committed candidate so the extra first-input count is logged once until
     * reset() sets it back.
     */
    boolean mFirstInput = true;

    /**
     * Dispatches on the clicked view's tag. A DicRankingData tag means the like toggle was hit. A
     * RankingViewHolder tag means the row itself was hit, and its candidate is committed. Any
     * other tag is ignored.
     */
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof DicRankingData) {
                DicRankingData word = (DicRankingData) tag;
                collectData(v, word);
            } else if (tag instanceof RankingPageAdapter.RankingViewHolder) {
                String candidate = ((RankingPageAdapter.RankingViewHolder) tag).getCandidate();
                // An empty candidate commits nothing and records no history.
                if (!TextUtils.isEmpty(candidate)) {
                    if (mFirstInput) {
                        mFirstInput = false;
                        UserLog.addCount(2256);
                    }
                    UserLog.addCount(2262);
                    PlusManager.getInstance().getPlusConnector().commit(candidate);
                    SymbolWord word = new SymbolWord();
                    word.candidate = candidate;
                    // The committed emoji is also stored in the symbol history, and the provider
                    // is told so its history page can refresh.
                    mSymbolDataManager.addToHistory(mContext, word);
                    EmojiProvider provider = (EmojiProvider) PlusManager.getInstance()
                            .getPlus("com.talrabex.android.input.simeji.plus.provider.emoji");
                    if (provider != null)
                        provider.notifyHistoryChanged();
                }
            }
        }
    };

    public EmojiRankingPage(Context context, EmojiSymbolDataManager symbolDataManager) {
        mRankingManager.init(context);
        mRankingManager.setCallbackListener(this);
        this.mSymbolDataManager = symbolDataManager;
        this.mContext = context;
        mLoaderManager = new ViewLoaderManager(context, this);
        mRankingPageAdapter = new RankingPageAdapter(mContext, mItemClickListener);
    }

    /**
     * Flips the mark and adjusts the count to match, so a word at 5 marks becomes 6 when liked and
     * goes back to 5 when unliked. The new state then goes to the local dictionary, the ranking
     * server and the view's selected state, in that order. Afterwards the provider jumps to page 3
     * if any liked data exists, otherwise page 2. It refreshes the like page first when the data
     * manager reports a change, and plays the like animation only when the word is now marked.
     */
    final void collectData(View v, DicRankingData word) {
        if (word.mIsMarked) {
            UserLog.addCount(2266);
            word.mIsMarked = false;
            word.mMarkNum--;
        } else {
            UserLog.addCount(2265);
            word.mIsMarked = true;
            word.mMarkNum++;
        }
        addOrDelWordToLocal(word, word.mIsMarked);
        mRankingManager.mark(word, "");
        v.setSelected(word.mIsMarked);
        EmojiProvider provider = (EmojiProvider) PlusManager.getInstance()
                .getPlus("com.talrabex.android.input.simeji.plus.provider.emoji");
        if (provider != null) {
            if (mSymbolDataManager.notifyRankingDataChanged(mContext)) {
                provider.notifyLikePageChangedAndJumpToPage(mSymbolDataManager.isLikedDataExist() ? 3 : 2);
            } else {
                provider.jumpToPage(mSymbolDataManager.isLikedDataExist() ? 3 : 2);
            }
            if (word.mIsMarked) {
                provider.showLikeSymbolAnimation(v, 2);
            }
        }
    }

    /**
     * Words lacking a stroke or candidate are neither stored nor toasted. Cached words always pass
     * this check, because optString yields an empty string rather than null. A like stores the
     * ranking id in ext and tags the dictionary entry "Emoji". Kaomoji show their tip only when
     * the preference check allows it, while other words always get a toast. Every toast shown here
     * lasts MARK_ACTION_TOAST_SHOW_TIME.
     */
    private void addOrDelWordToLocal(DicRankingData word, boolean enable) {
        if (word.mStroke == null || word.mCandidate == null) {
            return;
        }
        String rankingId = word.mId;
        String candidate = word.mCandidate;
        SymbolWord newWord = new SymbolWord();
        newWord.candidate = candidate;
        newWord.ext = rankingId;
        if (enable) {
            newWord.attribute = 1;
            EmojiLikeDicDataManager.getInstance().like(mContext, newWord, "Emoji");
        } else {
            newWord.attribute = 1;
            EmojiLikeDicDataManager.getInstance().dislike(mContext, newWord);
        }
        if (enable) {
            if (FaceSymbolDataManager.isKaomoji(word.mCandidate)) {
                if (SimejiPreference.checkRankingAddTipsShow(App.instance)) {
                    ToastShowHandler.getInstance().showToast(R.string.ranking_kaomoji_add_tips);
                    ToastShowHandler.getInstance().setShowTime(MARK_ACTION_TOAST_SHOW_TIME);
                }
            } else {
                ToastShowHandler.getInstance().showToast(R.string.mina_toast_onlylocal_success);
                ToastShowHandler.getInstance().setShowTime(MARK_ACTION_TOAST_SHOW_TIME);
            }
        } else {
            if (FaceSymbolDataManager.isKaomoji(word.mCandidate)) {
                if (SimejiPreference.checkRankingDeleteTipsShow(App.instance)) {
                    ToastShowHandler.getInstance().showToast(R.string.ranking_kaomoji_delete_tips);
                    ToastShowHandler.getInstance().setShowTime(MARK_ACTION_TOAST_SHOW_TIME);
                }
            } else {
                ToastShowHandler.getInstance().showToast(R.string.mina_toast_onlylocal_cancel);
                ToastShowHandler.getInstance().setShowTime(MARK_ACTION_TOAST_SHOW_TIME);
            }
        }
    }

    @Override
    protected void updateView(View v) {
        super.updateView(v);
        // Re-applies the theme's emoji background each time the page is updated, then resumes the
        // loader so it can show the right view.
        v.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getEmojiBackgroundColor(mContext));
        mLoaderManager.onResume();
    }

    @Override
    protected View obtainView(Context context, View.OnClickListener clickListener) {
        // The loader builds the container and later fills it through getLoadingView, getErrorView
        // or getPrimaryView.
        View view = mLoaderManager.inflate();
        return view;
    }

    @Override
    public boolean isEmpty() {
        // Always reports content so the page is never treated as empty, even before data arrives.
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
    public void onThemeUpdate(ITheme newTheme) {
    }

    @Override
    public void loadDataComplete(Object data, int responseCode) {
        // Non-list results skip the update, but the loader is still moved to status 1.
        if (data instanceof ArrayList) {
            //compare version
            mRankingManager.isVersionChange(responseCode);

            //set mark data for list rank data
            mRankingManager.fitMark((ArrayList<DicRankingData>) data);

            @SuppressWarnings("unchecked") ArrayList<DicRankingData> wordList = (ArrayList<DicRankingData>) data;
            // The list is cached before it reaches the adapter, so the next loadData within six
            // hours can skip the network.
            saveDataToLocal(wordList);
            mRankingPageAdapter.setData(wordList);
        }
        mLoaderManager.setStatus(1);
    }

    /**
     * Writes one JSON object per word with its id, stroke, candidate, mark count and ranking. A
     * word whose put fails is dropped and the rest are still saved. The save time is stored next
     * to the data, and loadData uses it to judge freshness.
     */
    private void saveDataToLocal(ArrayList<DicRankingData> wordList) {
        JSONArray root = new JSONArray();
        for (DicRankingData word : wordList) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", word.mId);
                object.put("stroke", word.mStroke);
                object.put("candidate", word.mCandidate);
                object.put("num", word.mMarkNum);
                object.put("ranking", word.mRanking);
                root.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SimejiPreference.save(mContext, "key_cache_emoji_ranking_data", root.toString());
        SimejiPreference.saveLong(mContext, "key_cache_emoji_ranking_data_time", System.currentTimeMillis());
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

    @Override
    public void loadData() {
        final long time;
        // A missing timestamp reads as 0, which makes the elapsed time huge, so a request is made.
        time = SimejiPreference.getLong(mContext, "key_cache_emoji_ranking_data_time", 0);

        long currentTime, duration;
        currentTime = System.currentTimeMillis();
        duration = currentTime - time;
        // use the cached ranking data if it is at most six hours old
        if (duration <= 1000 * 60 * 60 * 6) {
            // The limit works out to 21,600,000 ms. A cache written 5 hours ago is reused, while
            // one written 7 hours ago falls through to requestData.
            String data = SimejiPreference.getString(mContext, "key_cache_emoji_ranking_data", "");
            if (!TextUtils.isEmpty(data)) {
                JSONArray root;
                try {
                    root = new JSONArray(data);
                    final int length = root.length();
                    if (length > 0) {
                        ArrayList<DicRankingData> list = new ArrayList<DicRankingData>();
                        // Fields are read with opt accessors, so missing keys become empty strings
                        // or 0 instead of throwing.
                        for (int i = 0; i < length; i++) {
                            JSONObject object = root.optJSONObject(i);
                            DicRankingData word = new DicRankingData();
                            word.mId = object.optString("id");
                            word.mStroke = object.optString("stroke");
                            word.mCandidate = object.optString("candidate");
                            word.mMarkNum = object.optInt("num");
                            word.mRanking = object.optInt("ranking");
                            list.add(word);
                        }

                        // Marks are re-applied to the cached list because they are not part of the
                        // saved JSON.
                        mRankingManager.refreshData();
                        mRankingManager.fitMark(list);
                        mRankingPageAdapter.setData(list);

                        mLoaderManager.setStatus(1);
                        // Returning here skips the network request. An empty array, bad JSON or
                        // stale data all fall through to it.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mRankingManager.requestData(1, "");
    }

    @Override
    public View getErrorView(LayoutInflater inflater, ViewGroup container) {
        // The refresh button takes the theme text colour for both its text and a 1px border, but
        // the border is set only when the background is a GradientDrawable.
        View view = inflater.inflate(R.layout.page_kaomoji_ranking_error, container, false);
        TextView textView = (TextView) view.findViewById(R.id.refresh);
        final int textColor = ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(mContext);
        textView.setTextColor(textColor);
        Drawable drawable = textView.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable bg = (GradientDrawable) drawable;
            bg.setStroke(1, textColor);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying goes back through the loader's resume path instead of calling loadData
                // directly.
                mLoaderManager.onResume();
            }
        });
        return view;
    }

    @Override
    public View getLoadingView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_ranking_loading, container, false);
        return view;
    }

    @Override
    public View getPrimaryView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.page_kaomoji_ranking, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView once an adapter is set.
        listView.addFooterView(generatePageFooterView(inflater, listView));
        listView.setAdapter(mRankingPageAdapter);
        listView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(mContext)));
        listView.setDividerHeight(1);
        return view;
    }

    private View generatePageFooterView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.footer_ranking_page, container, false);
        TextView textView = (TextView) view.findViewById(R.id.more);
        final int textColor = ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(mContext);
        textView.setTextColor(textColor);
        Drawable drawable = textView.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable bg = (GradientDrawable) drawable;
            bg.setStroke(1, textColor);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(2258);
                // Opens the home screen's ranking sub-tab. FLAG_ACTIVITY_NEW_TASK is needed
                // because mContext may not be an Activity.
                Intent intent = HomeActivity.newIntent(mContext, 1);
                intent.putExtra("sub_tab_page_1", 1);
                intent.putExtra("fromWhere", 6);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Lets the next committed candidate be counted again as a first input.
     */
    public void reset() {
        mFirstInput = true;
    }
}
