package jp.co.weltalin.android.ads.adcomponent;

import android.view.View;

class YJAdSdkBrowserActivity$4 implements View.OnClickListener {
    YJAdSdkBrowserActivity$4(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no history to return to, the press does nothing.
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }

    final YJAdSdkBrowserActivity activity;
}
