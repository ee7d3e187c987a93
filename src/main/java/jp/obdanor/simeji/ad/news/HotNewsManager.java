package jp.obdanor.simeji.ad.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.ranking.HotNewsData;
import jp.obdanor.simeji.ranking.RankingConstants;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

/**
 * News whose keywords, typed or chosen as a candidate, show a news title row on the candidate bar
 * (HotNewsKeyWordsTitleView) and, on a tap, the keyword pager (HotNewsKeyWordsProvider).
 * parseData fetches the list (asked for by the heartbeat broadcast) and keeps its JSON in the
 * preferences; updateData reloads it from there.
 */
public class HotNewsManager {
    private static final String TAG = "HotNewsManager";

    static final String URL_KEY_WORDS = RankingConstants.URL_HOT_NEWS;
    static final String URL_REPORT = "https://ranking.example/keywordNews/report?";

    private static final String KEY_DATA = "key_hot_news_key_words_data";
    private static final int EVENTS_FLAG = 106498;

    private static HotNewsManager sInstance;

    /** The keyword news; the matched one is moved to the front by updateFirstContent. */
    public ArrayList<HotNewsData> mDatas = new ArrayList<HotNewsData>();

    private HotNewsData mCurrentData;
    private boolean mTitleClicked;
    private boolean mKeyWordsViewIsShowing;
    private boolean mSwitchOn;
    private boolean mAgreed;
    private boolean mTranslationOn;

