/*
 * Fetches a list of hot topics, caches the raw response in preferences with an expiry, and builds
 * a horizontal row of topic buttons inside a keyboard view; tapping a button opens a popup card
 * with a paged list of posts for that topic. One shared instance, created through getInstance,
 * holds the topic list, the popup, the card's content frame and the paging state, and these are
 * touched both from background runnables and from a main-looper Handler. startTopicDetailsRequest
 * loads the first page only when beFirstPage was called just before it; otherwise it loads the
 * next page using the stored cursor. A five-second timeout shows a retry panel unless
 * hideLoadingLayer, reached through sendMessage with MESSAGE_HIDE_LOADING_LAYER, cancels it first.
 * releaseTopicListWindow closes the card and logs how long it was viewed.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.imp.PlusWindow;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 热门推荐话题的显示以及推文内容的显示管理器
 */
public class TwitterTopicManager implements ITwitterTopicManager {

    public static final String TAG = "twitter_topic_recommand";

    /**
     * Message.what codes handled by mHandler; posting them through sendMessage lets a caller on
     * any thread have the picture shown or the loading layer hidden on the main thread.
     */
    public static final int MESSAGE_SHOW_BIG_PIC = 1001;

    public static final int MESSAGE_HIDE_LOADING_LAYER = 1002;

    /**
     * Created once by getInstance and cleared only by releaseReference.
     */
    private static TwitterTopicManager sManager;

    /**
     * Guards creation of sManager so that racing callers of getInstance build a single instance.
     */
    private static final Object SYN_LOCK = new Object();

    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored while
     * the instance lives.
     */
    Context mContext;

    /**
     * Popup holding the current posts card; popupWindow dismisses the previous one before
     * replacing it, so at most one card is shown by this manager.
     */
    private TagPlusWindow mPopWindow;

    /**
     * Frame inside the current card that holds the loading layer and any big-picture overlay; once
     * releaseTopicListWindow sets it to null, showBigPic and hideLoadingLayer do nothing.
     */
    FrameLayout mTweetsContentDisplay;

    /**
     * Bound to the main looper, so the messages it handles and the timeout it runs touch views on
     * the UI thread.
     */
    Handler mHandler;

    /**
     * Five-second load timeout; built lazily in showTweetsCard, and cancelOverTimeTick both
     * unschedules it and sets it to null so the next card builds one that captures that card's
     * views.
     */
    Runnable mTweetsOverTimeRun;

    /**
     * Topics from the latest fresh or cached response; null or empty makes setAdPanel return
     * without building anything.
     */
    List<TopicSimpleBean> mSimpleTopicList;

    /**
     * Time the loading layer was removed, or 0 when there is nothing to report;
     * releaseTopicListWindow turns it into whole seconds viewed.
     */
    long mTweetsStartExploreTime = 0;

    /**
     * One-shot flag: set by beFirstPage and consumed and cleared by the next
     * startTopicDetailsRequest.
     */
    boolean mIsFirstPage = false;

    /**
     * create_at value of the last post in the most recent non-empty page, sent as the paging
     * cursor for the next page.
     */
    String mLastTweetCreateAt;

    /**
     * Comma-joined ids of the first one or two posts of the first page, sent as retweet_ids when
     * later pages are loaded.
     */
    String mTopTweets;

    private TwitterTopicManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_SHOW_BIG_PIC:
                        // The picture URL travels in obj; a message without obj is ignored.
                        if (msg.obj != null) {
                            showBigPic(msg.obj.toString());
                        }
                        break;
                    case MESSAGE_HIDE_LOADING_LAYER:
                        hideLoadingLayer();
                        break;
                    default:
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 获取（创建）单例
     *
     * @param context context
     * @return 单例
     */
    public static TwitterTopicManager getInstance(Context context) {
        // Double-checked creation: the second null check inside the lock stops two threads that
        // both passed the first check from each building an instance.
        if (sManager == null) {
            synchronized (SYN_LOCK) {
                if (sManager == null) {
                    sManager = new TwitterTopicManager(context);
                }
            }
        }
        return sManager;
    }

