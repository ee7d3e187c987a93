/*
 * Shows a premium image banner. createView wraps the image URL held in the data's html field in a
 * small HTML page and loads it into a transparent, full-width AdWebView whose height comes from
 * the data. Touches never reach the page; on each ACTION_DOWN the click URL is opened off the
 * calling thread, on the shared AdExecutor when it runs and on a new thread otherwise. openLink
 * starts the caller's intent when one was given, carrying the URL as data or as an extra, and
 * falls back to a browser ACTION_VIEW intent. The intent field is changed on every click, so all
 * taps on this view share it.
 */
package jp.co.weltalin.android.ads.factory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

import jp.co.weltalin.android.ads.adcomponent.AdWebView;
import jp.co.weltalin.android.ads.data.PremiumBannerData;
import jp.co.weltalin.android.ads.util.AdExecutor;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.DisplayDensity;

public class ImageBannerViewFactory {
    private Context context;

    private PremiumBannerData adData = null;

    private Intent intent = null;

    private String intentExtraKey = null;

    public ImageBannerViewFactory(Context context, PremiumBannerData adData, Intent intent, String intentExtraKey) {
        this.context = context;
        this.adData = adData;
        this.intent = intent;
        this.intentExtraKey = intentExtraKey;
    }

    /**
     * Returns null unless the data exists, has status "isad" and carries an image URL; a null URL
     * only logs a warning.
     */
    public View createView() {
        AdWebView ad = null;
        if (adData != null && isAd(adData.getStatus())) {
            if (adData.getHtml() == null) {
                AdLogger.logWarning("BannerPortrait link does not exist.");
            } else {
                try {
                    ad = new AdWebView(context);
                } catch (NullPointerException e) {
                    AdLogger.logWarning("Failed to create AD View");
                    return ad;
                }
                // Set background transparent
                ad.setBackgroundColor(Color.TRANSPARENT);
                ad.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                ad.setScrollBarStyle(AdWebView.SCROLLBARS_INSIDE_OVERLAY);
                ad.setLayoutParams(createLayoutParams(context, ViewGroup.LayoutParams.MATCH_PARENT, adData.getHeight()));
                // buildHtml adds a new random query to the image URL on each call, so a copy
                // cached under an earlier URL is not reused even with LOAD_CACHE_ELSE_NETWORK.
                ad.loadDataWithBaseURL("about:blank", buildHtml(adData.getHtml()), "text/html", "UTF-8", null);
                ad.setOnTouchListener(createTouchListener(adData));
            }
        }
        
        return ad;
    }

    private FrameLayout.LayoutParams createLayoutParams(Context context, int displayWd, int displayHt) {
        double wd = ViewGroup.LayoutParams.MATCH_PARENT;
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

    private View.OnTouchListener createTouchListener(final PremiumBannerData data) {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event consumes all touches, so the WebView itself never
                // scrolls or follows links. Each ACTION_DOWN, repeated taps included, starts
                // another open, and an empty or null click URL does nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String clickUrl = data.getClickUrl();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        openInBackground(clickUrl);
                    }
                }
                return true;
            }
        };
    }

    /*
     * Opens the link off the calling thread, on the shared executor when it is running.
     */
    private void openInBackground(final String url) {
        Runnable runnable = new Runnable() {
            public void run() {
                openLink(url);
            }
        };

        if (AdExecutor.isExecutorRunning()) {
            try {
                AdExecutor.submitTask(runnable);
            } catch (RejectedExecutionException e) {
                // Run in thread
                new Thread(runnable).start();
            }
        } else {
            // Run in thread
            new Thread(runnable).start();
        }
    }

    /**
     * Runs on a worker thread. FLAG_ACTIVITY_NEW_TASK on both paths lets startActivity work from a
     * non-Activity context, and when the caller's intent has no matching activity the URL goes to
     * the browser instead.
     */
    final void openLink(final String url) {
        if (intent == null) {
            openInBrowser(context, url);
        } else {
            try {
                startIntent(url);
            } catch (ActivityNotFoundException e) {
                openInBrowser(context, url); // default
            }
        }

    }

    /**
     * With no extra key the URL replaces the intent's data; otherwise it is put under that key.
     * setFlags overwrites any flags the caller set, leaving only FLAG_ACTIVITY_NEW_TASK.
     */
    private void startIntent(final String clickUrl) {
        if (intentExtraKey == null) {
            intent.setData(Uri.parse(clickUrl));
        } else {
            intent.putExtra(intentExtraKey, clickUrl);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void openInBrowser(Context context, String url) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browser);
    }

    private boolean isNonNegative(int pixel) {
        return pixel >= 0;
    }

    private boolean isAd(String status) {
        AdLogger.logInfo("AD status is : " + (status != null ? status : "null"));
        return status != null && status.equals("isad");
    }

    /**
     * The image fills the page at 100% width and height. If it fails to load, its onError handler
     * writes "error" into the hidden message div, which otherwise holds "ok" and is read back
     * through the page's getMessage() function.
     */
    private String buildHtml(String url) {
        String html = "<html>"
                + "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=0\" />"
                + "<script>function getMessage() {"
                + "return document.getElementById('message').innerHTML;"
                + "}</script></head><body style='margin:0;padding:0;'><img src='#AD_IMAGE_URL#' "
                + "onError='document.getElementById(\"message\").innerHTML=\"error\"' "
                + "width=\"100%\" height=\"100%\"/><div id='message' style='display:none;'>ok</div>" + "</body></html>";
        return html.replace("#AD_IMAGE_URL#", appendCacheBuster(url));
    }

    /**
     * For "banner.png" with a draw of 42 the result is "banner.png?v42.0", because randomVersion
     * returns a double and string concatenation prints the fraction; draws range from 0 to 899999.
     */
    private String appendCacheBuster(String url) {
        return url + "?v" + randomVersion();
    }

    private double randomVersion() {
        return new Random().nextInt(900000);
    }
}
