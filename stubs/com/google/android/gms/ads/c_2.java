// Stand-in for the ad SDK's AdLoader.Builder (shrunk name c_2). It only collects the listeners; the
// loader it builds never fills (there is no ad network), see AdLoader.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.b.NativeAdOptions;
import com.google.android.gms.ads.b.h;
import com.google.android.gms.ads.b.k;

public class c_2 {
    private a_2 mListener;

    public c_2(Context context, String adUnitId) {
    }

    /** Registers the app-install listener; the stand-in never calls it. */
    public c_2 a(h listener) {
        return this;
    }

    /** Registers the content listener; the stand-in never calls it. */
    public c_2 a(k listener) {
        return this;
    }

    public c_2 a(a_2 listener) {
        mListener = listener;
        return this;
    }

    public c_2 a(NativeAdOptions options) {
        return this;
    }

    public AdLoader a() {
        return new AdLoader(mListener);
    }
}