    /**
     * 请求热门推荐话题的结果
     *
     */
    public void startRequest(final ITopicLoadListener listener) {
        // Nothing is requested and the listener is never called when there is no listener or
        // internet access is disabled.
        if (listener == null || !BaiduSimeji.enableInternetAccess(mContext)) {
            return;
        }

        AdLog.getInstance().addCount(166);
        // The stored request time defaults to 0, so the very first call always fetches. If the
        // effective time were 3,600,000 ms and the last request was at T, a call at T+1,000 reads
        // the cache while one at T+3,600,001 fetches again.
        long lastRequestTime = AdPreference.getLong(mContext, "twitter_topic_request_time", 0);
        //有效期 ms
        long effectiveTime = AdUtils.getTwitterTopicEffectiveTime();
        long nowTime = System.currentTimeMillis();

        //缓存过期，重新网络请求
        if ((nowTime - lastRequestTime) > effectiveTime) {
            // The fetch runs on a background thread, so in this branch the listener is called from
            // that thread, while in the cached branch below it is called on the caller's thread.
            ThreadManager.runBg(new SimejiRunnable() {
                @Override
                public Object onRunning() {
                    try {
                        // The timestamp is saved before the request, so a failed or empty response
                        // still blocks refetching until the period passes, and calls in that
                        // window read whatever response was last cached.
                        AdPreference.saveLong(mContext, "twitter_topic_request_time", System.currentTimeMillis());
                        String result = SimejiNetClient.getInstance().doHttpGet(getRequestUrl());
                        Logging.D(TAG, "TOPIC REQUEST：" + getRequestUrl());

                        //解析返回值tweets
                        mSimpleTopicList = parseResponse(result);

                        //保存
                        if (mSimpleTopicList != null && mSimpleTopicList.size() > 0) {
                            // Only a non-empty parse is cached and reported; on failure
                            // mSimpleTopicList is left null or empty, so setAdPanel shows nothing
                            // until a later success.
                            AdPreference.saveString(mContext, "twitter_topic_data", result);
                            //重置话题下标
                            AdPreference.saveInt(mContext, "twitter_topic_index", 0);
                            listener.onLoadSuccessful(mSimpleTopicList);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error : ", e);
                    }
                    return null;
                }
            });

            //没过期 展示缓存的数据
        } else {
            // With nothing cached the empty default parses to null, and the listener is not
            // called.
            String topicdata = AdPreference.getString(mContext, "twitter_topic_data", "");
            mSimpleTopicList = parseResponse(topicdata);

            if (mSimpleTopicList != null && mSimpleTopicList.size() > 0) {
                listener.onLoadSuccessful(mSimpleTopicList);
            }
        }
    }

    /**
     * 请求热门话题对应推文的结果
     * @param listener 结果回调
     * @param topicId 话题id
     * @param topic 话题
     */
    public void startTopicDetailsRequest(final ITopicLoadListener listener, final String topicId, final String topic) {
        ThreadManager.runBg(new SimejiRunnable() {
            @Override
            public Object onRunning() {
                try {
                    // Reads and clears the flag at the start, so only this request is treated as
                    // the first page; later requests without beFirstPage load more.
                    boolean isFirstPage = mIsFirstPage;
                    mIsFirstPage = false;

                    //try request from server
                    String result;
                    // The first page goes through the overload that sends create_at "0" and an
                    // empty id list; later pages send the stored cursor and the top post ids.
                    if (isFirstPage) {
                        result = SimejiNetClient.getInstance().doHttpGet(getTopicDetailsUrl(topicId, topic));
                        Logging.D(TAG, "TWEETS LINK ：" + getTopicDetailsUrl(topicId, topic));
                    //load more
                    } else {
                        result = SimejiNetClient.getInstance().doHttpGet(getTopicDetailsUrl(topicId, topic,
                                mLastTweetCreateAt, mTopTweets));
                        Logging.D(TAG, "TWEETS LINK ：" + getTopicDetailsUrl(topicId, topic,
                                mLastTweetCreateAt, mTopTweets));
                    }

                    // Only SUCCESSFUL and NO_DATA reach the listener; an ERROR result is dropped,
                    // so the loading layer stays up until the timeout shows the retry panel.
                    RequestMessage msg = parseTopicDetailsResponse(result);
                    if ((msg.what == RequestMessage.MESSAGE_SUCCESSFUL
                            || msg.what == RequestMessage.MESSAGE_NO_DATA)) {
                        if (msg.what == RequestMessage.MESSAGE_SUCCESSFUL && msg.data != null) {
                            List<TopicListItemBean> logList = (List<TopicListItemBean>)msg.data;
                            if (logList.size() > 0) {
                                // The cursor moves to the last item's time only when the page has
                                // items; a NO_DATA page leaves the cursor and the top ids
                                // unchanged.
                                mLastTweetCreateAt = logList.get(logList.size() - 1).time;

                                // On the first page the top ids are recorded: posts with ids "11",
                                // "12", "13" give "11,12", and a single post "11" gives "11".
                                if (isFirstPage) {
                                    //记录前两个推文的id
                                    mTopTweets = logList.get(0).tweetId;
                                    if (logList.size() > 1) {
                                        mTopTweets += ("," + logList.get(1).tweetId);
                                    }
                                }

                            }
                        }
                        // The listener receives the RequestMessage with data replaced by {topicId,
                        // topic, list or null}, so it can tell which topic the page belongs to.
                        msg.data = new Object[] { topicId, topic, msg.data };
                        listener.onLoadSuccessful(msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error : ", e);
                }

                return null;
            }
        });
    }

    /**
     * 构建热门推荐按钮集合
     * @param container 根布局
     */
    public void setAdPanel(final ViewGroup container) {
        // Needs a non-empty topic list from startRequest; otherwise nothing is built.
        if (mSimpleTopicList == null || mSimpleTopicList.size() == 0 || container == null) {
            return;
        }

        // Reuses the panel already under container or inflates and inserts a new one.
        final View adPanel = addTwitterAdPanel(container);

        //横屏的情况下不显示twitter热门推荐话题
        if (adPanel == null || !TwitterTopicUtils.isPortraitMode(adPanel.getContext())) {
            // No buttons are built in landscape, though the panel stays attached.
            return;
        }

        Context context = container.getContext();

        Drawable drawable = ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(context);
        // Stops any animation left from an earlier call before the panel is restyled.
        adPanel.clearAnimation();
        adPanel.setBackgroundDrawable(drawable);

        //滚动到起始位置
        HorizontalScrollView scrollView = ((HorizontalScrollView)adPanel.findViewById(R.id.tweets_scrollview));
        // A rebuilt row always starts scrolled to its first button.
        scrollView.scrollTo(0, 0);

        final ViewGroup topicContainer = (ViewGroup)adPanel.findViewById(R.id.twitter_topic_candidate_container);
        if (topicContainer != null) {
            // Old buttons are removed so repeated calls do not stack duplicates; the row stays
            // hidden until the delayed reveal below.
            topicContainer.removeAllViews();
            topicContainer.setVisibility(View.INVISIBLE);
        }

        //属性
        int topicTextColor = TwitterTopicUtils.getTopicTextColor(context);

        // The close button stays hidden until the delayed reveal, like the row.
        final ImageView closeTopic = (ImageView)adPanel.findViewById(R.id.twitter_topic_close);
        closeTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the whole panel; a later setAdPanel call inflates a fresh one through
                // addTwitterAdPanel.
                container.removeView(adPanel);
                AdLog.getInstance().addCount(169);
            }
        });

        Drawable closeDrawable = context.getResources().getDrawable(R.drawable.twitter_topic_close);
        // SRC_IN keeps the icon's shape but paints it in the topic text color, so it matches the
        // button text and frame.
        closeDrawable.setColorFilter(topicTextColor, PorterDuff.Mode.SRC_IN);
        closeTopic.setImageDrawable(closeDrawable);

        closeTopic.setVisibility(View.INVISIBLE);

        //设置阴影
        ImageView shadow = (ImageView)adPanel.findViewById(R.id.twitter_topic_close_shadow);
        Bitmap shadowBitmap = TwitterTopicUtils.createCloseButtonShadow(
                ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(context),
                DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 70));

