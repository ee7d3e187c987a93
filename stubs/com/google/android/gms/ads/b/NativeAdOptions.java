// Stand-in for the ad SDK's NativeAdOptions (no name in the callers): the two flags the builder set.
package com.google.android.gms.ads.b;

public class NativeAdOptions {
    final boolean first;
    final boolean second;

    NativeAdOptions(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
