/*
 * Runs on the main thread after a response arrives and decides between failure and success for an
 * AdClientBase. An unsupported ad type goes to failedCallback, with the type named in the message.
 * A supported type has its views built by EmgMapViewFactory using the client's in-app browser
 * Intent and extra name, and then loadedCallback is called.
 */
package jp.co.weltalin.android.ads.base;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.factory.EmgMapViewFactory;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.util.AdLogger;

class AdLoadRunnable implements Runnable {
    final AdRequestListener requestListener;
    final AdResponse response;
    AdLoadRunnable(AdRequestListener requestListener, AdResponse response){
        this.requestListener = requestListener;
        this.response = response;
    }
    @Override
    public void run() {
        String adType = response.getAdType();
        if (!AdClientBase.isSupportAdType(adType)) {
            final String message = "YJEmgClient does not support this AdType : "
                    + ((adType == null) ? "null" : adType);
            AdLogger.logWarning(message);
            requestListener.client.failedCallback(new YJAdSdkErrorInfo(
                    -1, message));

        } else {
            // The map is assigned before loadedCallback, so the listener's onLoaded can already
            // read the views through getMem and the other getters.
            requestListener.client.memViews = new EmgMapViewFactory(requestListener.client.context, response,
                    requestListener.client.inAppBrowserIntent, requestListener.client.inAppBrowserExtraName).createViews();
            requestListener.client.loadedCallback();
        }
    }
}
