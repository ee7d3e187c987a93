/*
 * Builds the WebView that shows an HTML banner ad from parsed YdnBannerData, or returns null when
 * there is nothing to show. The constructor stores the context, data, tag, intent and extra key,
 * which the link handler reads later. createView checks the status, configures an AdWebView, sizes
 * it from the data's width and height, and loads the ad HTML. Link taps inside the page never
 * navigate the WebView: info URLs go to the SDK browser and every other URL goes to IntentLauncher
 * with the stored intent and key.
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

import jp.co.weltalin.android.ads.adcomponent.AdWebView;
import jp.co.weltalin.android.ads.data.YdnBannerData;
import jp.co.weltalin.android.ads.util.AdBrowserLauncher;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.DisplayDensity;
import jp.co.weltalin.android.ads.util.IntentLauncher;

public class HtmlBannerViewFactory {
    Context context = null;

    private YdnBannerData adData = null;

    String tag = null;

    Intent intent = null;

    String extraKey = null;

    public HtmlBannerViewFactory(Context context, YdnBannerData adData, String tag,
            Intent intent, String extraKey) {
        this.context = context;
        this.adData = adData;
        this.tag = tag;
        this.intent = intent;
        this.extraKey = extraKey;
    }

    /**
     * Returns null when the data is missing, its status is not "isad", or the AdWebView
     * constructor throws a NullPointerException, so callers must handle a null view.
     */
    public View createView() {
        AdWebView ad = null;
        if (adData != null && isAd(adData.getStatus())) {
            try {
                ad = new AdWebView(context);
            } catch (NullPointerException e) {
                AdLogger.logWarning("Failed to create AD View");
                return ad;
            }
            ad.setWebViewClient(createWebViewClient());
            ad.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            ad.setVerticalScrollbarOverlay(true);
            ad.setLayoutParams(createLayoutParams(context, adData.getWidth(), adData.getHeight()));
            ad.loadDataWithBaseURL(null, adData.getHtml(), "text/html", "utf-8", null);
        }
        return ad;
    }

    private boolean isAd(String status) {
        AdLogger.logInfo("AD status is : " + (status != null ? status : "null"));
        return status != null && status.equals("isad");
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (AdBrowserLauncher.isYdnInfoUrl(url)) {
                    String httpUrl = AdBrowserLauncher.toHttpUrl(url);
                    try {
                        AdBrowserLauncher.launchBrowser(context, httpUrl, tag);
                    } catch (ActivityNotFoundException e) {
                        AdLogger.logWarning("Failed to open YJAdSdkBrowserActivity. "
                                + "Please check your AndroidManifest.xml.");
                        IntentLauncher.openUrl(context, httpUrl);
                    }
                } else {
                    IntentLauncher.launch(context, url, intent, extraKey);
                }
                return true;
            }

        };
    }

    /**
     * Scales the sizes by display density and truncates to int, so width 320 at density 1.5 gives
     * 480 pixels. A negative width keeps MATCH_PARENT, a negative height falls back to 50 times
     * the density, and a size of 0 stays 0 pixels.
     */
    private FrameLayout.LayoutParams createLayoutParams(Context context, int displayWd, int displayHt) {
        double wd = FrameLayout.LayoutParams.MATCH_PARENT;
        if (isNonNegative(displayWd)) {
            wd = displayWd * DisplayDensity.getDensity(context);
        }

        double ht;
        if (isNonNegative(displayHt)) {
            ht = displayHt * DisplayDensity.getDensity(context);
        } else {
            ht = 50 * DisplayDensity.getDensity(context);
        }

        return new FrameLayout.LayoutParams((int)wd, (int)ht);
    }

    private boolean isNonNegative(int pixel) {
        return pixel >= 0;
    }
}
