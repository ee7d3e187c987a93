/*
 * Keeps one shared instance that looks up plain keytop drawables and stores a "need refresh" flag.
 * The flag lives in SharedPreferences opened with MODE_MULTI_PROCESS, so it can be set in one
 * process and read in another. It reads false until setNeedRefreshInterProcess writes it.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

/**
 * キー上の色のカスタマイズに関わるリソース周りの管理を行うクラスです
 */
public final class KeyTopColorManager {

    private static final KeyTopColorManager _INSTANCE = new KeyTopColorManager();

    private KeyTopColorManager() {
    }

    public static final String PREFS_NAME_KEYTOP_COLOR_MANAGER = "PREFS_NAME_KEYTOP_COLOR_MANAGER";  //$NON-NLS-1$
    public static final String PREFS_KEY_NEED_REFRESH_KEYTOP_COLOR = "PREFS_KEY_NEED_REFRESH_KEYTOP_COLOR";  //$NON-NLS-1$

    public static KeyTopColorManager getInstance() {
        return _INSTANCE;
    }


    /**
     * Looks up the drawable named keyName plus "_b", for example "keys_a" gives "keys_a_b". It
     * returns null for a null name, for any name containing keys_shift, or when getIdentifier
     * returns 0 because the resource is absent.
     */
    public Drawable getMappedNonShadowDrawable(Context applicationContext, String keyName) {
        if (keyName == null || keyName.contains("keys_shift")) {
            return null;
        }

        final String key = keyName + "_b";
        final int id = applicationContext.getResources().getIdentifier(key, "drawable", applicationContext.getPackageName());  //$NON-NLS-1$
        if (id != 0) {
            return applicationContext.getResources().getDrawable(id);
        } else {
            return null;
        }
    }

    public void setNeedRefreshInterProcess(Context applicationContext, boolean needRefresh) {
        final Context ctx = applicationContext;
        final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME_KEYTOP_COLOR_MANAGER, Context.MODE_MULTI_PROCESS);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFS_KEY_NEED_REFRESH_KEYTOP_COLOR, needRefresh);
        // commit writes synchronously, so the flag is on disk before this returns.
        editor.commit();
    }

    public boolean getNeedRefreshInterProcess(Context applicationContext) {
        final Context ctx = applicationContext;
        final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME_KEYTOP_COLOR_MANAGER, Context.MODE_MULTI_PROCESS);
        final boolean needRefresh = prefs.getBoolean(PREFS_KEY_NEED_REFRESH_KEYTOP_COLOR, false);
        return needRefresh;
    }
}
