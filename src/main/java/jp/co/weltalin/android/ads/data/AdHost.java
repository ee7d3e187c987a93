/*
 * Wraps the component that shows an ad, either an Activity or a support Fragment, together with an
 * enabled flag fixed at construction.
 */
package jp.co.weltalin.android.ads.data;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class AdHost {

    /**
     * Each constructor sets exactly one of fragment and activity and leaves the other null, so
     * callers must check both getters.
     */
    private Fragment fragment;
    private Activity activity;

    private boolean enabled;

    public AdHost(final Activity activity, final boolean enabled) {

        this.fragment = null;
        this.activity = activity;
        this.enabled = enabled;
    }

    public AdHost(final Fragment fragment, final boolean enabled) {

        this.fragment = fragment;
        this.activity = null;
        this.enabled = enabled;
    }

    public Fragment getFragment() {

        return this.fragment;
    }

    public Activity getActivity() {

        return this.activity;
    }

    public boolean isEnabled() {

        return this.enabled;
    }
}
