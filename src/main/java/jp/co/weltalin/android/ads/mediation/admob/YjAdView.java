/*
 * Bridges an AdMob custom-event banner request to the SDK's YJAdView. requestBannerAd creates a
 * new YJAdView for the given activity and ad unit id, turns debug off, clears the access token,
 * registers a listener and then calls loadAd. The listener reports success as onReceivedAd with
 * the view itself and maps both no-ad and failure to onFailedToReceiveAd without the error
 * details. destroy releases the most recently created view.
 */
package jp.co.weltalin.android.ads.mediation.admob;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import jp.co.weltalin.android.ads.YJAdRequestListener;
import jp.co.weltalin.android.ads.YJAdView;
import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.util.AdLogger;

public class YjAdView {
    YJAdView mYjAdView = null;

    public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String LabelName,
            String AdUnitId, AdSize targeting, MediationAdRequest extargs, Object obj) {
        AdLogger.logInfo("==============================================");
        AdLogger.logInfo("YjAdView AdMob Mediation REQUEST START");
        AdLogger.logInfo("==============================================");
        AdLogger.logInfo("YjAdView AdMob Mediation LabelName: " + LabelName);
        AdLogger.logInfo("YjAdView AdMob Mediation AdUnitId: " + AdUnitId);

        mYjAdView = new YJAdView(activity, AdUnitId);

        mYjAdView.setDebug(false);

        AdLogger.logInfo("YjAdView AdMob Mediation BuildType: release");
        mYjAdView.setAccessToken(null);

        // Registered before loadAd is called. mYjAdView is read when onLoaded fires, so it is the
        // view from the latest request.
        mYjAdView.setYJAdRequestListener(new YJAdRequestListener() {
            @Override
            public void onLoaded() {
                AdLogger.logInfo("YjAdView AdMob Mediation Listener State: Onload");
                listener.onReceivedAd(mYjAdView);
            }

            @Override
            public void onNotExistAvailableAd() {
                AdLogger.logWarning("YjAdView AdMob Mediation Listener State: OnNoExistAvailableAd");
                listener.onFailedToReceiveAd();
            }

            @Override
            public void onFailed(YJAdSdkErrorInfo errorInfo) {
                AdLogger.logWarning("YjAdView AdMob Mediation Listener State: OnFailed");
                listener.onFailedToReceiveAd();
            }

        });

        // request
        mYjAdView.loadAd();

    }

    /**
     * Can be called before any request; it then only logs.
     */
    public void destroy() {
        if (mYjAdView != null) {
            mYjAdView.destroy();
        }
        AdLogger.logInfo("YjAdView AdMob Mediation Destroy");
    }
}
