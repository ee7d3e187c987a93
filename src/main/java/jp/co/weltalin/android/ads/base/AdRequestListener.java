/*
 * Connects the request launcher's callbacks to one AdClientBase. A response is handed to an
 * AdLoadRunnable on the main looper; an error becomes a failedCallback with code -1 and a fixed
 * message.
 */
package jp.co.weltalin.android.ads.base;

import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.request.aag.AagRequestListener;

class AdRequestListener implements AagRequestListener {
    final AdClientBase client;
    AdRequestListener(AdClientBase client) {
        this.client = client;
    }
    @Override
    public void onResponse(AdResponse response) {
        // Posting moves view creation onto the main thread, whatever thread the launcher calls
        // this from.
        new Handler(Looper.getMainLooper())
                .post(new AdLoadRunnable(this, response));
    }

    @Override
    public void onError() {
        client.failedCallback(new YJAdSdkErrorInfo(
                -1, "AAG Request Error"));
    }
}
