package jp.co.weltalin.android.ads.adcomponent;

import android.view.View;

class YJAdSdkBrowserActivity$6 implements View.OnClickListener {
    YJAdSdkBrowserActivity$6(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // At the newest history entry the press does nothing.
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }

    final YJAdSdkBrowserActivity activity;
}
