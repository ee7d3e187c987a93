package jp.co.weltalin.android.ads.adcomponent;

import android.view.View;

class YJAdSdkBrowserActivity$8 implements View.OnClickListener {
    YJAdSdkBrowserActivity$8(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // the same button stops a running load or reloads the page
        if (activity.isLoading) {
            // Loading state is switched here without waiting for the WebViewClient callbacks, so
            // the button changes at once.
            activity.webView.stopLoading();
            activity.onLoadingStopped();
        } else {
            activity.webView.reload();
            activity.onLoadingStarted();
        }
    }

    final YJAdSdkBrowserActivity activity;
}
