/*
 * Coordinates up to five ad SDK providers for one ad slot id and hands the first ad that loads to
 * a single registered listener. The constructor reads the slot's switches and creates a provider
 * for each enabled SDK. loadAds applies the frequency check and the global filters, starts every
 * enabled provider, and records the start time. Each provider reports back through
 * mainLoadedEvent, which stores the loaded object in mObj and posts a show or error message on the
 * main looper. showAd then builds the view, passes it to loadedEvent and clears that listener, so
 * later results are ignored.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.facebook.ads.NativeAd;

import java.util.Calendar;
import java.util.Date;

import jp.obdanor.simeji.ad.AdFilterHelper;
import jp.obdanor.simeji.ad.cache.AdCacheProvider;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.scene.ScenceManager;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.ad.ydn.YdnAdData;
import jp.obdanor.simeji.util.NetUtil;
import jp.co.imobile.sdkads.android.ImobileSdkAdsNativeAdData;
import jp.co.weltalin.android.ads.data.YJNativeAdData;

public class AdMainProvider {
    // 广告类型枚举
    public static enum ADTYPE {
        /**
         * NONE is passed to AdUtils.getSDKSwitch to read the slot-wide switch; the other values
         * select one SDK's switch.
         */
        NONE, FB, ADMOB, IMOBILE, YDN, YAHOO
    }

    /**
     * Runs on the main looper, so showAd and showLoadedError execute on the UI thread whatever
     * thread the provider called back on. Message codes 1 and 2 match AD_SHOW and AD_LOAD_ERR.
     */
    class ProviderHandler extends Handler {
        final AdMainProvider owner;

        public ProviderHandler(AdMainProvider adProvider, Looper looper) {
            super(looper);
            owner = adProvider;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // These removals only touch messages queued on this handler instance. Callbacks
                // for other loads are skipped because showAd clears owner.loadedEvent.
                removeMessages(1);
                removeMessages(2);
                // A null listener means an ad was already shown or an error already reported for
                // this load.
                if (owner.loadedEvent != null) {
                    owner.showAd();
                }
                break;
            case 2:
                removeMessages(2);
                owner.showLoadedError();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Length of the new-user no-ad window in hours, used when the "opt_ad_all_noadtime" preference
     * is absent.
     */
    public static final int DEFAULTNOAD = 24;
    /**
     * Default minimum time between loadAds and showing a non-Facebook ad, unless a per-SDK
     * preference overrides it.
     */
    private final long PROTECT_TIME = 2000;// 2 second
    /**
     * If no usable ad arrives, the error is reported no earlier than this many milliseconds after
     * loadAds.
     */
    private final long AD_LOADED_LIMIT = 10000;// 10 second
    private final int AD_SHOW = 1;
    private final int AD_LOAD_ERR = 2;
    /**
     * Caller's listener, set through registLoadedEvent; loadAds does nothing while it is null. It
     * receives either the built view or null on error.
     */
    IAdEvent loadedEvent = null;
    IAdEvent clickEvent = null;
    /**
     * Wall-clock time of the last loadAds call, used to compute how long each provider took.
     */
    long mLoadTime = 0;
    private long mFirstInstall = 0;
    /**
     * Hours after first install during which filterNewUser blocks ads.
     */
    private int mNoAdTime = DEFAULTNOAD;
    /**
     * Stays true in memory until the "opt_ad_newuser" preference reads false; after that it is
     * never re-read.
     */
    private boolean mNewUser = true;
    int mAdMid;
    private Context mContext;
    /**
     * Position in the show cycle, from 1 to mNoShowTime, persisted per slot.
     */
    private int mShowCount = 0;
    private int mNoShowTime = 5;
    /**
     * False when the global or slot switch was off at construction, which makes filter always
     * return false.
     */
    private boolean mFlag = true;

    private IMobileAdProvider iMobileAdProvider = null;
    private AdmobProvider admobProvider = null;
    private YdnAdProvider ydnAdProvider = null;
    private YahooAdProvider yahooAdProvider = null;
    private FacebookAdProvider facebookAdProvider = null;
    /**
     * Most recent loaded object from any provider. showAd checks its runtime type to pick which
     * provider builds the view.
     */
    Object mObj = new Object();
    /**
     * Guards mObj and the show step against provider callbacks that arrive concurrently.
     */
    private final Object mLock = new Object();
    /**
     * Shared callback for every provider. It maps the loaded object's type to a per-SDK display
     * delay and schedules the show. Any other value, including null, schedules the error path.
     */
    private IAdEvent mainLoadedEvent = new IAdEvent() {
        @Override
        public void event(Object obj) {
            // For slots 10095 and 10220, results that arrive while the keyboard is down are
            // dropped entirely, so neither a show nor an error is scheduled.
            if (!ScenceManager.getInstance().isKeyBoardUp()&&(mAdMid == 10095 || mAdMid == 10220)) {
                return;
            }
            // Milliseconds since loadAds, compared against the display delay and the load limit.
            long wasteTime = new Date().getTime() - mLoadTime;
            ProviderHandler hander = new ProviderHandler(AdMainProvider.this, Looper.getMainLooper());
            synchronized (mLock) {
                long protectTime = 0L;
                if (obj instanceof NativeAd) {
                    // Facebook ads default to no delay; the other SDKs below default to
                    // PROTECT_TIME.
                    protectTime = AdPreference.getLong(App.instance,
                            "facebook_display_delay_"+mAdMid, 0L);
                    sendAdShowMessage(wasteTime, protectTime, hander, obj);
                } else if (obj instanceof ImobileSdkAdsNativeAdData) {
                    protectTime = AdPreference.getLong(App.instance,
                            "imobile_display_delay_"+mAdMid, PROTECT_TIME);
                    sendAdShowMessage(wasteTime, protectTime, hander, obj);
                } else if (obj instanceof com.google.android.gms.ads.formats.NativeAd) {
                    protectTime = AdPreference.getLong(App.instance,
                            "admob_display_delay_"+mAdMid, PROTECT_TIME);
                    sendAdShowMessage(wasteTime, protectTime, hander, obj);
                } else if (obj instanceof YdnAdData) {
                    protectTime = AdPreference.getLong(App.instance,
                            "ydn_display_delay_"+mAdMid, PROTECT_TIME);
                    sendAdShowMessage(wasteTime, protectTime, hander, obj);
                } else if(obj instanceof YJNativeAdData){
                    protectTime = AdPreference.getLong(App.instance,
                            "yahoo_display_delay_"+mAdMid, PROTECT_TIME);
                    sendAdShowMessage(wasteTime, protectTime, hander, obj);
                }else{
                    // no ad loaded: report the error once the load limit has passed
                    if (wasteTime < AD_LOADED_LIMIT) {
                        // Example: a failure reported 3,000 ms after loading is delivered after a
                        // further 7,000 ms, so the error lands at the 10-second mark.
                        hander.sendEmptyMessageDelayed(AD_LOAD_ERR, AD_LOADED_LIMIT - wasteTime);
                    } else {
                        hander.sendEmptyMessage(AD_LOAD_ERR);
                    }
                }
            }
        }
    };
    /**
     * Forwards a click from any provider to the caller's click listener, if one is registered.
     */
    private IAdEvent mainClickEvent = new IAdEvent() {

        @Override
        public void event(Object obj) {
            if (clickEvent != null) {
                clickEvent.event(obj);
            }
        }
    };

    public AdMainProvider(Context context, int adMid) {
        mContext = context;
        this.mAdMid = adMid;
        loadSettings();
    }

    private void loadSettings() {
        // -1 marks a missing frequency setting; the fallback of 1 and 1 lets every request pass
        // canShowInFreq.
        mNoShowTime = AdPreference.getInt(mContext, "opt_ad_freq_" +mAdMid, -1);
        mShowCount = AdPreference.getInt(mContext, "opt_ad_freq_count_" +mAdMid, 1);
        if (mNoShowTime == -1) {
            mNoShowTime = 1;
            mShowCount = 1;
        }
        mFlag = true;
        // When either switch is off, no provider is created here.
        if (!AdUtils.getADSwitch()) {
            AdUtils.log("all switch is off.");
            mFlag = false;
        } else if (!AdUtils.getSDKSwitch(mAdMid, ADTYPE.NONE)) {
            AdUtils.log("switch(pid) is off.");
            mFlag = false;
        } else {
            AdUtils.log("switch(pid) is on.");
            releaseAds();
            // Each SDK is created independently, so any combination of the five providers may
            // exist.
            if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.FB)) {
                facebookAdProvider = new FacebookAdProvider(mContext, mAdMid);
                AdUtils.log("facebook switch is on.");
            }
            if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.IMOBILE)) {
                iMobileAdProvider = new IMobileAdProvider(mContext, mAdMid);
                AdUtils.log("imobile switch is on.");
            }
            if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.ADMOB)) {
                admobProvider = new AdmobProvider(mContext, mAdMid);
                AdUtils.log("admob switch is on.");
            }
            if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.YDN)) {
                ydnAdProvider = new YdnAdProvider(mContext, mAdMid);
                AdUtils.log("ydn switch is on.");
            }
            if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.YAHOO)) {
                yahooAdProvider = new YahooAdProvider(mContext, mAdMid);
                AdUtils.log("yahoo switch is on.");
            }
        }
    }

    /**
     * Only slot ids above 10000 can load. The checks run in order: switch flag, new-user window,
     * daily request cap, then OS level, network and AdFilterHelper. The first one that blocks
     * makes the method return false.
     */
    public boolean filter() {
        if (mAdMid > 10000) {
            AdUtils.log("AdMainProvider mFlag = " + mFlag);
            if (mFlag) {
                if (filterNewUser()) {
                    AdUtils.log("new user.");
                } else if (overMaxRequestCount(App.instance)) {
                    // request count is over max value(default value is 500)
                } else if (Build.VERSION.SDK_INT <= 8 || !NetUtil.isAvailable() || !AdFilterHelper.getInstance().canShow()) {
                    // Extra counters are logged only for these two slots when the device or
                    // network checks block loading.
                    if (mAdMid == 10095 || mAdMid == 10220) {
                        AdLog.getInstance().addCount(247);
                        AdLog.fbTransformLog(mAdMid, 252);
                    }
                } else {
                    // Re-syncs the providers with the current switches just before loading.
                    updateData();
                    return true;
                }
            }
        }
        return false;
    }

    public void registLoadedEvent(IAdEvent loadedEvent) {
        this.loadedEvent = loadedEvent;
    }

    public void registClickEvent(IAdEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * @Description : 広告表示制御
     */
    public boolean canShowInFreq() {
        // Only slot 10220 is rate-limited. An ad passes only when mShowCount equals mNoShowTime;
        // otherwise the count advances and wraps. Example with mNoShowTime 3 and count 1: the
        // calls go 1 blocked (to 2), 2 blocked (to 3), 3 shown (reset to 1).
        if (mAdMid == 10220) {
            AdUtils.log("show time (" + mShowCount + "|" + mNoShowTime + ")");
            if (mShowCount != mNoShowTime) {
                // フリークオンシにかかってる場合
                AdUtils.log("Ad can't show.");
                mShowCount++;
                if (mShowCount > mNoShowTime) {
                    mShowCount = 1;
                }
                AdPreference.saveInt(App.instance, "opt_ad_freq_count_" +mAdMid, mShowCount);
                AdLog.getInstance().addCount(163);
                if (mAdMid == 10095 || mAdMid == 10220) {
                    AdLog.getInstance().addCount(245);
                }
                return false;
            } else {
                // 可以展示
                mShowCount = 1;
            }
        }
        // Other slots always pass and simply persist their current count.
        AdPreference.saveInt(App.instance, "opt_ad_freq_count_" +mAdMid, mShowCount);
        return true;
    }

    public void loadAds() {
        // The frequency check runs before filter, so a request that filter later rejects still
        // advances the cycle for slot 10220.
        if (loadedEvent != null) {
            // 表示周期制限チェック
            if (!canShowInFreq()) {
                return;
            }

            AdLog.fbTransformLog(mAdMid, 253);
            if (filter()) {
                if (facebookAdProvider == null) {
                    AdLog.getInstance().addCount(159);
                    if (mAdMid == 10095 || mAdMid == 10220) {
                        AdLog.getInstance().addCount(241);
                    }
                }
                AdLog.fbTransformLog(mAdMid, 254);
                // All enabled providers are started at once. The first result to reach showAd
                // wins, and the other providers are then released.
                providerLoadData(facebookAdProvider);
                providerLoadData(iMobileAdProvider);
                providerLoadData(admobProvider);
                providerLoadData(ydnAdProvider);
                providerLoadData(yahooAdProvider);
                // Recorded after all providers have been started.
                mLoadTime = new Date().getTime();
                AdUtils.log("load mid = " + mAdMid);
            }
        }
    }

    /**
     * A provider that is missing or rejected by its own filter is skipped and does not count
     * toward the daily request cap.
     */
    private void providerLoadData(IAdProvider provider) {
        if (provider != null && provider.filter()) {
            provider.registLoadedEvent(mainLoadedEvent);
            provider.registClickEvent(mainClickEvent);
            provider.loadAd();
            // Each started provider adds one to the day's request count.
            countRequest(App.instance);
        }
    }

    /**
     * Builds the ad view with the provider whose result type matches mObj, gives it to loadedEvent
     * and releases the other providers. If the matching provider is gone or builds no view, the
     * listener gets nothing.
     */
    final void showAd() {
        if (loadedEvent != null) {
            View view = null;
            AdUtils.log("main provider show ad(" + mAdMid + ").");
            synchronized (mLock) {
                if (mObj instanceof NativeAd) {
                    if (loadedEvent != null && facebookAdProvider != null) {
                        view = facebookAdProvider.buildAdView();
                        if (view != null) {
                            // Only Facebook and i-mobile views are stored in AdCacheProvider.
                            AdCacheProvider.getInstance().putView(mAdMid, view, ADTYPE.FB);
                            facebookAdProvider.showAd(view);
                            loadedEvent.event(view);
                            releaseAdsExcept(facebookAdProvider);
                            AdUtils.log("facebook provider loaded.");
                        }
                    }
                } else if (mObj instanceof ImobileSdkAdsNativeAdData) {
                    if (loadedEvent != null && iMobileAdProvider != null) {
                        view = iMobileAdProvider.buildAdView();
                        if (view != null) {
                            AdCacheProvider.getInstance().putView(mAdMid, view, ADTYPE.IMOBILE);
                            iMobileAdProvider.showAd(view);
                            loadedEvent.event(view);
                            releaseAdsExcept(iMobileAdProvider);
                            AdUtils.log("imobile provider loaded.");
                        }
                    }
                } else if (mObj instanceof com.google.android.gms.ads.formats.NativeAd) {
                    if (loadedEvent != null && admobProvider != null) {
                        view = admobProvider.buildAdView();
                        if (view != null) {
                            admobProvider.showAd(view);
                            loadedEvent.event(view);
                            releaseAdsExcept(admobProvider);
                            AdUtils.log("admob provider loaded.");
                        }
                    }
                } else if (mObj instanceof YdnAdData) {
                    if (loadedEvent != null && ydnAdProvider != null) {
                        view = ydnAdProvider.buildAdView();
                        if (view != null) {
                            ydnAdProvider.showAd(view);
                            loadedEvent.event(view);
                            releaseAdsExcept(ydnAdProvider);
                            AdUtils.log("ydn provider loaded.");
                        }
                    }
                }else if(mObj instanceof YJNativeAdData){
                    if(loadedEvent != null && yahooAdProvider != null){
                        view = yahooAdProvider.buildAdView();
                        if(view != null){
                            yahooAdProvider.showAd(view);
                            loadedEvent.event(view);
                            releaseAdsExcept(yahooAdProvider);
                            AdUtils.log("yahoo provider loaded.");
                        }
                    }
                }
                // Cleared even when no view was built, so later show or error messages for this
                // load do not reach the listener.
                loadedEvent = null;
            }
        }
    }

    /**
     * Only the Facebook provider can supply a placeholder view without ad data; otherwise the
     * result is null.
     */
    public View getDefaultView() {
        if (facebookAdProvider != null) {
            return facebookAdProvider.buildAdViewNoData();
        }
        return null;
    }

    /**
     * Reports failure by passing null to the listener, then clears it so the failure is delivered
     * once.
     */
    final void showLoadedError() {
        AdUtils.log("main provider show ad error.");
        if (loadedEvent != null) {
            loadedEvent.event(null);
        }

        loadedEvent = null;
    }

    /**
     * Delays the show until protectTime has passed since loadAds. Example: with a 2,000 ms delay,
     * an ad loaded after 500 ms is shown 1,500 ms later, and one loaded after 2,500 ms is shown at
     * once.
     */
    final void sendAdShowMessage(long wasteTime, long protectTime, Handler hander, Object obj) {
        if (wasteTime < protectTime) {
            mObj = obj;
            hander.sendEmptyMessageDelayed(AD_SHOW, protectTime - wasteTime);
        } else {
            mObj = obj;
            hander.sendEmptyMessage(AD_SHOW);
        }
    }

    public int getADMid() {
        return mAdMid;
    }

    public void releaseAds() {
        if (facebookAdProvider != null) {
            facebookAdProvider.releaseAd();
        }
        if (iMobileAdProvider != null) {
            iMobileAdProvider.releaseAd();
        }
        if (admobProvider != null) {
            admobProvider.releaseAd();
        }
        if (ydnAdProvider != null) {
            ydnAdProvider.releaseAd();
        }
        if(yahooAdProvider !=null){
            yahooAdProvider.releaseAd();
        }
    }

    /**
     * Providers are compared by reference; a null argument releases nothing.
     */
    public void releaseAdsExcept(IAdProvider adProvider) {
        if (adProvider != null) {
            if (facebookAdProvider != null && facebookAdProvider != adProvider) {
                facebookAdProvider.releaseAd();
            }
            if (iMobileAdProvider != null && iMobileAdProvider != adProvider) {
                iMobileAdProvider.releaseAd();
            }
            if (admobProvider != null && admobProvider != adProvider) {
                admobProvider.releaseAd();
            }
            if (ydnAdProvider != null && ydnAdProvider != adProvider) {
                ydnAdProvider.releaseAd();
            }
            if (yahooAdProvider != null && yahooAdProvider != adProvider) {
                yahooAdProvider.releaseAd();
            }
        }
    }

    /**
     * Creates providers that were newly switched on, refreshes existing ones, and drops those that
     * were switched off.
     */
    public void updateData() {
        // read switch from setting.
        if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.FB)) {
            if (facebookAdProvider == null) {
                facebookAdProvider = new FacebookAdProvider(mContext, mAdMid);
            } else {
                facebookAdProvider.updateData();
            }
        } else {
            facebookAdProvider = null;
        }
        if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.IMOBILE)) {
            if (iMobileAdProvider == null) {
                iMobileAdProvider = new IMobileAdProvider(mContext, mAdMid);
            } else {
                iMobileAdProvider.updateData();
            }
        } else {
            iMobileAdProvider = null;
        }
        if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.ADMOB)) {
            if (admobProvider == null) {
                admobProvider = new AdmobProvider(mContext, mAdMid);
            } else {
                admobProvider.updateData();
            }
        } else {
            admobProvider = null;
        }
        if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.YDN)) {
            if (ydnAdProvider == null) {
                ydnAdProvider = new YdnAdProvider(mContext, mAdMid);
            } else {
                ydnAdProvider.updateData();
            }
        } else {
            ydnAdProvider = null;
        }
        if (AdUtils.getSDKSwitch(mAdMid, ADTYPE.YAHOO)) {
            if (yahooAdProvider == null) {
                yahooAdProvider = new YahooAdProvider(mContext, mAdMid);
            } else {
                yahooAdProvider.updateData();
            }
        } else {
            yahooAdProvider = null;
        }
        // Re-reads the no-ad window length while the user still counts as new.
        if (filterNewUser()) {
            mNoAdTime = AdPreference.getInt(App.instance,
                    "opt_ad_all_noadtime", DEFAULTNOAD);
        }
    }

    /**
     * Returns true while the device is inside the no-ad window after first install. Once the
     * window has passed, it persists the flag so later calls skip the check.
     */
    public boolean filterNewUser() {
        if (mNewUser) {
            mNewUser = AdPreference.getBoolean(App.instance, "opt_ad_newuser", true);
        }
        if (mNewUser) {
            // Install time and window length are read once and cached. A stored install time of 0
            // is re-read on every call.
            if (mFirstInstall <= 0) {
                mFirstInstall = AdPreference.getLong(App.instance, "opt_ad_newtime", 0);
                mNoAdTime = AdPreference.getInt(App.instance, "opt_ad_all_noadtime",
                        DEFAULTNOAD);
            }
            AdUtils.log("first install:" + mFirstInstall + ", no_ad:" + mNoAdTime);
            // Example: with the default 24 hours, the window ends 86,400,000 ms after the stored
            // install time.
            if (System.currentTimeMillis() - mFirstInstall >= mNoAdTime * 3600000L) {
                AdPreference.saveBoolean(App.instance, "opt_ad_newuser", false);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares day-of-year and year with the stored date. A new calendar day, or no stored date
     * (epoch 0), resets the count to 0 before checking it.
     */
    private boolean overMaxRequestCount(Context context) {
        // 每天请求次数上限

        Calendar now = Calendar.getInstance();
        long today = now.getTimeInMillis();
        int nowDate = now.get(Calendar.DAY_OF_YEAR);

        Calendar saveCal = Calendar.getInstance();
        saveCal.setTimeInMillis(SimejiMutiPreference.getLong(context, "ad_request_date", 0));
        int saveDate = saveCal.get(Calendar.DAY_OF_YEAR);

        // When the calendar day differs from the stored date's, the count resets to 0 and today's
        // time is saved.
        if (nowDate != saveDate || now.get(Calendar.YEAR) != saveCal.get(Calendar.YEAR)) {
            // 如果跨天了重置计数，记录时间
            SimejiMutiPreference.saveInt(context, "ad_request_count", 0);
            SimejiMutiPreference.saveLong(context, "ad_request_date", today);
        }

        int saveCount = SimejiMutiPreference.getInt(context, "ad_request_count", 0);
        // The cap comes from AdPreference, while the count and date are kept in
        // SimejiMutiPreference.
        int maxRequest = AdPreference.getInt(context, "main_ad_request_max", 500);
        return saveCount >= maxRequest;
    }

    /**
     * Synchronized on this instance so that concurrent increments from one provider set are not
     * lost.
     */
    private synchronized void countRequest(Context context) {
        int countRequest = SimejiMutiPreference.getInt(context, "ad_request_count", 0);
        countRequest ++;
        // Equality logs the event only on the request that reaches the cap, not on later ones.
        if(countRequest == AdPreference.getInt(context, "main_ad_request_max", 500)){
            AdLog.getInstance().addCount(240);
        }
        SimejiMutiPreference.saveInt(context,"ad_request_count", countRequest);
    }
}
