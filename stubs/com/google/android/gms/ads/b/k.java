// Stand-in for the ad SDK's content ad listener (shrunk name b.k).
package com.google.android.gms.ads.b;

public interface k {
    void onContentAdLoaded(j ad);
}
