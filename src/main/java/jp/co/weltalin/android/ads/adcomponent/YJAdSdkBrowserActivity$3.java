package jp.co.weltalin.android.ads.adcomponent;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class YJAdSdkBrowserActivity$3 extends WebChromeClient {
    YJAdSdkBrowserActivity$3(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webview, int i) {
        // WebView reports 0 to 100 while Activity progress runs 0 to 10000, so 45 becomes 4500.
        activity.setProgress(i * 100);
        if (i == 100) {
            activity.setProgressBarVisibility(false);
        }
    }

    final YJAdSdkBrowserActivity activity;
}
