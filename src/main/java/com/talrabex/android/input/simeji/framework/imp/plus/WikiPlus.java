/*
 * Looks up a dictionary abstract for a typed candidate word or its reading over HTTP, then shows
 * the preview in a popup strip that a tap expands into a larger, dimmed view. Each lookup request
 * is parked in mHashMap under one key and drained by loadProcess, which uses mCanLoadWiki so only
 * one AsyncTask runs at a time; onPostExecute turns loading back on and starts any request that
 * arrived meanwhile. Results are not shown directly: the code reports a status to
 * PopupDisplayManager through decide, and notifyChange later dismisses the popup for 0 or shows it
 * for 1 or 3. updateData and checkInputInGoogle compute mFlag, which callers read through
 * canShowWiki.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.IDisplayObserver;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.net.URLEncoder;
import java.util.HashMap;

import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.util.CharsetUtil;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton plugin that implements IDisplayObserver, so PopupDisplayManager can report back
 * through notifyChange when the popup should show or hide.
 */
public class WikiPlus extends AbstractPlus implements IDisplayObserver {

    String mUserId;
    private static final String KEY_LOAD = "key_load";

    public static final int DEFAULT_DAY = 30;
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86400000.
     */
    public static final long TIME = 86400000L;
    /**
     * Query prefixes. doInBackground appends the encoded word or reading, and for a word query
     * also "&pron=", then "&iid=" with mUserId.
     */
    public static final String WIKI_WORD_URL = "https://cloud.example/wiki?word=";
    public static final String WIKI_PRON_URL = "https://cloud.example/wiki?pron=";
    /**
     * Prefix for the license link. initView appends the URL-encoded word, is_pro=0 and the app
     * version name.
     */
    public static final String WIKIURL = "http://license.example/smallapp/wikiDict/android/copyright?word=";
    public static final String TAG = WikiPlus.class.getSimpleName();
    public static Boolean mIsNormalInput = true;
    private TextView mTv, mWikiContactTv;
    private ImageView mGobackIv;
    private FrameLayout mContainer;
    private FrameLayout.LayoutParams mViewParams;
    PopupWindow mWikiWindow;
    /**
     * True while no lookup is in flight. loadProcess clears it, and onPostExecute or cancelWiki
     * set it again.
     */
    boolean mCanLoadWiki = true;
    /**
     * True while the one-line strip is showing and false while the expanded view is showing, so
     * listener ignores taps that would repeat the current state.
     */
    boolean mSmallWindow = true;
    /**
     * Holds at most one pending request under KEY_LOAD. A newer request replaces an older one that
     * has not been served, so only the latest query is loaded.
     */
    HashMap<String, LoadMsg> mHashMap = new HashMap();
    private View view;
    /**
     * Set by updateData, narrowed by checkInputInGoogle and onStartInputView, and returned by
     * canShowWiki.
     */
    public boolean mFlag;//标记是否能show出来
    /**
     * Last successful lookup. notifyChange, showBigView and showSmallView all read its preview
     * text.
     */
    WikiInfo mWikiInfo;
    private static WikiPlus sInstance;
    /**
     * showBigView uses BASE_LINE - 4, which gives the text lines two extra lines of room.
     */
    private static final int BASE_LINE = 6;
    private AsyncTask<String, Void, WikiInfo> mWikiTask;
    /**
     * Holds the status last passed to notifyChange or setStatus, and getStatus returns it to
     * PopupDisplayManager.
     */
    private int mPopupStatus = 0;

    private WikiPlus(IPlusManager manager) {
        super(manager);
        mCanLoadWiki = true;
    }

