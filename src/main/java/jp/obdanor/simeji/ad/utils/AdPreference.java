/*
 * Wraps one private SharedPreferences file, named by KEY_AD_PREFER_NAME, with static typed getters
 * and setters keyed by caller-supplied strings. It also has a pair of methods that keep one
 * boolean flag in the same file through App.instance. Every method looks the file up again through
 * the application context, so callers may pass any Context and no handle is kept between calls.
 * Getters fall back to the caller's default when the handle is null or the key is absent. Setters
 * write with commit, so a read right after a save sees the new value.
 */
package jp.obdanor.simeji.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.App;

public class AdPreference {
    private static final String KEY_AD_PREFER_NAME = "simeji_ad_spef";

    /**
     * Returns null both when the key is missing and when the stored value is null; the
     * three-argument overload gives a fallback instead.
     */
    public static String getString(Context application, String key) {
        String value = null;
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            value = p.getString(key, null);
        }
        return value;
    }

    public static String getString(Context application, String key, String def) {
        String value = def;
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            value = p.getString(key, def);
        }
        return value;
    }

    public static boolean getBoolean(Context application, String key, boolean def) {
        boolean ret = def;
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            ret = p.getBoolean(key, def);
        }
        return ret;
    }

    public static int getInt(Context application, String key, int def) {
        int ret = def;
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            ret = p.getInt(key, def);
        }
        return ret;
    }

    public static long getLong(Context application, String key, long def) {
        long ret = def;
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            ret = p.getLong(key, def);
        }
        return ret;
    }

    /**
     * commit blocks the calling thread until the write finishes and its boolean result is dropped,
     * so a failed write goes unnoticed; the same holds for every save method below.
     */
    public static void saveLong(Context application, String key, long value) {
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor e = p.edit();
            e.putLong(key, value);
            e.commit();
        }
    }

    public static void saveInt(Context application, String key, int value) {
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor e = p.edit();
            e.putInt(key, value);
            e.commit();
        }
    }

    public static void saveString(Context application, String key, String value) {
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor e = p.edit();
            e.putString(key, value);
            e.commit();
        }
    }

    public static void saveBoolean(Context application, String key, boolean value) {
        SharedPreferences p = application.getApplicationContext().getSharedPreferences(KEY_AD_PREFER_NAME,
                Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor e = p.edit();
            e.putBoolean(key, value);
            e.commit();
        }
    }

    private static final String KEY_FB_INSTALLED_STATUS = "key_fb_installed";

    /**
     * Uses App.instance instead of a passed Context, so it throws if that static field is still
     * null when the file is looked up.
     */
    public static void saveFBInstallStatus(boolean installed) {
        saveBoolean(App.instance, KEY_FB_INSTALLED_STATUS, installed);
    }

    /**
     * Defaults to true, so until saveFBInstallStatus has run once the flag reads as installed.
     */
    public static boolean getFBInstallStatus() {
        return getBoolean(App.instance, KEY_FB_INSTALLED_STATUS, true);
    }
}
