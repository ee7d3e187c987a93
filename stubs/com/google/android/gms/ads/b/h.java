// Stand-in for the ad SDK's app-install ad listener (shrunk name b.h).
package com.google.android.gms.ads.b;

public interface h {
    void onAppInstallAdLoaded(g ad);
}