    /**
     * Uses double-checked lazy creation. After the first call, the manager argument is ignored.
     */
    public static WikiPlus getInstance(IPlusManager manager) {
        if (null == sInstance) {
            synchronized (WikiPlus.class) {
                if (null == sInstance) {
                    sInstance = new WikiPlus(manager);
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化数据
     */
    public void updateData() {
        // mFlag needs four conditions at once: the feature toggle is on, the show preference is
        // on, the user has agreed, and the device is in portrait. In landscape it is false even
        // when all three preferences are true.
        boolean isOpen = SimejiPreference.getBooleanPreference(App.instance, "opt_input_wiki", true);//按钮是否开启
        boolean isShowWiki = SimejiPreference.getBooleanPreference(App.instance, "key_wiki_word_show", true);//默认刚开始展示
        boolean agree = SimejiPreference.getBooleanPreference(App.instance, "key_has_agree_show_wiki", false);
        if (agree) {
            UserLog.addCount(1449);
        }

        boolean isPortrait = !Util.isLand(App.instance);
        mFlag = isOpen && isShowWiki && agree && isPortrait;
        // The ID is fetched once and reused as the iid parameter of every query.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = AdUtils.getGoogleAdvertisingId();
        }
    }

    /**
     * Creates the PopupWindow and its container only on the first call. Every call inflates a
     * fresh content view and replaces the container's children, so views from earlier lookups are
     * dropped.
     */
    public void showWiki(WikiInfo info, String wikiWord) {
        Logging.D("wiki_plus", "showWiki");
        UserLog.addCount(880);
        mSmallWindow = true;
        Context context = getPlusManager().getContext();
        if (context == null) {
            return;
        }
        int height = context.getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);

        if (mWikiWindow == null) {
            mContainer = new FrameLayout(context);
            mContainer.setClickable(false);
            mContainer.setFocusable(false);
            mContainer.setFocusableInTouchMode(false);
            mContainer.setBackgroundColor(Color.TRANSPARENT);
            // Taps on the container outside the content view go to listener's FrameLayout branch,
            // which collapses an expanded view.
            mContainer.setOnClickListener(listener);
            // The window spans the full screen width and is conpane_land_height tall. The last
            // argument false makes it non-focusable, so it does not take focus from the input
            // field.
            mWikiWindow = new PopupWindow(mContainer, context.getResources().getDisplayMetrics().widthPixels, height, false);
        }

        view = LayoutInflater.from(context).inflate(R.layout.wiki_container_view, null);
        initView(context, info, wikiWord);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view, params);
        }

        // If the window is already visible, it is only resized. Otherwise it is shown against the
        // suggestion bar's main view with a y offset of -height, which lifts it by its own height.
        if (mWikiWindow.isShowing()) {
            mWikiWindow.update(context.getResources().getDisplayMetrics().widthPixels, height);
        } else {
            mWikiWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
            mWikiWindow.setHeight(height);
            mWikiWindow.showAtLocation(SuggestionViewManager.getsInstance().getMainView(), Gravity.NO_GRAVITY, 0, -height);
        }

    }


