package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.regex.Pattern;

import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.skin.SkinManager;

/**
 * Theme of a picture skin (store wallpaper or self-made skin). SkinHelper copies its pictures to
 * the app's files directory as port_bg.png / land_bg.png (the keyboard loads them itself, as
 * hasSkin is true), the control panel pictures as controller_port_bg / controller_land_bg and its
 * properties as temp.properties. Key and colour values come from those properties where they hold
 * them, else from the base theme.
 */
public class WallpaperTheme extends AbstractTheme {

    private static final String TEMP_PROPERTIES = "temp.properties";

    private IResourcesManager.FileInfos mFileInfos;

    public WallpaperTheme() {
        initFileInfos(getBgPath(App.instance, TEMP_PROPERTIES));
    }

    /**
     * Reads the skin's properties file; a null or missing path leaves the theme without them.
     */
    public void initFileInfos(String tempPropertiesPath) {
        mFileInfos = null;
        if (tempPropertiesPath != null) {
            File file = new File(tempPropertiesPath);
            if (file.exists()) {
                mFileInfos = ThemeFileParser.parse(file);
            }
        }
    }

    /**
     * Absolute path of a file in the app's files directory.
     */
    public static String getBgPath(Context context, String fileName) {
        return context.getFileStreamPath(fileName).getAbsolutePath();
    }

    @Override
    public boolean hasSkin() {
        return true;
    }

    @Override
    public boolean isKeyboardBackgroundScaled() {
        return mFileInfos != null && mFileInfos.getKeyboardBackgroundScale();
    }

    @Override
    public Drawable getKeyboardBackground(Context context) {
        return getKeyboardBackground(context, true);
    }

    @Override
    public Drawable getKeyboardBackground(Context context, boolean isPortrait) {
        File file = context.getFileStreamPath(isPortrait ? SkinManager.PORT_BG : SkinManager.LAND_BG);
        Drawable drawable = null;
        if (file.exists()) {
            drawable = ImageManager.getDrawableOld(file.getAbsolutePath(), false);
        }
        return drawable != null ? drawable : super.getKeyboardBackground(context, isPortrait);
    }

    @Override
    public Drawable getCandidateControllerViewBackground(Context context, boolean isLand) {
        File file = context.getFileStreamPath(isLand ? SkinManager.LAND_CONTROLLER_BG : SkinManager.PORT_CONTROLLER_BG);
        Drawable drawable = null;
        if (file.exists() && file.length() > 0) {
            drawable = ImageManager.getDrawableOld(file.getAbsolutePath(), false);
        }
        return drawable != null ? drawable : super.getCandidateControllerViewBackground(context, isLand);
    }

    /** Keys are a light shade over the skin's picture, which shows through them. */
    @Override
    public Drawable getKeyBackground(Context context, boolean function, boolean fullLayout) {
        return context.getResources().getDrawable(R.drawable.keybg_wallpaper);
    }

    /** The key-top colour chosen with the skin (white unless set). */
    @Override
    public int getKeyColor(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS)
                .getInt("keyboard_preview_keytop_color", Color.WHITE);
    }

    @Override
    public int getKeyTextColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeTextColors(), getKeyColor(context));
    }

    @Override
    public int getFlickKeyTextColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeFlickTextColors(), Color.WHITE);
    }

    @Override
    public int getCandidateTextColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeCandidateTextColors(),
                super.getCandidateTextColor(context));
    }

    @Override
    public int getCandidateIconColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeCandidateIconColors(),
                super.getCandidateIconColor(context));
    }

    @Override
    public int getCandidateIconSelectedColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeCandidateIconSelectedColors(),
                super.getCandidateIconSelectedColor(context));
    }

    @Override
    public int getCandidateLineDivideLineColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeCandidateLineDivideLineColors(),
                super.getCandidateLineDivideLineColor(context));
    }

    @Override
    public int getNormalKeyDivideLineColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeNormalKeyDivideLineColors(),
                super.getNormalKeyDivideLineColor(context));
    }

    @Override
    public int getFlickModeFunctionKeyDivideLineColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeFlickModeFunctionKeyDivideLineColors(),
                super.getFlickModeFunctionKeyDivideLineColor(context));
    }

    @Override
    public int getEmojiBackgroundColor(Context context) {
        return getColor(mFileInfos == null ? null : mFileInfos.getThemeEmojiBackgroundColors(),
                super.getEmojiBackgroundColor(context));
    }

    @Override
    public int getKeyboardMusicId(Context context) {
        int[] ids = mFileInfos == null ? null : mFileInfos.getMusicId();
        return ids != null && ids.length > 0 ? ids[0] : super.getKeyboardMusicId(context);
    }

    @Override
    public boolean isKeyboardMusicLocked(Context context) {
        boolean[] locked = mFileInfos == null ? null : mFileInfos.isMusicLocked();
        return locked != null && locked.length > 0 ? locked[0] : super.isKeyboardMusicLocked(context);
    }

    /**
     * First entry of a properties colour list ("rrggbb"), made opaque; the default otherwise.
     */
    private static int getColor(String[] colors, int defaultValue) {
        if (colors == null || colors.length == 0 || colors[0] == null) {
            return defaultValue;
        }
        String color = "ff" + colors[0].trim();
        if (Pattern.compile("[A-Fa-f0-9]{6}").matcher(colors[0].trim()).matches()) {
            return SkinManager.getHexIntFromStringByDecode(color);
        }
        return defaultValue;
    }
}
