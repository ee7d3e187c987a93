package jp.co.weltalin.android.ads.adcomponent;

import android.view.View;

class YJAdSdkBrowserActivity$10 implements View.OnClickListener {
    YJAdSdkBrowserActivity$10(YJAdSdkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ends the activity at once, even while a page is still loading.
        activity.finish();
    }

    final YJAdSdkBrowserActivity activity;
}
