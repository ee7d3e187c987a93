/*
 * Connects the request launcher to one NativeAdClientBase. Responses are handed to a
 * NativeAdLoadRunnable posted to the main looper; errors become a failedCallback with code -1.
 */
package jp.co.weltalin.android.ads.base;

import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.request.aag.AagRequestListener;

class NativeAdRequestListener implements AagRequestListener {
    final NativeAdClientBase client;
    NativeAdRequestListener(NativeAdClientBase client) {
        this.client = client;
    }

    @Override
    public void onResponse(AdResponse response) {
        // Posting moves parsing, sorting and the install checks onto the main thread, whatever
        // thread the launcher calls this from.
        new Handler(Looper.getMainLooper())
                .post(new NativeAdLoadRunnable(this, response));
    }

    @Override
    public void onError() {
        // failedCallback posts the error itself, so onFailed also runs on the main thread.
        client.failedCallback(new YJAdSdkErrorInfo(
                -1, "AAG Request Error"));
    }
}
