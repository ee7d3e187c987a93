/*
 * Singleton that decides whether an ad popup may appear above the suggestion view, fetches one ad
 * in the background and shows it in a PopupWindow. initMode must run first in each input session:
 * it records the mode flags, resets the show count and clears the released flag. requestData
 * checks canshow and runs a YdnDataRequestTask. On a keyword result it shows the ad at once; on
 * any other result it stores the ad and asks PopupDisplayManager to decide, after which
 * notifyChange shows or cancels the window. A cap of two shows per 24 hours is kept in
 * SimejiPreference across restarts, and release or cancelYdn tear the window down and allow
 * loading again.
 */
package jp.obdanor.simeji.ad.ydn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.OtherSearchAdPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.WikiPlus;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.IDisplayObserver;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.util.Util;

public class YdnAdFacade implements IDisplayObserver {
    public static final String DEFAULT_ID = "defaultId";
    public static final String TAG = YdnAdFacade.class.getSimpleName();
    static YdnAdFacade instance = null;
    PopupWindow mYdnWnd;
    YdnAdData mData;
    private boolean mIsSearchMode = false;
    private String mAttachPackage = "";
    boolean mCanLoad = true;
    boolean mReleased = false;
    /**
     * Cached switch state: -1 means not yet read from preferences, 0 off, 1 on.
     */
    private int mSwitchOn = -1;
    boolean mCloudDialogShow = false;
    private boolean mPortrate = true;
    private boolean mIsControlPannelOn = true;
    private final int YDN_MAX_SHOW_TIMES = 2;
    /**
     * Ads shown in the current 24-hour window; -1 means not yet loaded, which canshow resolves on
     * first use.
     */
    int mCurShowTime = -1;

    private long mShowTime = 0;//记录广告打开时间

    /**
     * Sid of the ad on screen, empty while no window exists; YdnDataRequestTask drops its result
     * unless this is empty.
     */
    private String mCurrentSid = "";

    private int mPopupStatus = 0;

    private YdnAdFacade() {
    }

    /**
     * Creates the instance lazily under a class lock, so repeated calls return the same object.
     */
    public static YdnAdFacade getInstance() {
        if (instance == null) {
            synchronized (YdnAdFacade.class) {
                if (instance == null)
                    instance = new YdnAdFacade();
            }
        }
        return instance;
    }

    public void initMode(boolean isSearchMode, String attachPackage, boolean portrait, boolean isControlPannelOn) {
        mIsSearchMode = isSearchMode;
        mAttachPackage = attachPackage;
        mPortrate = portrait;
        mIsControlPannelOn = isControlPannelOn;
        // Setting the count back to -1 makes the next canshow reload it from preferences, which
        // picks up an expired 24-hour window.
        mCurShowTime = -1;
        // Reports status 0 for this tag to PopupDisplayManager, the same value that notifyChange
        // handles by cancelling.
        PopupDisplayManager.getInstance().decide(TAG, 0);
        mReleased = false;
    }

    public boolean ydnSwitch(Context context) {
        if (mSwitchOn == -1) {
            mSwitchOn = SimejiPreference.getBooleanPreference(context, "key_server_ad_ydn", false) ? 1 : 0;
        }
        return mSwitchOn == 1;
    }

    private void intCurrentShowTime(Context context) {
        // Time is counted in whole hours since the epoch. For example, a last show at hour 480000
        // and now hour 480023 gives 23, so the stored count still applies. At hour 480024 the
        // difference is 24 and the count resets to 0.
        int todayHour = (int) (System.currentTimeMillis() / (3600 * 1000));
        int lastShowHour = SimejiPreference.getIntPreference(context, "key_ad_ydn_last_show_time", 0);
        if (todayHour - lastShowHour < 24) {
            mCurShowTime = SimejiPreference.getIntPreference(context, "key_ad_ydn_show_time", 0);
        } else {
            mCurShowTime = 0;
        }
    }

    /**
     * 重置雅虎开关
     *
     * @param context
     * @param on
     */
    public void resetYdnSwitch(Context context, boolean on) {
        // Updates the cache together with the stored value so ydnSwitch does not keep returning
        // the old state.
        mSwitchOn = on ? 1 : 0;
        SimejiPreference.save(context, "key_server_ad_ydn", on);

    }

    public String getYdnCategoryId(Context context) {
        return SimejiPreference.getPreference(context, "key_ad_ydn_category_id", DEFAULT_ID);
    }

