// Stand-in for the ad SDK's NativeAdOptions: the two flags the builder set.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    final boolean returnUrlsForImageAssets;
    final boolean requestMultipleImages;

    NativeAdOptions(boolean returnUrlsForImageAssets, boolean requestMultipleImages) {
        this.returnUrlsForImageAssets = returnUrlsForImageAssets;
        this.requestMultipleImages = requestMultipleImages;
    }

    // Stand-in for the ad SDK's NativeAdOptions.Builder: two flags, then build().
    public static class Builder {
        private boolean mReturnUrlsForImageAssets;
        private boolean mRequestMultipleImages;

        public Builder setReturnUrlsForImageAssets(boolean value) {
            mReturnUrlsForImageAssets = value;
            return this;
        }

        public Builder setRequestMultipleImages(boolean value) {
            mRequestMultipleImages = value;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mReturnUrlsForImageAssets, mRequestMultipleImages);
        }
    }
}