    private void initView(Context context, WikiInfo info, String wikiWord) {
        // The license link is built from wikiWord and starts hidden. Only showBigView makes it
        // visible.
        mWikiContactTv = (TextView) view.findViewById(R.id.wikiTv);
        mWikiContactTv.setMovementMethod(LinkMovementMethod.getInstance());
        StringBuffer buffer = new StringBuffer();
        // Sets empty text first, so the append below leaves only the link span in the view.
        mWikiContactTv.setText(buffer.toString());

        SpannableString s = new SpannableString("\u30e9\u30a4\u30bb\u30f3\u30b9\u60c5\u5831");
        StringBuffer sbf = new StringBuffer();
        // URLEncoder.encode(String) without a charset uses the platform default charset.
        sbf.append(WIKIURL).append(URLEncoder.encode(wikiWord)).append("&is_pro=0&app_version=").append(App.sVersionName);
        // The span covers the whole string, so a tap anywhere on it opens the link.
        s.setSpan(new WikiClickSpan(this, sbf.toString()), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mWikiContactTv.append(s);
        mWikiContactTv.setVisibility(View.GONE);

        mTv = (TextView) view.findViewById(R.id.tv);
        mViewParams = new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 35));
        view.setLayoutParams(mViewParams);
        view.setBackgroundColor(Color.WHITE);
        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.wiki_show_small_view);
        view.setAnimation(inAnim);
        // Collapsed style: one line with an ellipsis at the end. showSmallView restores these same
        // settings after expansion.
        mTv.setMaxLines(1);
        mTv.setSingleLine(true);
        mTv.setTextSize(17);
        mTv.setTextColor(Color.BLACK);
        mTv.setEllipsize(TextUtils.TruncateAt.END);
        mTv.setText(info.preview);
        // A tap on the preview text goes to listener's R.id.tv case, which expands the view.
        mTv.setOnClickListener(listener);
        mTv.setMovementMethod(LinkMovementMethod.getInstance());  //点击高亮
        mGobackIv = (ImageView) view.findViewById(R.id.goback);
        mGobackIv.setOnClickListener(listener);
        mGobackIv.setVisibility(View.GONE);
    }

    /**
     * Tapping the text expands the view only from the strip. Tapping the container or the back
     * icon collapses it only from the expanded view. The mSmallWindow checks make repeated taps do
     * nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v instanceof FrameLayout) {
                if (!mSmallWindow) {
                    mSmallWindow = true;
                    UserLog.addCount(1110);
                    showSmallView();
                }
            } else {
                switch (v.getId()) {
                    case R.id.tv:
                        if (mSmallWindow) {
                            mSmallWindow = false;
                            UserLog.addCount(1109);
                            showBigView();
                        }
                        break;
                    case R.id.goback:
                        if (!mSmallWindow) {
                            mSmallWindow = true;
                            UserLog.addCount(1110);
                            showSmallView();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Estimates how many lines the preview needs: its pixel width divided by the screen width
     * minus 12dp, plus one. The cast applies to n before the division. For example, 2000px of text
     * over 1068px of usable width gives 1 + 1 = 2 lines.
     */
    final void showBigView() {
        Context context = getPlusManager().getContext();
        if (context == null) {
            return;
        }
        // Dims the container with black at alpha 0x66, about 40% opaque, behind the expanded
        // content.
        mContainer.setBackgroundColor(0x66000000);
        int screenHeight = context.getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);
        float n = mTv.getPaint().measureText(mWikiInfo.preview);
        int line = mTv.getLineHeight();
        int nCharLine = (int) n / (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 12)) + 1;
        // Height left for text is the pane height plus the keyboard height minus 83dp. titleHeight
        // is how many text lines fit in it.
        int usefulHeight = screenHeight + KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() - DensityUtil.dp2px(context, 83);
        int titleHeight = usefulHeight / line;

        mTv.setSingleLine(false);
        // If the text plus two lines does not fit, the view fills the pane and keyboard height
        // with a line limit of 1024. Otherwise the view is sized to the text. For example, 2 text
        // lines at 50px each give (2 + 2) × 50 = 200px plus 95dp, with maxLines 4.
        if (nCharLine + 2 >= titleHeight) {
            mViewParams = new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                    KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + screenHeight);
            mTv.setMaxLines(1024);
        } else {
            mViewParams = new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, (nCharLine + BASE_LINE - 4) * mTv.getLineHeight() + DensityUtil.dp2px(context, 95));
            mTv.setMaxLines(nCharLine + BASE_LINE - 4);
        }
        view.setLayoutParams(mViewParams);

        mTv.setEllipsize(null);
        mTv.setGravity(Gravity.TOP | Gravity.LEFT);

        // Grows the window to the keyboard height plus three pane heights, so the dimmed container
        // extends around the content view.
        if (mWikiWindow != null && mWikiWindow.isShowing()) mWikiWindow.update(context.getResources().getDisplayMetrics().widthPixels, KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() +
                (screenHeight * 3));
        mGobackIv.setVisibility(View.VISIBLE);
        mWikiContactTv.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the one-line strip: transparent container, pane-height view, text reset to the
     * preview, and the back icon and license link hidden.
     */
    final void showSmallView() {
        Context context = getPlusManager().getContext();
        if (context == null) {
            return;
        }
        mContainer.setBackgroundColor(Color.TRANSPARENT);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);
        mViewParams = new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, height);
        view.setLayoutParams(mViewParams);
        mTv.setSingleLine(true);
        mTv.setMaxLines(1);
        mTv.setEllipsize(TextUtils.TruncateAt.END);
        mTv.setGravity(Gravity.CENTER_VERTICAL);
        mTv.setText(mWikiInfo.preview);
        mGobackIv.setVisibility(View.GONE);
        mWikiContactTv.setVisibility(View.GONE);

        if (mWikiWindow != null && mWikiWindow.isShowing())
            mWikiWindow.update(context.getResources().getDisplayMetrics().widthPixels, height);
    }

    /**
     * 取消wiki展示
     */
    public void cancelWiki() {
        Logging.D("wiki_plus", "cancelWiki");
        // Cancels a running lookup. A cancelled AsyncTask skips onPostExecute, so mCanLoadWiki
        // must be set back to true here or no further lookups would start.
        if (mWikiTask != null && (mWikiTask.getStatus() != AsyncTask.Status.FINISHED)) {
            mWikiTask.cancel(true);
        }
        mCanLoadWiki = true;
        if (null != mWikiWindow && mWikiWindow.isShowing()) {
            mWikiWindow.dismiss();
        }
    }

    /**
     * 外部调用wiki开关
     */
    public boolean canShowWiki() {
        return mFlag;
    }


    /**
     * 仅在谷歌搜索框中保留展示标记
     */
    public boolean checkInputInGoogle(EditorInfo attribute) {
        // Reports status 0 before checking, so the popup is hidden whenever this check runs.
        PopupDisplayManager.getInstance().decide(TAG, 0);
        boolean result = attribute.packageName.equals("com.google.android.googlequicksearchbox");
        // mFlag can only be narrowed here. Once false, it becomes true again only through
        // updateData.
        mFlag = mFlag && result;
        return result;
    }

    /**
     * 通过发音去查询wiki
     */
    public void loadPronWikiResource(String pron) {
        Logging.D("wiki_plus", "loadPronWikiResource");
        // An empty reading leaves nothing to look up, so the code reports hide instead of loading.
        if ("".equals(pron)) {
            PopupDisplayManager.getInstance().decide(TAG, 0);
        } else {
            LoadMsg msg = new LoadMsg(this);
            // An empty word makes doInBackground build the reading-only query.
            msg.word = "";
            msg.pron = pron;
            mHashMap.put(KEY_LOAD, msg);
            loadProcess();
        }
    }

    /**
     * If a lookup is already running, the request stays in the map and onPostExecute calls this
     * method again. The map is cleared only after a request starts, which removes the request just
     * served.
     */
    final void loadProcess() {
        if (mCanLoadWiki) {
            mCanLoadWiki = false;
            LoadMsg msg = mHashMap.get(KEY_LOAD);
            if (null != msg) {
                UserLog.addCount(881);
                loadWikiResource(msg.word, msg.pron);
                mHashMap.clear();
            }
        }
    }

    /**
     * 通过候选词查询wiki
     */
    public void loadWordWikiResource(String word, String pron) {
        Logging.D("wiki_plus", "loadWordWikiResource");
        LoadMsg msg = new LoadMsg(this);
        msg.pron = pron;
        msg.word = word;
        mHashMap.put(KEY_LOAD, msg);
        loadProcess();
    }

    private void loadWikiResource(String word, String pron) {
        // Any unfinished earlier task is cancelled before the new one starts.
        if (mWikiTask != null && (mWikiTask.getStatus() != AsyncTask.Status.FINISHED)) {
            mWikiTask.cancel(true);
        }
        mWikiTask = new AsyncTask<String, Void, WikiInfo>() {
            @Override
            protected WikiInfo doInBackground(String... params) {
                UserLog.addCount(1177);
                String word = params[0];
                String pron = params[1];
                try {
                    StringBuffer buffer = new StringBuffer();
                    // An empty word selects the reading query. Otherwise the word query is used
                    // with the reading added as pron.
                    if (word.equals("")) {
                        buffer.append(WIKI_PRON_URL);
                        buffer.append(URLEncoder.encode(pron));
                    } else {
                        buffer.append(WIKI_WORD_URL);
                        buffer.append(URLEncoder.encode(word));
                        buffer.append("&pron=");
                        buffer.append(URLEncoder.encode(pron));
                    }
                    buffer.append("&iid=");
                    buffer.append(mUserId);
                    AdUtils.log("wiki url:" + buffer.toString());
                    String response = SimejiNetClient.getInstance().doHttpGet(buffer.toString());
                    if (response != null) {
                        JSONObject resultJson = new JSONObject(response);
                        // A missing errno defaults to -1, so a reply without it counts as a
                        // failure and gives null.
                        if (resultJson.optInt("errno", -1) != 0) {
                            return null;
                        }
                        String url = resultJson.optString("url", "");

                        String contentText = resultJson.optString("abstract", "");
                        contentText = CharsetUtil.convertUnicode2Utf8(contentText);
                        String wikiWord = resultJson.optString("word", "");
                        wikiWord = CharsetUtil.convertUnicode2Utf8(wikiWord);
                        // If the reply has no word, the requested word is used instead. For a
                        // reading-only query that value is also empty.
                        if (TextUtils.isEmpty(wikiWord)) {
                            wikiWord = word;
                        }
                        return new WikiInfo(WikiPlus.this, url, wikiWord, contentText);
                    } else {
                        return null;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(WikiInfo result) {
                super.onPostExecute(result);
                // Runs on the UI thread. mCanLoadWiki is set true before the map is checked, so a
                // queued request can start right away.
                mCanLoadWiki = true;
                if (result != null) {
                    Logging.D("wiki_plus", "onPostExecute:showWiki");
                    mWikiInfo = result;
                    // Status 3 asks PopupDisplayManager to show the popup and status 0 asks it to
                    // hide. The manager replies through notifyChange.
                    PopupDisplayManager.getInstance().decide(TAG, 3);
                } else {
                    Logging.D("wiki_plus", "onPostExecute:cancelWiki");
                    PopupDisplayManager.getInstance().decide(TAG, 0);
                }
                LoadMsg loadMsg = mHashMap.get(KEY_LOAD);
                if (loadMsg != null) {
                    loadProcess();
                }
            }

        };
        mWikiTask.execute(word, pron);
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        PopupDisplayManager.getInstance().decide(TAG, 0);
        boolean checkInputInGoogle = checkInputInGoogle(attribute);
        mFlag = mFlag && checkInputInGoogle;
    }

    /**
     * Statuses 1 and 3 both show the stored result. If there is none, the stored status falls back
     * to 0 so getStatus does not report a visible popup. Any other status is only stored.
     */
    @Override
    public void notifyChange(int status) {
        mPopupStatus = status;
        switch (status) {
            case 0:
                cancelWiki();
                break;
            case 1:
            case 3:
                if (mWikiInfo != null) {
                    showWiki(mWikiInfo, mWikiInfo.word);
                } else {
                    mPopupStatus = 0;
                }
                break;
        }
    }

    @Override
    public int getStatus() {
        return mPopupStatus;
    }

    @Override
    public void setStatus(int status) {
        mPopupStatus = status;
    }

    /**
     * One queued lookup. An empty word means the lookup goes by the pron reading alone.
     */
    static class LoadMsg {
        boolean showCahce;
        String word;
        WikiInfo info;
        final WikiPlus wikiPlus;
        String pron;

        LoadMsg(WikiPlus wikiPlus) {
            this.wikiPlus = wikiPlus;
            this.showCahce = false;
        }
    }

    /**
     * Clickable link that hides the popup and then opens the stored URL in a viewer activity.
     */
    static class WikiClickSpan extends ClickableSpan {
        String text;
        final WikiPlus wikiPlus;

        public WikiClickSpan(WikiPlus wikiPlus, String word) {
            this.wikiPlus = wikiPlus;
            text = word;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in the theme link colour with an underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View paramView) {
            if (wikiPlus.mWikiWindow != null) {
                PopupDisplayManager.getInstance().decide(WikiPlus.TAG, 0);
                if (text != null) {
                    try {
                        Uri uri = Uri.parse(text);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // A new-task flag lets the activity start from a context that may not be
                        // an Activity. Failures such as having no matching activity are logged.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wikiPlus.getPlusManager().getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Result of one lookup. The word feeds the license link, and preview holds the abstract text
     * shown in the popup.
     */
    public static class WikiInfo {
        public String url;
        public String word;
        public String preview;
        final WikiPlus wikiPlus;

        public WikiInfo(WikiPlus wikiPlus, String url, String word, String preview) {
            this.wikiPlus = wikiPlus;
            this.url = url;
            this.word = word;
            this.preview = preview;
        }
    }
}