    public boolean canshow(Context context) {
        boolean show = false;
        // Every session flag, the count cap, the server switch, the filter helper and the
        // secret-mode option must allow it; -1 passes the cap check because it is below 2.
        if (mIsSearchMode && mPortrate && mIsControlPannelOn && mCurShowTime < YDN_MAX_SHOW_TIMES
                && ydnSwitch(context) && AdFilterHelper.getInstance().canShow()
                && !SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false)) {
            // the show count is loaded from preferences on first use
            if (mCurShowTime == -1) {
                intCurrentShowTime(context);
            }
            // The cap is checked again after loading, and the ad is also withheld while the
            // WikiPlus observer reports status 3.
            show = mCurShowTime < YDN_MAX_SHOW_TIMES
                    && PopupDisplayManager.getInstance().getObserverStatus(WikiPlus.getInstance(PlusManager.getInstance())) != 3;
        }
        return show;
    }

    final boolean isSearchAdShow() {
        // True when either search ad observer reports status 1; the non-keyword branch of
        // requestData is then skipped.
        return PopupDisplayManager.getInstance().getObserverStatus(GoogleSearchAdPlus.getInstance(PlusManager.getInstance())) == 1 || PopupDisplayManager.getInstance().getObserverStatus(OtherSearchAdPlus.getInstance(PlusManager.getInstance())) == 1;
    }

    /**
     * Set once a keyword ad is shown and cleared only by release, so at most one keyword ad
     * appears between releases.
     */
    boolean mKeyWordAdShown = false;

    public void requestData(final Context context, String keyWord, View actionpannel) {
        if (mCanLoad && canshow(context)) {
            Logging.D(TAG, "requestData");
            // A null keyword selects the display request in YdnDataParser and also rules out the
            // immediate-show branch below.
            final boolean isKeyWord = keyWord != null;
            new YdnDataRequestTask(context, keyWord,
                    new YdnDataRequestTask.AsyncTaskListener() {
                        @Override
                        public void onPostExecute(YdnAdData yd) {
                            // With this test preference set to on, a keyword ad may still show
                            // after release; it has no effect on the other branch.
                            int testWindowLeft = "on".equals(AdPreference.getString(App.instance, "ad_test_ydn_window_left", "off")) ? 1 : 0;
                            YdnViewBuilder.isPredict = false;
                            // Keyword branch: the window is shown at once without going through
                            // PopupDisplayManager, and further loads stay blocked until cancelYdn
                            // sets mCanLoad again.
                            if (!mKeyWordAdShown && isKeyWord && (!mReleased || testWindowLeft != 0)
                                    && yd != null && yd.url != null && yd.title != null) {
                                mKeyWordAdShown = true;
                                mCanLoad = false;
                                mData = yd;
                                mCurShowTime++;
                                SimejiPreference.save(context, "key_ad_ydn_show_time", mCurShowTime);
                                // The first show stamps the current hour, which starts the 24-hour
                                // period that intCurrentShowTime measures from.
                                if (mCurShowTime == 1) {
                                    int todayHour = (int) (System.currentTimeMillis() / (3600 * 1000));
                                    SimejiPreference.save(context, "key_ad_ydn_last_show_time", todayHour);
                                }
                                YdnViewBuilder.isPredict = true;
                                if (mYdnWnd != null)
                                    mYdnWnd.dismiss();
                                OpenWnnSimeji ime = OpenWnnSimeji.getInstance();
                                showYdnWnd(ime);
                                if (mReleased)
                                    AdLog.getInstance().addCount(259);
                                AdLog.getInstance().addCount(248);
                            } else if (!mReleased && yd != null && yd.url != null && yd.title != null && mCanLoad && !mCloudDialogShow
                                    && !isSearchAdShow()) {
                                // Non-keyword branch: the ad is only stored and
                                // PopupDisplayManager is asked to decide, and the window appears
                                // when notifyChange receives 1. The count is raised and saved even
                                // when it is already at the cap and nothing is stored.
                                if (mCurShowTime < 2) {
                                    mData = yd;
                                    mCanLoad = false;
                                    PopupDisplayManager.getInstance().decide(TAG, 1);
                                }
                                mCurShowTime++;
                                SimejiPreference.save(context, "key_ad_ydn_show_time", mCurShowTime);
                                if (mCurShowTime == 1) {
                                    int todayHour = (int) (System.currentTimeMillis() / (3600 * 1000));
                                    SimejiPreference.save(context, "key_ad_ydn_last_show_time", todayHour);
                                }
                            }
                        }
                    }).startExecute();
        }
    }

    final void showYdnWnd(final Context context) {
        // Copies mData into a final local so the click handler opens the ad that was shown, even
        // if mData is replaced later.
        final YdnAdData data = mData;
        if (context != null && null != data) {
            // A non-empty sid here makes YdnDataRequestTask discard results that arrive while this
            // window exists.
            mCurrentSid = null == data.sid ? "" : data.sid;
            if (null != mYdnWnd) {
                if (mYdnWnd.isShowing()) {
                    mYdnWnd.dismiss();
                }
                mYdnWnd = null;
            }
            YdnViewBuilder b = new YdnViewBuilder(context);
            View v = b.buildView(data);
            if (null != v) {
                int h = b.getHeight();
                int w = b.getWidth();
                mYdnWnd = new PopupWindow(v, w, h);
                mYdnWnd.setTouchable(true);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mReleased)
                            AdLog.getInstance().addCount(261);
                        openUrl(context, data.src, data.url);
                    }
                });
                View actionPannelView = SuggestionViewManager.getsInstance().getMainView();
                if (!mYdnWnd.isShowing() && actionPannelView != null) {
                    // Shown with a y offset of minus its own height, so a popup 120 pixels tall
                    // gets -120, and only when the suggestion view exists.
                    mYdnWnd.showAtLocation(actionPannelView, Gravity.NO_GRAVITY, 0, -h);
                }
                // The show time and the impression report happen even when the popup was not
                // placed because the suggestion view was null.
                mShowTime = System.currentTimeMillis();

                reportYdnImpression(data.impUrl);
            }
        }
    }

    /**
     * YAHOO ads open in YdnWebViewActivity with set_chrome_user_agent set to true; every other
     * src, including -1 from a missing field, goes through openUrlWihoutNoChoice. NEW_TASK is
     * needed because the context passed in may not be an activity.
     */
    public static void openUrl(Context context, int src, String url) {
        switch (src) {
            case YdnAdData.YAHOO:
                Intent intent = new Intent(context, YdnWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                intent.putExtra("set_chrome_user_agent", true);
                context.startActivity(intent);
                break;
            case YdnAdData.MOBILECODE:
            case YdnAdData.PUBNATIVE:
                openUrlWihoutNoChoice(context, url);
                break;
            default:
                openUrlWihoutNoChoice(context, url);
                break;
        }
    }

    /**
     * Tries three ways in turn: the explicit com.android.browser activity, then the
     * com.android.chrome package, then Util.openBrower. Each step runs only if the one before
     * threw, for example because that app is not installed.
     */
    public static void openUrlWihoutNoChoice(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent chromeIntent = new Intent();
                chromeIntent.setAction(Intent.ACTION_VIEW);
                chromeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chromeIntent.setData(Uri.parse(url));
                chromeIntent.setPackage("com.android.chrome");
                context.startActivity(chromeIntent);
            } catch (Exception e1) {
                Util.openBrower(context, url);
            }
        }
    }

    public String getCurrentSid() {
        return mCurrentSid;
    }

    public void release() {
        // Marking the facade released stops the non-keyword branch from storing new ads and allows
        // one more keyword ad.
        mReleased = true;
        mKeyWordAdShown = false;
        cancelYdn();
    }

    public void cancelYdn() {
        // Loading is allowed again even when no window was open, so the next requestData can
        // fetch.
        mCanLoad = true;
        destroyYdnWnd();
    }

    private void destroyYdnWnd() {
        if (null != mYdnWnd) {
            if (mYdnWnd.isShowing()) {
                mYdnWnd.dismiss();
                // Reset only when a visible window is dismissed; the sid is cleared whenever a
                // window object exists, so new results are accepted again.
                mShowTime = 0;
            }
            mCurrentSid = "";
            mYdnWnd = null;
        }
    }


    /**
     * Sends the impression GET on an AsyncTask and ignores the reply; any exception is printed and
     * swallowed, so a failed report is not retried.
     */
    public static void reportYdnImpression(final String impUrl) {
        AsyncTask<String,Void,Void> task = new AsyncTask<String,Void,Void>(){

            @Override
            protected Void doInBackground(String... params) {
                String url = params[0];
                try {
                    UserLog.addCount(1183);
                    SimejiNetClient.getInstance().doHttpGet(url);
                } catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute(impUrl);
    }


    @Override
    public void notifyChange(int status) {
        // Statuses other than 0 and 1 are only recorded for getStatus.
        mPopupStatus = status;
        switch (status){
            case 0:
                cancelYdn();
                break;
            case 1:
                Context app = OpenWnnSimeji.getInstance();
                showYdnWnd(app);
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
}
