/*
 * Calls the client listener's onNotExistAvailableAd when run, after checking the listener at that
 * moment.
 */
package jp.co.weltalin.android.ads.base;

class NotExistAvailableAdRunnable implements Runnable {
    final NativeAdClientBase client;
    NotExistAvailableAdRunnable(NativeAdClientBase client) {
        this.client = client;
    }
    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onNotExistAvailableAd();
        }

    }
}
