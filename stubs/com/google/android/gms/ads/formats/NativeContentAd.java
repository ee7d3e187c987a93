// Stand-in for the ad SDK's content native ad (NativeContentAd): headline, images, body, logo.
// Never filled by the stand-in loader.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    // Stand-in for the ad SDK's content ad listener.
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
