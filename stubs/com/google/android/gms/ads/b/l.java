// Stand-in for the ad SDK's content native ad view (shrunk name b.l): a plain frame that holds the ad
// and the view its clicks go to.
package com.google.android.gms.ads.b;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class l extends FrameLayout {
    private a_2 mNativeAd;
    private View mCallToActionView;

    public l(Context context) {
        super(context);
    }

    public void setNativeAd(a_2 ad) {
        mNativeAd = ad;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }
}