        // The shadow bitmap is built from the theme's candidate background, sized from 10 dp and
        // 70 dp.
        shadow.setImageBitmap(shadowBitmap);

        //热门话题标志
        final ImageView prefixIcon = new ImageView(context);
        prefixIcon.setImageResource(R.drawable.twitter_topic_prefix);
        LinearLayout.LayoutParams prefixParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        prefixIcon.setVisibility(View.INVISIBLE);
        // The prefix icon is child 0 of the row, which playAppearAnim bounces; topic buttons start
        // at child 1.
        topicContainer.addView(prefixIcon, prefixParams);

        //属性
        int height = DensityUtil.dp2px(App.instance, 40);
        int padding = DensityUtil.dp2px(App.instance, 10);
        int leftMargin = DensityUtil.dp2px(App.instance, 10);

        // i is both the tag stored on each button and the count used for the limit below.
        int i = 0;
        //构建按钮
        //最多显示10个
        for (final TopicSimpleBean bean : mSimpleTopicList) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, height);
            params.leftMargin = leftMargin;

            RoundBackTextView topicTV = new RoundBackTextView(adPanel.getContext());
            topicTV.setLayoutParams(params);
            topicTV.setGravity(Gravity.CENTER);
            topicTV.setPadding(padding, 0, padding, 0);
            topicTV.setTextSize(14);
            topicTV.setTextColor(topicTextColor);
            topicTV.setFrameColor(topicTextColor);
            topicTV.setText(bean.topic);
            topicTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = -1;
                    try {
                        // The tag set below is read back as an int; if it cannot be parsed it
                        // stays -1 and only the first-button count is skipped.
                        tag = Integer.parseInt(v.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A tap on the first button, tag 0, records one extra count on top of the
                    // count every tap records.
                    if (tag == 0) {
                        AdLog.getInstance().addCount(185);
                    }
                    AdLog.getInstance().addCount(165);
                    //场景埋点
                    TwitterTopicUtils.statisticTwitterScene(false);
                    SceneControler.getInstance(App.instance).statistic(101);

                    // The panel is passed as the popup anchor, and the card is shown above the
                    // keyboard area.
                    showTweetsCard(bean.topicId, bean.topic, adPanel);
                }
            });
            topicTV.setTag(i);
            topicContainer.addView(topicTV);
            i++;

            // Stops after ten buttons: with 15 topics, buttons tagged 0 to 9 are added and the
            // rest are skipped.
            if (i >= 10) {
                break;
            }
        }

        // The 300 ms delay gives the row time to be laid out, since playAppearAnim reads its
        // measured width and the children's left positions.
        topicContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeTopic.setVisibility(View.VISIBLE);
                prefixIcon.setVisibility(View.VISIBLE);
                topicContainer.setVisibility(View.VISIBLE);

                playAppearAnim(topicContainer, closeTopic);
            }
        }, 300);

        AdLog.getInstance().addCount(164);

        TwitterTopicUtils.statisticTwitterScene(true);
        SceneControler.getInstance(App.instance).statistic(100);
    }

    /**
     * Returns the panel found by id anywhere under root, or inflates one with match-parent size
     * and inserts it at index 0, so it is drawn before root's other children.
     */
    public View addTwitterAdPanel(ViewGroup root) {
        if (root == null) {
            return null;
        }

        View adPanel = root.findViewById(R.id.big_ad_panel);
        if (adPanel == null) {
            adPanel = LayoutInflater.from(mContext).inflate(R.layout.big_ad_panel, null);
            adPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            root.addView(adPanel, 0);
        }
        return adPanel;
    }

    /**
     * Removes the panel from whatever parent actually holds it, which may be a descendant of root
     * rather than root itself.
     */
    public void destroyTwitterAdPanel(ViewGroup root) {
        if (root == null) {
            return;
        }

        View adPanel = root.findViewById(R.id.big_ad_panel);
        if (adPanel == null ) {
            return;
        }

        ViewGroup vg = (ViewGroup)adPanel.getParent();
        if (vg != null) {
            vg.removeView(adPanel);
        }
    }

    /**
     * Wraps the card in a non-clickable frame, bottom-aligned at keyboard height, and shows it in
     * a new popup anchored to anchorView.
     */
    private void popupWindow(View anchorView, View contentView) {
        if (anchorView == null || contentView == null) {
            return;
        }

        FrameLayout rootView = new FrameLayout(mContext);
        rootView.setClickable(false);
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        // Landscape is detected by width being greater than height, and it changes how many
        // candidate-bar heights are added.
        int curScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int curScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // 横屏时加一个候选栏高度，竖屏时加两个
        int kbHeight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight()
                + ((curScreenWidth > curScreenHeight) ? 1 : 2) * mContext.getResources()
                .getDimensionPixelSize(R.dimen.conpane_land_height);

        // With a keyboard total height of 600 px and a bar height of 40 px, portrait gives 600 +
        // 2×40 = 680 px and landscape gives 640 px.
        FrameLayout.LayoutParams rLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, kbHeight);
        rLayoutParams.gravity = Gravity.BOTTOM;
        rootView.addView(contentView, rLayoutParams);

        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        mPopWindow = new TagPlusWindow();
        mPopWindow.setTag(anchorView);
        mPopWindow.setOnDismissListener(null);
        // verticalPos starts as the screen width and ends up as the window width; horizontalPos is
        // the x offset; both pass through adjustKbAlign in the align array.
        int verticalPos = curScreenWidth;
        int horizontalPos = 0;
        int windowHeight = kbHeight;
        int[] align = {verticalPos, horizontalPos};

        adjustKbAlign(align);
        verticalPos = align[0];
        horizontalPos = align[1];

        // The window width comes from adjustKbAlign, and the window height is the keyboard height
        // computed above.
        mPopWindow.initWindow(rootView, verticalPos, windowHeight);
        mPopWindow.show(anchorView, horizontalPos, 0, verticalPos, windowHeight);
    }

    /**
     * Builds the topic query from the app version, SDK level and device type; no user id is sent
     * here.
     */
    final String getRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append("https://topics.example/smallapp/twHotPush/android/query?");
        url.append("app_version=").append(App.sVersionName).append("&");
        url.append("system_version=").append(Build.VERSION.SDK_INT).append("&");
        url.append("device=android");
        return url.toString();
    }

    /**
     * First-page form: create_at "0" and an empty exclusion list.
     */
    final String getTopicDetailsUrl(String topicId, String topic) {
        String lastTime = "0";
        String excludeTweetIds = "";
        return getTopicDetailsUrl(topicId, topic, lastTime, excludeTweetIds);
    }

    /**
     * Only topic is URI-encoded; topicId, lastTime and excludeTweetIds are appended as given.
     */
    final String getTopicDetailsUrl(String topicId, String topic, String lastTime,
                                    String excludeTweetIds) {
        StringBuilder url = new StringBuilder();
        url.append("https://topics.example/smallapp/twHotPush/android/getTweet?");
        url.append("app_version=").append(App.sVersionName).append("&");
        url.append("system_version=").append(Build.VERSION.SDK_INT).append("&");
        url.append("device=android").append("&");
        url.append("topic_id=").append(topicId).append("&");
        url.append("topic=").append(Uri.encode(topic)).append("&");
        url.append("uuid=").append(SimejiMutiPreference.getUserId(mContext)).append("&");
        url.append("create_at=").append(lastTime).append("&");
        url.append("retweet_ids=").append(excludeTweetIds);
        return url.toString();
    }

    /**
     * Returns null for empty input, a non-success status or an empty data array; an exception
     * partway through the array returns the items parsed so far.
     */
    final List<TopicSimpleBean> parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        List<TopicSimpleBean> topicBeans = null;

        try {
            JSONObject json = new JSONObject(response);

            // The status counts as success only when errno is "0" and errmsg is "success".
            if ("0".equals(json.optString("errno")) && "success".equals(json.optString("errmsg"))) {

                JSONArray array = json.optJSONArray("data");

                if (array == null || array.length() == 0) {
                    return null;
                }
                topicBeans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    // optString yields an empty string for missing keys, so a topic may carry
                    // empty fields rather than null.
                    TopicSimpleBean bean = new TopicSimpleBean(item.optString("topic_id"),
                            item.optString("topic"), item.optString("numAttend"));
                    topicBeans.add(bean);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error : ", e);
        }

        return topicBeans;
    }

    /**
     * Maps the response to three outcomes: ERROR for empty input, a bad status or any exception
     * (dropping partly parsed items); NO_DATA for a missing or empty array; SUCCESSFUL with the
     * list otherwise.
     */
    final RequestMessage parseTopicDetailsResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return new RequestMessage(RequestMessage.MESSAGE_ERROR, null);
        }
        List<TopicListItemBean> topicBeans = null;

        try {
            JSONObject json = new JSONObject(response);

            if ("0".equals(json.optString("errno")) && "success".equals(json.optString("errmsg"))) {

                JSONArray array = json.optJSONArray("data");

                if (array == null || array.length() == 0) {
                    return new RequestMessage(RequestMessage.MESSAGE_NO_DATA, null);
                }
                topicBeans = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);

                    // optString returns the text "null" for JSON null, so that value is turned
                    // into a real null for the image and media URLs.
                    String profileImage = "null".equals(item.optString("profile_image_url")) ?
                            null : item.optString("profile_image_url");
                    String mediaUrl = "null".equals(item.optString("media_url")) ? null :
                            item.optString("media_url");

                    TopicListItemBean bean = new TopicListItemBean(item.optString("topic_id"),
                            profileImage, item.optString("nickname"), item.optString("screen_name"),
                            item.optString("tweet"), item.optString("create_at"), mediaUrl,
                            item.optString("retweet_count"), item.optString("tweet_id"));

                    topicBeans.add(bean);
                }
            } else {
                return new RequestMessage(RequestMessage.MESSAGE_ERROR, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "error : ", e);
            return new RequestMessage(RequestMessage.MESSAGE_ERROR, null);
        }

        return new RequestMessage(RequestMessage.MESSAGE_SUCCESSFUL, topicBeans);
    }

    /**
     * True only when the scene check for the current app package passes and the device is in
     * portrait.
     */
    public static boolean shouldShowTwitterTopic() {

        boolean isPortrait = TwitterTopicUtils.isPortraitMode(App.instance);
        return SceneControler.getInstance(App.instance)
                .setPkg(GlobalValueUtils.gApp).show() && isPortrait;
    }

    /**
     * Scene state is saved only while the keyboard is hidden.
     */
    public static void doSave() {
        if (SceneFacade.getInstance().isHideKeyboard()) {
            SceneControler.getInstance(App.instance).save();
        }
    }

    /**
     * Any configuration change, such as rotation, closes the posts card, because its size depends
     * on the screen and keyboard.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        releaseTopicListWindow();
    }

    /**
     * A keyboard change closes the card for the same reason.
     */
    @Override
    public void onKeyboardChange() {
        releaseTopicListWindow();
    }

    /**
     * Returns early on an empty topic id or a null anchor, and the card is not shown.
     */
    public void showTweetsCard(final String topicId, final String topic, View anchorView) {
        if (TextUtils.isEmpty(topicId) || anchorView == null) {
            return;
        }

        String title = topic;
        // The title gets a hash prefix when missing: "news" becomes "#news", "#news" stays, and an
        // empty or null title is left as is.
        if (!TextUtils.isEmpty(title) && !title.startsWith("#")) {
            title = "#" + title;
        }
        final String displayTopic = title;

        int topicTextColor = TwitterTopicUtils.getTopicTextColor(mContext);
        View tweetsDisplayLayout = LayoutInflater.from(mContext).inflate(R.layout.tweets_display_layout, null);

        Drawable drawable = ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(mContext);
        tweetsDisplayLayout.setBackgroundDrawable(drawable);

        ImageView closeBtn = (ImageView)tweetsDisplayLayout.findViewById(R.id.tweets_head_fold);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseTopicListWindow();
            }
        });
        Drawable closeDrawable = mContext.getResources().getDrawable(R.drawable.tweets_fold);
        closeDrawable.setColorFilter(topicTextColor, PorterDuff.Mode.SRC_IN);
        closeBtn.setImageDrawable(closeDrawable);

        TextView tv = (TextView)tweetsDisplayLayout.findViewById(R.id.tweets_head_topic);
        tv.setText(displayTopic);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title commits the hashtag text through TwitterTopicUtils.commitText.
                TwitterTopicUtils.commitText(displayTopic);
                AdLog.getInstance().addCount(170);
            }
        });
        tv.setTextColor(topicTextColor);

        // Kept in a field so handler messages can reach this card until it is released.
        mTweetsContentDisplay = (FrameLayout) tweetsDisplayLayout.findViewById(R.id.tweets_content_display);

        final View loadingLayer = tweetsDisplayLayout.findViewById(R.id.tweets_loading_layer);
        // Every card opens in the loading state: layer visible, fail panel hidden, spinner
        // running.
        loadingLayer.setVisibility(View.VISIBLE);

        loadingLayer.findViewById(R.id.tweets_load_fail).setVisibility(View.GONE);

        final ImageView icon = (ImageView) tweetsDisplayLayout.findViewById(R.id.tweets_loading_icon);
        icon.setVisibility(View.VISIBLE);
        doLoadingAnim(icon);

        final TweetsListView listView = (TweetsListView)tweetsDisplayLayout.findViewById(R.id.tweets_list_view);
        // The list starts with an empty adapter; the list view itself is passed as the load
        // listener below, so pages go straight to it.
        listView.setAdapter(new TweetsListViewAdapter(mContext, null));

        // Over-scroll is capped at the loading layer's height and reported to the head view.
        int maxOverDistance = mContext.getResources().getDimensionPixelOffset(R.dimen.tweets_loading_layer_height);
        listView.setMaxOverDistance(maxOverDistance);
        listView.setOverScrollListener((OverScrollHeadView) mTweetsContentDisplay.findViewById(R.id.tweets_head_view));

        // Built only when no timeout exists; it captures this card's loading layer, icon, list
        // view and topic for the retry button.
        if (mTweetsOverTimeRun == null) {
            mTweetsOverTimeRun = new Runnable() {
                @Override
                public void run() {
                    if (loadingLayer != null) {
                        // Posted to the loading layer so the view changes run on its UI thread.
                        loadingLayer.post(new Runnable() {
                            @Override
                            public void run() {

                                loadingLayer.setVisibility(View.VISIBLE);
                                if (icon != null) {
                                    icon.clearAnimation();
                                    icon.setVisibility(View.GONE);
                                    final ViewGroup loadFailPanel =
                                            (ViewGroup) loadingLayer.findViewById(R.id.tweets_load_fail);
                                    loadFailPanel.setVisibility(View.VISIBLE);
                                    loadFailPanel.findViewById(R.id.tweets_refresh_button)
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Retry restarts from the first page, brings the
                                                    // spinner back and re-arms a fresh five-second
                                                    // timeout.
                                                    beFirstPage();
                                                    startTopicDetailsRequest(listView, topicId, topic);
                                                    loadFailPanel.setVisibility(View.GONE);
                                                    icon.setVisibility(View.VISIBLE);
                                                    doLoadingAnim(icon);

                                                    mHandler.removeCallbacks(mTweetsOverTimeRun);
                                                    mHandler.postDelayed(mTweetsOverTimeRun, 5 * 1000);
                                                }
                                            });
                                }
                            }
                        });
                    }
                }
            };
        }

        // Armed before the request starts; if hideLoadingLayer has not cancelled it within 5,000
        // ms, the retry panel appears.
        mHandler.postDelayed(mTweetsOverTimeRun, 5 * 1000);

        // beFirstPage must come before the request so the first page is loaded with create_at "0".
        beFirstPage();
        startTopicDetailsRequest(listView, topicId, topic);

        // The popup opens right away in the loading state; the content fills in when the list view
        // receives data.
        popupWindow(anchorView, tweetsDisplayLayout);
    }

    /**
     * Lays a full-size zoomable image over the card's content on a dark translucent background;
     * tapping it removes it, and Picasso loads the picture into it.
     */
    final void showBigPic(String url) {
        if (TextUtils.isEmpty(url) || mTweetsContentDisplay == null) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TouchImageView imageView = new TouchImageView(mContext);
        imageView.setBackgroundColor(0xCD000000);
        imageView.setLayoutParams(params);
        mTweetsContentDisplay.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBigPic(view);
            }
        });

        Context proxy = mContext;
        Picasso.with(proxy).load(url).into(imageView);
    }

    final void removeBigPic(View view) {
        if (mTweetsContentDisplay != null) {
            mTweetsContentDisplay.removeView(view);
        }
    }

    /**
     * Posted to the frame's queue, and the null check is repeated there because the card may be
     * released before the runnable runs.
     */
    final void hideLoadingLayer() {
        if (mTweetsContentDisplay == null) {
            return;
        }

        mTweetsContentDisplay.post(new Runnable() {
            @Override
            public void run() {
                if (mTweetsContentDisplay == null) {
                    return;
                }
                cancelOverTimeTick();
                View loadingLayer = mTweetsContentDisplay.findViewById(R.id.tweets_loading_layer);
                if (loadingLayer != null) {
                    // Viewing time starts when the loading layer goes, and removing the layer
                    // means this part runs once per card.
                    mTweetsStartExploreTime = System.currentTimeMillis();

                    ImageView icon = (ImageView) mTweetsContentDisplay.findViewById(R.id.tweets_loading_icon);
                    if (icon != null) {
                        icon.clearAnimation();
                    }
                    mTweetsContentDisplay.removeView(loadingLayer);
                }
            }
        });
    }

    /**
     * Spins the view one full turn per second about its centre, linearly and without end, until
     * clearAnimation is called.
     */
    final void doLoadingAnim(View icon) {
        if (icon == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(animation);
    }

    public void beFirstPage() {
        mIsFirstPage = true;
    }

    /**
     * Lets any thread hand work to the main-thread handler, such as MESSAGE_SHOW_BIG_PIC with a
     * URL in obj.
     */
    public void sendMessage(int what, int arg1, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Unschedules the pending timeout and drops it, so the next showTweetsCard builds a new one.
     */
    public void cancelOverTimeTick() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTweetsOverTimeRun);
            mTweetsOverTimeRun = null;
        }
    }

    /**
     * The frame is cleared first so late handler messages do nothing. Viewing time is logged only
     * if the loading layer had been removed: removal at 10,000 ms and closing at 73,500 ms logs 63
     * seconds, after integer division.
     */
    public void releaseTopicListWindow() {
        if (mTweetsContentDisplay != null) {
            mTweetsContentDisplay = null;
        }

        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
            if (0 != mTweetsStartExploreTime) {
                int exploreTime = (int) ((System.currentTimeMillis() - mTweetsStartExploreTime) / 1000);
                mTweetsStartExploreTime = 0;
                AdLog.getInstance().addCount(167, exploreTime);
            }
        }

        cancelOverTimeTick();
    }

    /**
     * Clearing the topics makes setAdPanel do nothing until startRequest loads them again.
     */
    public void destroySelf(){
        mSimpleTopicList = null;
        releaseTopicListWindow();
    }

    /**
     * After this, the next getInstance call builds a new instance with its new context.
     */
    public static void releaseReference() {
        sManager.destroySelf();
        sManager = null;
    }

    /**
     * Narrows the width in align[0] by the keyboard width factor and, in align mode 2, moves the x
     * offset by the width removed. For example, width 1080 and factor 0.8 give 864 and, in mode 2,
     * an offset of 216. Factors of 0.99 and above leave both values unchanged.
     */
    private void adjustKbAlign(int[] align) {
        if (align == null || align.length < 2) {
            return;
        }

        int verticalPos = align[0];
        int horizontalPos = align[1];

        float factor = KbdSizeAdjustUtils.getInstance(App.instance).getKbdSizeFactorInWidth();

        if (factor < 0.99F) {
            verticalPos *= factor;
            if (KbdSizeAdjustUtils.getInstance(App.instance).getKbdAlignMode() == 2) {
                horizontalPos = align[0] - verticalPos;
            }
        }

        align[0] = verticalPos;
        align[1] = horizontalPos;
    }

    /**
     * Plays the entrance animation only when the stored play time falls on a different day; the
     * default of 0 means it plays the first time.
     */
    final void playAppearAnim(ViewGroup topicContainer, View closeBtn) {
        Calendar calendar = Calendar.getInstance();

        // The year and the day of the year are compared, so only the same calendar day counts as
        // already played.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        long animPlayTime = AdPreference.getLong(mContext, "twitter_tweets_anim_play_time", 0);
        calendar.setTimeInMillis(animPlayTime);
        int prev = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        //当天是否播放过开场动画
        if (today != prev) {
            // The play time is saved on a background thread before the animation runs, so the next
            // call on the same day skips it.
            ThreadManager.runBg(new SimejiRunnable() {
                @Override
                public Object onRunning() {
                    AdPreference.saveLong(mContext,
                            "twitter_tweets_anim_play_time", System.currentTimeMillis());
                    return null;
                }
            });

            //全部从后面追上定格
            //first item bound
            int left = 0;
            // Children whose left edge is at or past the container width are off screen; the loop
            // below stops at the first one.
            int right = topicContainer.getMeasuredWidth();
            //first item pos
            View item = topicContainer.getChildAt(0);
            //topicbox弹跳，带缩放
            ScaleAnimation scaleAnimation = new ScaleAnimation((float)0.5, (float)1,
                    (float)0.5, (float)1, Animation.RELATIVE_TO_SELF, (float)0.5,
                    Animation.RELATIVE_TO_SELF, (float)0.5);
            scaleAnimation.setInterpolator(new BounceInterpolator());
            scaleAnimation.setDuration(600);
            // Child 0, the prefix icon, grows from half size to full size about its centre, with a
            // bounce over 600 ms.
            item.startAnimation(scaleAnimation);

            //其余可见的子view从右侧平移进入
            for (int i = 1; i < topicContainer.getChildCount(); i++) {
                final View view = topicContainer.getChildAt(i);

                if (view.getLeft() >= right) {
                    break;
                }

                // Each visible button slides in from one container width to the right back to its
                // place.
                TranslateAnimation translateAnimation = new TranslateAnimation(right, left, 0, 0);
                // Later buttons arrive later: child 1 takes 600 ms, child 2 takes 800 ms, child 3
                // takes 1,000 ms.
                translateAnimation.setDuration(400 + i * 200);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(translateAnimation);
            }

            ScaleAnimation closeBtnAnimation = new ScaleAnimation((float)0.5, (float)1,
                    (float)0.5, (float)1, Animation.RELATIVE_TO_SELF, (float)0.5,
                    Animation.RELATIVE_TO_SELF, (float)0.5);
            closeBtnAnimation.setInterpolator(new BounceInterpolator());
            closeBtnAnimation.setDuration(600);
            // The close button bounces in the same way as the prefix icon.
            closeBtn.startAnimation(closeBtnAnimation);
        }
    }

    /**
     * 带tag的popwindow
     */
    class TagPlusWindow extends PlusWindow {
        /**
         * Holds the anchor view set by popupWindow.
         */
        private Object mTag;

        public void setTag(Object tag) {
            mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }
    }

    /**
     * Gets a List of topics from startRequest or a RequestMessage from startTopicDetailsRequest,
     * and may be called off the main thread.
     */
    public interface ITopicLoadListener {
        void onLoadSuccessful(Object data);
    }

    /**
     * what is one of the three codes below; data is the parsed list, null, or the array built in
     * startTopicDetailsRequest.
     */
    public class RequestMessage {
        public static final int MESSAGE_ERROR = 0;
        public static final int MESSAGE_NO_DATA = 1;
        public static final int MESSAGE_SUCCESSFUL = 2;

        public int what;
        public Object data;

        /**
         * -1 marks a message whose outcome has not been set.
         */
        public RequestMessage() {
            what = -1;
            data = null;
        }

        public RequestMessage(int what, Object data) {
            this.what = what;
            this.data = data;
        }
    }

}
