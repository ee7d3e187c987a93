/*
 * Typed static accessors over a Tray module preference store named after the app's package, plus
 * the handling of the user id. Each static helper builds a fresh instance through
 * getDefaultPreferences and reads or writes one key. preferenceMigrate moves KEY_USER_ID from
 * SimejiPreference into this store and deletes the old entry. getUserId and saveUserId are
 * synchronized on the class. They read the id here and fall back to, or copy it to, storage
 * through SimejiPreference.
 */
package com.talrabex.android.input.simeji.util;

import android.content.Context;

import jp.obdanor.simeji.ad.utils.AdPreference;

import net.grandcentrix.tray.TrayModulePreferences;

public class SimejiMutiPreference extends TrayModulePreferences {

    public static final String TAG = "TrayModulePreferences";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_INVITATION_SWITCH_SKIN = "key_invitation_skin_switch";
    public static final String KEY_INVITATION_SWITCH_FLICK = "key_invitation_flick_switch";
    public static final String KEY_INVITATION_SWITCH_PREMIUM = "key_invitation_premium_switch";
    public static final String KEY_INVITATION_SWITCH_ALL = "key_invitation_all_switch";

    public static final String KEY_INVITATION_COST_SKIN = "key_invitation_cost_skin";
    public static final String KEY_INVITATION_COST_FLICK = "key_invitation_cost_flick";
    public static final String KEY_INVITATION_COST_PREMIUM = "key_invitation_cost_premium";
    public static final String KEY_INVITATION_APPFLY_INVITECODE = "key_invitation_appfly_invitecode";
    public static final String KEY_LOCAL_SKINID = "key_local_skinid";

    public static final String KEY_APLY_SKIN_NAME = "key_aply_skin_name";
    public static final String MAIN_AD_REQUEST_COUNT = "ad_request_count";
    public static final String MAIN_AD_REQUEST_DATE = "ad_request_date";

    /**
     * The Tray constructor receives this version. When it changes, Tray calls onUpgrade with the
     * old and new numbers, and both callbacks here only log, so stored data is left as is.
     */
    public static final int VERSION = 1;

    public SimejiMutiPreference(Context context) {
        // The module name is the package name, so every instance built here sees the same data.
        super(context, context.getPackageName(), VERSION);
    }

    @Override
    protected void onCreate(int version) {
        Logging.D(TAG, "onCreate");
    }

    @Override
    protected void onUpgrade(int oldVersion, int newVersion) {
        Logging.D(TAG, "onUpgrade");
    }

    public static SimejiMutiPreference getDefaultPreferences(Context context) {
        // A new instance is created on every call, with no caching.
        return new SimejiMutiPreference (context);
    }

    public static void preferenceMigrate(Context context) {
        // The move happens only when the old store still holds the key.
        boolean migrate = SimejiPreference.findPreference(context, KEY_USER_ID);
        if (migrate) {
            Logging.D(TAG, "preferenceMigrate:UUID");

            String value = SimejiPreference.getString(context, KEY_USER_ID, null);
            if (value != null) {
                saveString(context, KEY_USER_ID, value);
            }
            // The old entry is removed even when its value was null, so it does not linger.
            SimejiPreference.remove(context, KEY_USER_ID);
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SimejiMutiPreference preferences = getDefaultPreferences(context);
        preferences.put(key, value);
    }

    public static void saveFloat(Context context, String key, float value) {
        SimejiMutiPreference preferences = getDefaultPreferences(context);
        preferences.put(key, value);
    }

    public static float getFloat(Context context, String key, float def) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        float result = preferences.getFloat(key, def);
        return result;
    }

    public static void saveString(Context context, String key , String value) {
        SimejiMutiPreference preferences = getDefaultPreferences(context);
        preferences.put(key, value);
    }

    public static String getString(Context context, String key, String def) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        String result = preferences.getString(key, def);
        return result;
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        boolean result = preferences.getBoolean(key, def);
        return result;
    }

    public static void saveInt(Context context, String key, int value) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        preferences.put(key, value);
    }

    public static int getInt(Context context, String key, int def) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        return preferences.getInt(key, def);
    }

    public static void saveLong(Context context, String key , long value) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        preferences.put(key, value);
    }

    public static long getLong(Context context, String key, long def) {
        SimejiMutiPreference preferences = SimejiMutiPreference.getDefaultPreferences(context);
        return preferences.getLong(key, def);
    }

    /**
     * The class lock is shared with saveUserId, so a read cannot interleave with the creation of
     * an id in this process.
     */
    public static synchronized String getUserId(Context context) {
        String uuid = getString(context, SimejiMutiPreference.KEY_USER_ID, null);
        Logging.D(TAG, "getUserId:" + uuid);

        if (uuid == null) {
            // The id found on storage is returned but not copied into this store; saveUserId does
            // that copy.
            uuid = SimejiPreference.readUseridFromStrage();
        }
        return  uuid;
    }

    public static synchronized void saveUserId(Context context) {
        String uuid = getString(context, SimejiMutiPreference.KEY_USER_ID, null);

        // When an id already exists here, the only work is to make sure storage also has a copy.
        if (uuid != null) {
            if (!SimejiPreference.existUserIdOnStrage()) {
                SimejiPreference.writeUseridToStorage(uuid, true);
            }
        } else {
            //初回起動時の時刻を保存
            AdPreference.saveLong(context, "opt_ad_newtime",
                    System.currentTimeMillis());
            //新規ユーザーのフラグ設定
            AdPreference.saveBoolean(context, "opt_ad_newuser", true);

            // No id in this store means it is treated as a new user: the time and the flag above
            // are recorded first. Then any id already on storage is reused, and only when storage
            // has none is a new one created and written there.
            uuid = SimejiPreference.readUseridFromStrage();
            if (uuid == null) {
                uuid = SimejiPreference.createId();
                SimejiPreference.writeUseridToStorage(uuid, true);
            }
            // The id is saved here last, so the next getUserId call finds it without touching
            // storage.
            saveString(context, SimejiMutiPreference.KEY_USER_ID, uuid);
        }
    }
}
