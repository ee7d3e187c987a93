package com.talrabex.android.input.simeji.controlpanel;

import android.content.SharedPreferences;

/**
 * Preference helpers of the control panel above the keyboard.
 */
public class ControlpanelUtil {

    /** True while the panel is shown to a user who has never chosen to show or hide it. */
    public static boolean mIsFirstUser = false;

    public static void savePreferenceValue(SharedPreferences prefs, String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }
}
