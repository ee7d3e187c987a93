package jp.co.weltalin.android.ads.adcomponent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class YJAdSdkBrowserActivity$1 extends WebViewClient {
    YJAdSdkBrowserActivity$1(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true keeps the WebView from loading the URL itself; false lets the WebView load it
     * in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        boolean flag;
        if (!YJAdSdkBrowserActivity.access$2600(activity, s)) {
            // URLs not handled in-app are opened by an external viewer
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        // Loads that never pass through shouldOverrideUrlLoading, such as direct loadUrl calls,
        // are stopped here when access$2600 rejects the URL.
        if (YJAdSdkBrowserActivity.access$2600(activity, s)) {
            activity.onLoadingStarted();
            activity.setProgressBarVisibility(true);
        } else {
            webview.stopLoading();
        }
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        // Buttons are refreshed after the page finishes, when the back and forward history
        // includes it.
        activity.updateNavigationButtons();
        activity.onLoadingStopped();
        activity.setTitle(webview.getTitle());
        activity.onPageLoadCompleted();
    }

    final YJAdSdkBrowserActivity activity;
}
