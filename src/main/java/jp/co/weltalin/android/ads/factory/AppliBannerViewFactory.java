/*
 * Builds the WebView for an app banner ad and decides where each tapped link goes. createView
 * returns null for null data or a status other than "isad"; otherwise it sizes the view from the
 * data's dp width and height, scales it to the screen density and loads the HTML. The context,
 * adUnitId, intent, extraKey and host given to the constructor are read later by the click
 * handler.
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
import jp.co.weltalin.android.ads.data.AppliBannerData;
import jp.co.weltalin.android.ads.util.AdBrowserLauncher;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.AppMarketLauncher;
import jp.co.weltalin.android.ads.util.DisplayDensity;
import jp.co.weltalin.android.ads.util.IntentLauncher;

/**
 * Appliバナー型に応じたViewを生成します。
 * 
 */
public class AppliBannerViewFactory {
    Context context = null;
    private AppliBannerData data = null;
    String adUnitId = null;
    Intent intent = null;
    String extraKey = null;
    AdHost host = null;

    /**
     * コンストラクタ
     * 
     * @param context
     * @param data
     * @param adUnitId
     * @param intent
     * @param extraKey
     * @param host
     */
    public AppliBannerViewFactory(final Context context, final AppliBannerData data,
            final String adUnitId, final Intent intent, final String extraKey, final AdHost host) {
        this.context = context;
        this.data = data;
        this.adUnitId = adUnitId;
        this.intent = intent;
        this.extraKey = extraKey;
        this.host = host;
    }

    /**
     * Appliバナー型に応じたViewを生成します。
     * 
     * @return Appliバナー型に応じたView
     */
    public View createView() {
        AdWebView appliBnnerView = null;

        if(data == null) {
            return appliBnnerView;
        }
        
        if (isAdStatus(data.getStatus())) {
            try {
                appliBnnerView = new AdWebView(context);
            } catch (NullPointerException e) {
                AdLogger.logWarning("Failed to create AD View");
                return appliBnnerView;
            }
            appliBnnerView.setWebViewClient(createWebViewClient());
            appliBnnerView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            appliBnnerView.setLayoutParams(createLayoutParams(context, data.getWidth(),
                    data.getHeight()));
            // setInitialScale takes a percentage, so density 2.0 gives 200 and content laid out in
            // dp fills the view sized in pixels.
            appliBnnerView.setInitialScale((int) (DisplayDensity.getDensity(context) * 100));
            appliBnnerView.setVerticalScrollbarOverlay(true);
            appliBnnerView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "utf-8", null);

        }
        return appliBnnerView;
    }

    /**
     * Logs the status, then accepts only the exact, case-sensitive string "isad"; null and "ISAD"
     * both give false.
     */
    private boolean isAdStatus(final String status) {
        AdLogger.logInfo("AD status is : " + (status == null ? "null" : status));
        if (status == null || !status.equals("isad")) {
            return false;
        }
        return true;
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {
                // Info URLs are converted with toHttpUrl and opened in the SDK browser activity
                // with this ad unit ID; if that activity cannot be found, the same http URL goes
                // to IntentLauncher.openUrl instead.
                if (AdBrowserLauncher.isYdnInfoUrl(url)) {
                    String httpUrl = AdBrowserLauncher.toHttpUrl(url);
                    try {
                        AdBrowserLauncher.launchBrowser(context, httpUrl, adUnitId);
                    } catch (ActivityNotFoundException e) {
                        AdLogger
                                .logWarning("Failed to open YJAdSdkBrowserActivity. Please check your AndroidManifest.xml.");
                        IntentLauncher.openUrl(context, httpUrl);
                    }
                } else if (AppMarketLauncher.canShow(host)) {
                    // Reached only for non-info URLs when canShow accepts the host; otherwise the
                    // URL goes to IntentLauncher.launch with the caller's intent and extra key.
                    AppMarketLauncher.show(host, url, intent, extraKey);
                } else {
                    IntentLauncher.launch(context, url, intent, extraKey);
                }
                // True tells the WebView not to load the URL itself, so the banner page never
                // navigates away.
                return true;
            }
        };
    }

    /**
     * Turns dp sizes into pixels: a negative width becomes MATCH_PARENT and a negative height
     * becomes 50 dp; at density 3.0, width 320 and height -1 give 960 by 150 pixels.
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

    /**
     * Zero counts as a valid size, so a width or height of 0 yields a zero-pixel dimension rather
     * than the default.
     */
    private boolean isNonNegative(final int num) {
        if (num >= 0) {
            return true;
        }
        return false;
    }
}
