// Stand-in for the ad SDK's AdLoader (no name in the callers). No ad network is reachable, so every
// request answers through the listener's failure path with the no-fill code, on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    /** The failure code the stand-in reports: the request reached no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final a_2 mListener;

    AdLoader(a_2 listener) {
        mListener = listener;
    }

    /** loadAd: answers no-fill. */
    public void a(AdRequest request) {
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
}
