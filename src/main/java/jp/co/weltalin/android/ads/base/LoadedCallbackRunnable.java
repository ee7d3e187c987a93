/*
 * Calls the client listener's onLoaded when run, checking the listener at that moment rather than
 * when the task was posted.
 */
package jp.co.weltalin.android.ads.base;

class LoadedCallbackRunnable implements Runnable {
    final AdClientBase client;
    LoadedCallbackRunnable(AdClientBase client) {
        this.client = client;
    }
    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onLoaded();
        }

    }
}
