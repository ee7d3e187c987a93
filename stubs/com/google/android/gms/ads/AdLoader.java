// Stand-in for the ad SDK's AdLoader. No ad network is reachable, so every request answers through
// the listener's failure path with the no-fill code, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    /** The failure code the stand-in reports: the request reached no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final AdListener mListener;

    AdLoader(AdListener listener) {
        mListener = listener;
    }

    /** Answers no-fill. */
    public void loadAd(AdRequest request) {
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    // Stand-in for the ad SDK's AdLoader.Builder. It only collects the listeners; the loader it
    // builds never fills (there is no ad network), see AdLoader.
    public static class Builder {
        private AdListener mListener;

        public Builder(Context context, String adUnitId) {
        }

        /** Registers the app-install listener; the stand-in never calls it. */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        /** Registers the content listener; the stand-in never calls it. */
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mListener);
        }
    }
}
