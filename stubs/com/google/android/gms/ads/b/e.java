// Stand-in for the ad SDK's NativeAdOptions.Builder (shrunk name b.e): two flags, then a() builds.
package com.google.android.gms.ads.b;

public class e {
    private boolean mFirst;
    private boolean mSecond;

    public e a(boolean value) {
        mFirst = value;
        return this;
    }

    public e b(boolean value) {
        mSecond = value;
        return this;
    }

    public NativeAdOptions a() {
        return new NativeAdOptions(mFirst, mSecond);
    }
}
