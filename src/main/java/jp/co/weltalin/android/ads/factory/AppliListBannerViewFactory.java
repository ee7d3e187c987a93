/*
 * Produces the WebView for an app list banner ad along the same path as the app banner: no view
 * unless the data exists and its status is "isad", a size taken from the data's dp values, and
 * inline HTML. Link taps never load inside the WebView; they go to the ad browser, the app market
 * launcher or the caller's intent.
 */
package jp.co.weltalin.android.ads.factory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import jp.co.weltalin.android.ads.adcomponent.AdWebView;
import jp.co.weltalin.android.ads.data.AdHost;
import jp.co.weltalin.android.ads.data.AppliListBannerData;
import jp.co.weltalin.android.ads.util.AdBrowserLauncher;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.AppMarketLauncher;
import jp.co.weltalin.android.ads.util.DisplayDensity;
import jp.co.weltalin.android.ads.util.IntentLauncher;

/**
 * Appliリストバナー型に応じたViewを生成します。
 *
 */
public class AppliListBannerViewFactory {
    Context context = null;
    private AppliListBannerData data = null;
    String adUnitId = null;
    Intent intent = null;
    String extraKey = null;
    AdHost host = null;
    
	/**
	 * コンストラクタ
	 * @param context
	 * @param data
	 * @param adUnitId
	 * @param intent
	 * @param extraKey
	 * @param host
	 */
	public AppliListBannerViewFactory(final Context context, final AppliListBannerData data,
			final String adUnitId, final Intent intent, final String extraKey, final AdHost host) {
		this.context = context;
		this.data = data;
		this.adUnitId = adUnitId;
		this.intent = intent;
        this.extraKey = extraKey;
        this.host = host;
	}
	
	/**
	 * Appliリストバナー型に応じたViewを生成します。
	 * 
	 * @return Appliリストバナー型に応じたView
	 */
	public View createView(){
	    AdWebView appliListBnnerView = null;
        
        // Null data returns before isAdStatus, so in that case the status is not even logged.
        if(data == null) {
            return appliListBnnerView;
        }
        
		if (isAdStatus(data.getStatus())) {
            try {
                appliListBnnerView = new AdWebView(context);
            } catch (NullPointerException e) {
                AdLogger.logWarning("Failed to create AD View");
                // If building AdWebView throws NullPointerException, the warning is logged and
                // null is returned, so callers must handle a missing view.
                return appliListBnnerView;
            }
            appliListBnnerView.setWebViewClient(createWebViewClient());
            appliListBnnerView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            appliListBnnerView.setLayoutParams(createLayoutParams(context, data.getWidth(),
                    data.getHeight()));
            // The scale is given in percent, so density 1.5 becomes 150 and the dp-based content
            // matches the pixel-sized view.
            appliListBnnerView.setInitialScale((int) (DisplayDensity.getDensity(context) * 100));
            appliListBnnerView.setVerticalScrollbarOverlay(true);
            appliListBnnerView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "utf-8", null);

        }
        return appliListBnnerView;
    }

    private boolean isAdStatus(final String status) {
        AdLogger.logInfo("AD status is : " + (status == null ? "null" : status));
        // Only the exact string "isad" passes; the null test comes first so equals is never called
        // on null.
        if (status == null || !status.equals("isad")) {
            return false;
        }
        return true;
    }
	
	private WebViewClient createWebViewClient(){
        return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {
				// For info URLs, the http form goes to the SDK browser with this ad unit ID; a
				// missing browser activity falls back to IntentLauncher.openUrl with that same
				// URL.
				if (AdBrowserLauncher.isYdnInfoUrl(url)) {
					String httpUrl = AdBrowserLauncher.toHttpUrl(url);
					try {
						AdBrowserLauncher.launchBrowser(context, httpUrl, adUnitId);
					} catch (ActivityNotFoundException e) {
						AdLogger.logWarning("Failed to open YJAdSdkBrowserActivity. Please check your AndroidManifest.xml.");
						IntentLauncher.openUrl(context, httpUrl);
					}
				} else if (AppMarketLauncher.canShow(host)) {
                            // Other URLs go to the app market launcher when canShow accepts the
                            // host, and to IntentLauncher.launch with the caller's intent and
                            // extraKey otherwise.
                            AppMarketLauncher.show(host, url, intent, extraKey);
				} else {
                    IntentLauncher.launch(context, url, intent, extraKey);
                }
				return true;
			}
		};
	}
	
    /**
     * At density 2.0, width 300 and height 100 give 600 by 200 pixels; width -1 keeps MATCH_PARENT
     * and height -1 falls back to 50 dp, here 100 pixels. The int cast truncates fractions.
     */
    private LayoutParams createLayoutParams(final Context context, final int width,
            final int height) {
        int convertedWidth = LayoutParams.MATCH_PARENT;
        int convertedHeight = LayoutParams.MATCH_PARENT;
        if (isNonNegative(width)) {
            convertedWidth = (int) ((double) width * DisplayDensity.getDensity(context));
        }
        if (isNonNegative(height)) {
            convertedHeight = (int) ((double) height * DisplayDensity.getDensity(context));
        } else {
            convertedHeight = (int) (50.0 * DisplayDensity.getDensity(context));
        }
        return new FrameLayout.LayoutParams(convertedWidth, convertedHeight);
    }
    
    private boolean isNonNegative(final int num){
		if (num >= 0) {
			return true;
		}
		return false;
	}
}
