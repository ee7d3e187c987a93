package com.talrabex.android.input.simeji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Keeps the install referrer that the store broadcasts after installing (INSTALL_REFERRER), which
 * the heartbeat request reports. The same referrer serves the attribution parameter.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    static final String KEY_REFERRER = "key_install_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KEY_REFERRER, referrer).commit();
        }
    }

    /** The stored referrer, encoded for a URL query; empty when none came. */
    public static String getReferrer(Context context) {
        return Uri.encode(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_REFERRER, ""));
    }

    public static String getAppsFlyerReferrer(Context context) {
        return getReferrer(context);
    }
}
