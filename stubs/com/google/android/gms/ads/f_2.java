// Stand-in for the ad SDK's AdRequest.Builder (shrunk name f_2).
package com.google.android.gms.ads;

public class f_2 {

    public AdRequest a() {
        return new AdRequest();
    }
}
