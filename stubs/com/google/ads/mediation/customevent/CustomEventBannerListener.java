// Stand-in for the ad SDK's legacy CustomEventBannerListener:
// onReceivedAd(View) reports a received ad, onFailedToReceiveAd() a failure.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();
}
