/*
 * Static helpers that read and write values in one private SharedPreferences file holding skin
 * state, together with the key names used there. Each getter and setter opens the file again from
 * the context's application context, so callers need no instance and any Context will do. When a
 * key is absent, the getters return the given default, or null for the two-argument getString.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 主要用于存储
 */
public class SkinPreferences {

    /**
     * 管理皮肤的SharedPreferences的名称
     */
    private static final String KEY_SKIN_PREFER_NAME = "simeji_skin_spef";

    /**
     * 判断皮肤和预览数据是否准备好
     */
    public static final String KEY_DATA_PREPARE = "key_skindata_prepare";

    /**
     * self 皮肤图
     */
    public static final String KEY_SELF_SKIN_MAX_ID = "key_self_skin_max_id";

    /**
     * 本地皮肤数据id
     */
    public static final String KEY_LOCAL_SKIN_DATA_ID = "key_local_skin_data_id";

    /**
     * 本地last use skin id
     */
    public static final String KEY_LOCAL_SKINID = "key_local_skinid";

    public static final String KEY_SD_SHARE_SKIN_NUM = "key_sd_share_skin_num";

    /**
     * Returns null when the key has never been written. Callers that want a different fallback use
     * the three-argument overload.
     */
    public static String getString(Context context, String key) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getString(key, null);
        }
        return null;
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getString(key, def);
        }
        return def;
    }

    /**
     * As with every typed getter here, a key stored under a different type makes SharedPreferences
     * throw ClassCastException rather than return def.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getBoolean(key, def);
        }
        return def;
    }

    public static int getInt(Context context, String key, int def) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getInt(key, def);
        }
        return def;
    }

    public static long getLong(Context context, String key, long def) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getLong(key, def);
        }
        return def;
    }

    /**
     * commit() writes to disk synchronously on the calling thread, and its boolean result is not
     * checked. The other save methods behave the same way.
     */
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            Editor edit = pref.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    /**
     * Each save call commits once, so saving several keys in a row writes the file once per call.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            Editor edit = pref.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    /**
     * Passing null as the value removes the key, after which getString returns its default.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            Editor edit = pref.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                KEY_SKIN_PREFER_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            Editor edit = pref.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

}
