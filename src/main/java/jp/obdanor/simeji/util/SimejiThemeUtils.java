package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.theme.ThemeManager;

/**
 * Looks up theme resources by name in this app or in a theme/skin APK, and applies the theme of
 * such an APK.
 */
public class SimejiThemeUtils {

    /** The context of an installed APK, or null when it is not installed. */
    public static Context getExtApkContext(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        if (packageName.equals(context.getPackageName())) {
            return context;
        }
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The colour named resName in packageName, or 0 when there is none. */
    public static int getColorByResName(Context context, String packageName, String resName) {
        return getColorByResName(context, packageName, resName, 0);
    }

    /** The colour named resName in packageName, or defColor when there is none. */
    public static int getColorByResName(Context context, String packageName, String resName, int defColor) {
        if (context == null) {
            return defColor;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(resName, "color", packageName);
        if (id == 0) {
            return defColor;
        }
        try {
            return res.getColor(id);
        } catch (Resources.NotFoundException e) {
            return defColor;
        }
    }

    /** The drawable named resName in packageName, or null when there is none. */
    public static Drawable getDrawableByResName(Context context, String packageName, String resName) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(resName, "drawable", packageName);
        if (id == 0) {
            return null;
        }
        try {
            return res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** As above, but gives def when the package has no such drawable. */
    public static Drawable getDrawableByResName(Context context, String packageName, String resName, Drawable def) {
        Drawable drawable = getDrawableByResName(context, packageName, resName);
        return drawable != null ? drawable : def;
    }

    /** Applies the skin skinName of the skin APK packageName, with the given keytop colour. */
    public static void setSkin(Context context, String packageName, String skinName, String skinId, int keytopColor) {
        apply(context, packageName, skinName, -1, keytopColor);
    }

    /** Applies the theme themeName (id themeId) of the theme APK packageName. */
    public static void setTheme(Context context, String packageName, String themeName, int themeId, int keytopColor) {
        apply(context, packageName, themeName, themeId, keytopColor);
    }

    private static void apply(Context context, String packageName, String name, int id, int keytopColor) {
        context.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).edit()
                .putInt("keyboard_preview_keytop_color", keytopColor).commit();
        SharedPreferences.Editor editor = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("theme_from_type", 1);
        editor.putString("theme_extpackage", packageName);
        editor.putString("theme_name", name);
        if (id != -1) {
            editor.putInt("theme_preference", id);
        }
        editor.commit();
        ThemeManager.getInstance().init(context);
        ThemeManager.getInstance().notifyThemeChanged();
        SimejiPreference.setIsKeyboardRefresh(context, true);
    }
}