    private HotNewsKeyWordsTitleView mTitleView;
    private boolean mTitleViewBuilt;
    private HotNewsKeyWordsContentLayout mContentLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized HotNewsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HotNewsManager();
        }
        return sInstance;
    }

    private HotNewsManager() {
        updateData();
    }

    /** Re-reads the switches: server switch, wiki agreement, and cloud translation (which hides news). */
    public void updatePreference() {
        Context context = App.instance;
        if (context == null) {
            return;
        }
        mSwitchOn = SimejiPreference.load(context, "key_can_show_hot_news_words_on_cand", false);
        mAgreed = SimejiPreference.load(context, "key_has_agree_show_wiki", false);
        mTranslationOn = SimejiPreference.getBooleanPreference(context, "key_cloud_service_translation_switch", false);
    }

    /** Re-reads the switches and the stored list. */
    public void updateData() {
        updatePreference();
        if (App.instance != null) {
            ArrayList<HotNewsData> list = parse(SimejiPreference.load(App.instance, KEY_DATA, ""));
            if (list != null) {
                setDatas(list);
            }
        }
    }

    /** Fetches the keyword news in the background, stores them and reloads. */
    public void parseData() {
        final Context context = App.instance;
        if (context == null) {
            return;
        }
        ThreadManager.runBg(new SimejiRunnable() {
            @Override
            public Object onRunning() {
                String url = URL_KEY_WORDS + "uid=" + SimejiMutiPreference.getUserId(context)
                        + "&os=android&type=keywords";
                final String result = SimejiNetClient.getInstance().doHttpGet(url);
                final ArrayList<HotNewsData> list = parse(result);
                if (list != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SimejiPreference.save(context, KEY_DATA, result);
                            setDatas(list);
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * {data:[{news_id,title,short_title,keywords,news,date,image,big_image,src}]}; keywords are
     * comma separated. Returns null when the text is not such a reply.
     */
    static ArrayList<HotNewsData> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(text).getJSONArray("data");
            ArrayList<HotNewsData> list = new ArrayList<HotNewsData>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                HotNewsData data = new HotNewsData();
                data.newsId = o.optString("news_id");
                data.title = o.optString("title");
                data.shortTitle = o.optString("short_title", data.title);
                data.keywords = o.optString("keywords");
                data.linkURL = o.optString("news");
                data.date = o.optString("date");
                data.imgURL = o.optString("image");
                data.bigImgUrl = o.optString("big_image", null);
                data.src = o.optInt("src", -1);
                list.add(data);
            }
            return list;
        } catch (Exception e) {
            Logging.D(TAG, "parse: " + e);
            return null;
        }
    }

    private void setDatas(ArrayList<HotNewsData> list) {
        mDatas.clear();
        mDatas.addAll(list);
        if (mCurrentData != null && !mDatas.contains(mCurrentData)) {
            mCurrentData = null;
        }
        if (mContentLayout != null) {
            mContentLayout.update();
        }
    }

    public boolean canShow() {
        return mSwitchOn && mAgreed && !mTranslationOn && mDatas.size() > 0;
    }

    /** Finds the news one of whose keywords equals key; it becomes the current one. */
    public boolean matchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (HotNewsData data : mDatas) {
            if (data == null || data.keywords == null) {
                continue;
            }
            for (String word : data.keywords.split("[,、]")) {
                if (key.equals(word.trim())) {
                    mCurrentData = data;
                    return true;
                }
            }
        }
        return false;
    }

    public HotNewsData getCurrentData() {
        if (mCurrentData == null && mDatas.size() > 0) {
            mCurrentData = mDatas.get(0);
        }
        return mCurrentData;
    }

    /** Moves the current news to the first page of the pager. */
    public void updateFirstContent() {
        HotNewsData current = getCurrentData();
        if (current != null && mDatas.remove(current)) {
            mDatas.add(0, current);
        }
    }

    public void setTitleClicked(boolean clicked) {
        mTitleClicked = clicked;
    }

    public boolean getTitleClicked() {
        return mTitleClicked;
    }

    public void setKeyWordsViewIsShowing(boolean showing) {
        mKeyWordsViewIsShowing = showing;
    }

    public boolean getKeyWordsViewIsShowing() {
        return mKeyWordsViewIsShowing;
    }

    /** The title row for the candidate bar; also makes sure the keyword panel's provider is registered. */
    public View getKeyWordTitleViewForCand(Context context) {
        PlusManager manager = PlusManager.getInstance();
        if (manager != null && manager.getPlus(HotNewsKeyWordsProvider.KEY) == null) {
            manager.register(new HotNewsKeyWordsProvider(manager), EVENTS_FLAG);
        }
        if (mTitleView == null) {
            mTitleView = new HotNewsKeyWordsTitleView();
        }
        View view = mTitleView.getView(context);
        mTitleViewBuilt = true;
        return view;
    }

    /** Shows the current news' short title in the given candidate color. */
    public void initTitleView(int color) {
        HotNewsData data = getCurrentData();
        if (mTitleViewBuilt && data != null) {
            mTitleView.setTitle(TextUtils.isEmpty(data.shortTitle) ? data.title : data.shortTitle, color);
        }
    }

    public View getKeyWordContentViewOnKbd(Context context) {
        mContentLayout = new HotNewsKeyWordsContentLayout();
        return mContentLayout.getContentLayout(context);
    }

    /** The keyword panel closed. */
    public void releaseView() {
        if (mContentLayout != null) {
            mContentLayout.release();
            mContentLayout = null;
        }
        if (mTitleViewBuilt) {
            mTitleView.setProcessVisible(View.GONE);
        }
        mTitleClicked = false;
    }

    /** Reports an event on a news (click, open, close, scrol_show, keyword_hit) to the server. */
    public void sendReport(final String action, final String newsId, final String title,
                           final String keyword, final String extra) {
        final Context context = App.instance;
        if (context == null || action == null) {
            return;
        }
        ThreadManager.runBg(new SimejiRunnable() {
            @Override
            public Object onRunning() {
                StringBuilder url = new StringBuilder(URL_REPORT)
                        .append("action=").append(encode(action))
                        .append("&news_id=").append(encode(newsId))
                        .append("&uid=").append(encode(SimejiMutiPreference.getUserId(context)))
                        .append("&os=android");
                if (title != null) {
                    url.append("&title=").append(encode(title));
                }
                if (keyword != null) {
                    url.append("&keyword=").append(encode(keyword));
                }
                if (extra != null) {
                    url.append("&extra=").append(encode(extra));
                }
                SimejiNetClient.getInstance().doHttpGet(url.toString());
                return null;
            }
        });
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
