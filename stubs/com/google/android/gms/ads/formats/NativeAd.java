// Stand-in for the ad SDK's native ad base (NativeAd). The stand-in loader never fills, so no
// instance is ever made.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    // Stand-in for the ad SDK's native ad image (NativeAd.Image): getUri() is the image's Uri.
    public abstract static class Image {

        public abstract Uri getUri();
    }
}
