package jp.obdanor.simeji.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.newsetting.PreferenceUtil;
import jp.obdanor.simeji.skin.entity.Skin;

/**
 * Holds the keyboard's current theme. The settings side writes the choice into the multi-process
 * preferences "share_process_theme" (see SkinHelper); init reads them back and builds the theme:
 * theme_from_type 0 = old built-in (theme_preference indexes LocalThemeUtil.LOCAL_THEME_NAME),
 * 1 = external theme APK (theme_extpackage, theme_name), 2 = downloaded resource skin copied to the
 * inner folder (theme_preference_str is its id, theme_name its name), 3 = new built-in
 * (theme_preference indexes LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME) or the wallpaper theme.
 */
public class ThemeManager {

    /** Stored as ordinals; the first four index LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME. */
    public enum THEME_TYPE {
        DEFAULT, TOGGLE_WHITE, TOGGLE_MATERIAL_BLACK, TOGGLE_MATERIAL_WHITE, TOGGLE_WALLPAPER
    }

    /** Stored as ordinals; they index LocalThemeUtil.LOCAL_THEME_NAME. */
    public enum THEME_TYPE_OLD {
        DEFAULT, TOGGLE_GREY, TOGGLE_KINOKO, TOGGLE_PINK, TOGGLE_SAKURA, TOGGLE_BLACK
    }

    private static ThemeManager sInstance;

    private ITheme mCurTheme;
    private final List<IThemeListener> mListeners = new ArrayList<IThemeListener>();

    private ThemeManager() {
    }

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    /**
     * Rebuilds the current theme from the shared theme preferences.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = appContext.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS);
        int fromType = prefs.getInt("theme_from_type", -1);
        int preference = prefs.getInt("theme_preference", THEME_TYPE.DEFAULT.ordinal());
        String themeName = prefs.getString("theme_name", null);
        if (mCurTheme == null) {
            // A file theme samples the current theme while it is built (getCandidateHeaderBackgroundColor).
            mCurTheme = new DefaultTheme();
        }
        ITheme theme = null;
        switch (fromType) {
            case 0:
                if (preference >= 0 && preference < LocalThemeUtil.LOCAL_THEME_LEN) {
                    theme = new SelectedThemeFromLocal(appContext, LocalThemeUtil.LOCAL_THEME_NAME[preference]);
                }
                break;
            case 1:
                String pkg = prefs.getString("theme_extpackage", null);
                if (pkg != null && themeName != null) {
                    theme = getThemeByType(appContext, pkg, themeName);
                }
                break;
            case 2:
                String id = prefs.getString("theme_preference_str", null);
                if (id != null && themeName != null) {
                    SelectedThemeFromExtFile extFile = new SelectedThemeFromExtFile(appContext, id, themeName, true);
                    if (extFile.mIsvaluable) {
                        theme = extFile;
                    }
                }
                break;
            case 3:
                theme = getNewUiTheme(preference);
                break;
            default:
                break;
        }
        if (theme == null) {
            theme = new DefaultTheme();
        }
        theme.init(appContext);
        mCurTheme = theme;
    }

    private ITheme getNewUiTheme(int preference) {
        if (preference == THEME_TYPE.TOGGLE_WALLPAPER.ordinal()) {
            return new WallpaperTheme();
        }
        if (preference == THEME_TYPE.TOGGLE_MATERIAL_BLACK.ordinal()
                || preference == THEME_TYPE.TOGGLE_MATERIAL_WHITE.ordinal()) {
            return new MaterialDefaultTheme(LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME[preference]);
        }
        if (preference >= 0 && preference < LocalThemeUtil.LOCAL_NEW_UI_THEME_LEN) {
            return new DefaultTheme(LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME[preference]);
        }
        return null;
    }

    /**
     * The theme in use, built from the preferences on first use.
     */
    public ITheme getCurTheme() {
        if (mCurTheme == null) {
            init(App.instance);
        }
        return mCurTheme;
    }

    /**
     * The theme of a theme APK, or a DefaultTheme when the package or its key images are missing.
     */
    public ITheme getThemeByType(Context context, String pkg, String themeName) {
        SelectedThemeFromExtAPK theme = new SelectedThemeFromExtAPK(context, pkg, themeName);
        return theme.mIsvaluable ? theme : new DefaultTheme();
    }

    /**
     * The theme of a skin, taken from its APK or from its unzipped folder (named by note, else by
     * id), without looking at the current choice. A DefaultTheme comes back when the skin's files
     * don't make a usable theme.
     */
    public ITheme getThemeNotSearchDB(Context context, Skin skin, String themeName) {
        ITheme theme = null;
        if (themeName != null) {
            if (skin.isApk()) {
                theme = getThemeByType(context, skin.note, themeName);
            } else {
                String folder = skin.id;
                if (skin.note != null && ThemeFromFileResManager.getInstance().getFileInfo(skin.note) != null) {
                    folder = skin.note;
                }
                SelectedThemeFromExtFile extFile = new SelectedThemeFromExtFile(context, folder, themeName, false);
                if (extFile.mIsvaluable) {
                    theme = extFile;
                }
            }
        }
        if (theme == null) {
            theme = new DefaultTheme();
        }
        theme.init(context);
        return theme;
    }

    public void register(IThemeListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregister(IThemeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void notifyThemeChanged() {
        List<IThemeListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<IThemeListener>(mListeners);
        }
        for (IThemeListener listener : listeners) {
            listener.onChangeTheme();
        }
    }

    /**
     * True while the user has the secret (security) input mode on.
     */
    public boolean getSecurityMode() {
        return SimejiPreference.getBooleanPreference(App.instance, PreferenceUtil.KEY_SECRET_MODE, false);
    }
}
