package jp.co.weltalin.android.ads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import jp.co.weltalin.android.ads.data.AdHost;
import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.factory.AdViewFactory;
import jp.co.weltalin.android.ads.parser.AdParser;
import jp.co.weltalin.android.ads.request.aag.AagRequestListener;
import jp.co.weltalin.android.ads.request.aag.AdRequestLauncher;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.util.AdLogger;

/**
 * バナー広告の View. loadAd で配信を受け, 先頭の広告から AdViewFactory で作った View を自身に載せる.
 * 結果はリスナーにメインスレッドで通知する.
 */
public class YJAdView extends FrameLayout {

    private final Activity activity;
    private String adUnitId;
    private String accessToken;
    private boolean debug = false;
    private YJAdRequestListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YJAdView(Activity activity, String adUnitId) {
        super(activity);
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setYJAdRequestListener(YJAdRequestListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            failed("Missing permission: INTERNET");
            return;
        }
        if (adUnitId == null) {
            failed("Ad unit ID is null");
            return;
        }
        AdRequestLauncher.launchRequest(activity, adUnitId, accessToken, null, debug, new AagRequestListener() {
            @Override
            public void onResponse(final AdResponse response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd(response);
                    }
                });
            }

            @Override
            public void onError() {
                failed("AAG Request Error");
            }
        }, null);
    }

    final void showAd(AdResponse response) {
        List<BaseAdViewData> ads;
        try {
            ads = AdParser.parseAds(response.getAds(), response.getAdType());
        } catch (Exception e) {
            AdLogger.logWarning("Failed to parse AD JSON : " + e);
            failed("Failed to parse AD JSON");
            return;
        }
        if (ads == null) {
            failed("Failed to parse AD JSON");
            return;
        }
        if (ads.isEmpty()) {
            if (listener != null) {
                listener.onNotExistAvailableAd();
            }
            return;
        }
        View view = AdViewFactory.create(activity, ads.get(0), response.getAdType(), response.getAdUnitId(),
                null, null, new AdHost(activity, true));
        if (view == null) {
            failed("Failed to create AD View");
            return;
        }
        removeAllViews();
        addView(view);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    private void failed(final String message) {
        AdLogger.logWarning(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(new YJAdSdkErrorInfo(-1, message));
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
