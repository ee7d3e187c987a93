/*
 * Static helpers that read and write typed values in one private SharedPreferences file, reached
 * through the application context. Getters return the caller's default when a key is absent,
 * except the two-argument getString, which returns null. Setters commit synchronously. setObject
 * and getObject store an arbitrary object as Base64 text of its Java serialization, so a key
 * written by one must only be read by the other. The public constants name entries kept in this
 * file.
 */
package com.talrabex.android.input.simeji.util;

import android.util.Base64;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SimejiExtPreferences {
    /**
     * This is the name of the file on disk. Changing it leaves every stored value behind under the
     * old name.
     */
    private static final String KEY_EXT_PREFER_NAME = "simeji_ext_pref";

    /**
     * The string values, not the constant names, are what gets stored. Changing a value makes data
     * saved under the old text unreachable.
     */
    public static final String KEY_HOMEACTIVITY_SHOW_TIMES = "key_invitation_show_times";
    public static final String KEY_INVITATION_SHOW_RED_POINT = "key_invitation_show_red_point";
    public static final String KEY_INVITATION_SHOW_COSTCODE = "key_invitation_show_costcode";
    public static final String KEY_INVITATION_SHOW_HOMEWRITECODE = "key_invitation_show_homewritecode";
    public static final String KEY_INVITATION_SHOW_UNLOCKFLICK = "key_invitation_show_unlockflick";
    public static final String KEY_INVITATION_SHOW_WRITECODE = "key_invitation_show_writecode";
    public static final String KEY_INVITATION_SHOW_NEW = "key_invitation_show_new";
    public static final String KEY_INVITATION_FLICK_DATA = "key_invitation_flick_data";
    public static final String KEY_INVITATION_INVITED_COUNT = "key_invitation_invited_count";
    public static final String KEY_INVITATION_INVITED_CHANCE = "key_invitation_invited_chance";
    public static final String KEY_INVITATION_INVITED_CODE = "key_invitation_invited_code";

    public static String getString(Context context, String key) {
        // The application context is used, so passing an Activity or a Service reaches the same
        // file.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        // This overload has no default, so a missing key yields null.
        return preferences != null ? preferences.getString(key , null) : null;
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getString(key , def) : def;
    }

    public static boolean getBoolean(Context context, String key , boolean defValue) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getBoolean(key , defValue) : defValue;
    }

    public static int getInt(Context context, String key , int defValue) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getInt(key , defValue) : defValue;
    }

    public static long getLong(Context context, String key , long defValue) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        return preferences != null ? preferences.getLong(key , defValue) : defValue;
    }


    public static void saveLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            // commit writes to disk before returning, so the value is persisted when the method
            // ends, but the calling thread blocks until then.
            editor.commit();
        }
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void saveString(Context context, String key , String value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key , value);
            editor.commit();
        }
    }

    public static void saveBoolean(Context context, String key , boolean value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key , value);
            editor.commit();
        }
    }

    /**
     * obj must be Serializable. Otherwise writeObject throws an IOException, which is only
     * printed, and nothing is stored.
     */
    public static void setObject(Context context, String key, Object obj) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // The flag value 0 is Base64.DEFAULT, which may insert line breaks. getObject decodes
            // with the same flag, so the two must stay matched.
            String str = new String(Base64.encode(baos.toByteArray(), 0));
            // This store is not null-checked, unlike the typed setters above.
            preferences.edit().putString(key, str).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(KEY_EXT_PREFER_NAME, Context.MODE_PRIVATE);
        // An absent key reads as an empty string, so no data is available to deserialize.
        String base64Str = preferences.getString(key, "");
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(base64Str, 0));
        Object obj = null;
        // Any exception while opening the stream or reading the object is caught and printed, and
        // null is returned. Callers must handle null and cast the result to the type they stored.
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}
