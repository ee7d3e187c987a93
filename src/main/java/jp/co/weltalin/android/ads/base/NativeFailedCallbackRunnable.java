/*
 * Delivers one error to a NativeAdClientBase's listener when run. The listener is read at run
 * time, so one removed after posting is skipped.
 */
package jp.co.weltalin.android.ads.base;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;

class NativeFailedCallbackRunnable implements Runnable {
    final NativeAdClientBase client;
    final YJAdSdkErrorInfo errorInfo;
    NativeFailedCallbackRunnable(NativeAdClientBase client, YJAdSdkErrorInfo info) {
        this.client = client;
        this.errorInfo = info;
    }
    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onFailed(errorInfo);
        }
    }
}
