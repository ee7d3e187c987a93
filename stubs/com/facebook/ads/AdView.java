// Stand-in for the social network's ad SDK banner view: a plain layout that never shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
