// Stand-in for the ad SDK's AdListener (shrunk name a_2): a plain listener base with empty callbacks.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
