// Stand-in for the ad SDK's app-install native ad view (NativeAppInstallAdView): a plain frame that
// holds the ad and the view its clicks go to.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private NativeAd mNativeAd;
    private View mCallToActionView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }
}
