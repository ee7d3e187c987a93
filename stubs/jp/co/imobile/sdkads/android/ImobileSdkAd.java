// Stand-in for the i-mobile ad SDK entry point. No ad network is reachable: registering, starting
// and stopping a spot do nothing, and a native-ad request answers through onFailed(NO_AD) on the
// main thread.
package jp.co.imobile.sdkads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ImobileSdkAd {

    public static void registerSpotInline(Context context, String publisherId, String mediaId,
            String spotId) {
    }

    public static void start(String spotId) {
    }

    public static void stop(String spotId) {
    }

    /** The click listener of a spot; the stand-in never shows an ad, so it is never called. */
    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
    }

    public static void getNativeAdData(Context context, String spotId,
            final ImobileSdkAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(FailNotificationReason.NO_AD);
            }
        });
    }
}
