/*
 * Applies a chosen keyboard skin by writing its identity into the multi-process
 * "share_process_theme" preferences, recording it in the local skin database, and copying its
 * background, controller and properties files into inner storage. applySelfSkin handles a
 * user-made skin built from portrait and landscape image files, and passes the images to setSkin.
 * applyByThemeId routes by source: APK skins and a fixed set of built-in IDs are written directly,
 * while other ptType 0 and 1 skins are handed to applyStoreSkin. Together these methods set the
 * keys theme_preference, theme_preference_str, theme_from_type, theme_name and theme_extpackage,
 * plus flick_pref_color_index and its previous value, which form the shared state every path
 * writes.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.IResourcesManager;
import jp.obdanor.simeji.theme.LocalThemeUtil;
import jp.obdanor.simeji.theme.ThemeFromFileResManager;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.Util;

/**
 * Holds only static methods and keeps no state of its own; everything it changes lives in
 * preferences, the database and files.
 */
public class SkinHelper {

    /**
     * Applies a user-made skin whose port and land fields are image file paths. The flick index,
     * keytop colour, database row and theme keys are all saved before the image files are checked.
     * If either image is missing, only a toast is shown and no files are copied.
     */
    public static void applySelfSkin(Context context, Skin skin) {
        SkinManager.addPath(skin);
        // Nothing on this editor is written until the commit after all theme keys are put.
        SharedPreferences.Editor share_process_theme = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS).edit();
        // The current flick index (14 when unset) is saved as the previous index before it is
        // replaced by the skin's flickId, so the earlier choice is kept under
        // flick_prev_pref_color_index.
        SimejiPreference.saveIntAboutThemePreference(context, "flick_prev_pref_color_index", SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 14));
        SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", skin.flickId);
        // The keytop colour lives in its own preference file and is committed at once, apart from
        // the theme editor.
        context.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).edit().putInt("keyboard_preview_keytop_color", skin.textColor).commit();
        // The time stamp is set before the database row is built from this skin, so the row
        // records when it was applied.
        skin.time = System.currentTimeMillis();
        new LocalSkinOperator(context).addSkin(new LocalSkinContent(skin));
        SimejiMutiPreference.saveString(context, "key_local_skinid", skin.id);
        // The literal "self_skin" is stored as the applied name instead of skin.name, which goes
        // to theme_preference_str below.
        SimejiMutiPreference.saveString(context, "key_aply_skin_name", "self_skin");
        share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE.TOGGLE_WALLPAPER.ordinal());
        share_process_theme.putString("theme_preference_str", skin.name);
        share_process_theme.putInt("theme_from_type", 3);
        // Putting null removes the key, so a theme name or extension package left by an earlier
        // APK or store skin does not survive.
        share_process_theme.putString("theme_name", null);
        share_process_theme.putString("theme_extpackage", null);
        share_process_theme.commit();
        File port = new File(skin.port);
        File land = new File(skin.land);
        // Both orientations must exist on disk; otherwise none of the files below are touched.
        if (port != null && port.exists() && land != null && land.exists()) {
            // Each optional file is either copied into inner storage under a fixed name or
            // deleted, so nothing from a previously applied skin is left behind.
            if (skin.portController != null) {
                SkinManager.copyTempFileFromSDToInnerFile(context, skin.portController, "controller_port_bg");
            } else {
                SkinManager.delete(context, "controller_port_bg");
            }
            if (skin.landController != null) {
                SkinManager.copyTempFileFromSDToInnerFile(context, skin.landController, "controller_land_bg");
            } else {
                SkinManager.delete(context, "controller_land_bg");
            }
            if (skin.tempProperties != null) {
                SkinManager.copyTempFileFromSDToInnerFile(context, skin.tempProperties, "temp.properties");
            } else {
                SkinManager.delete(context, "temp.properties");
            }
            // An IOException from copying is only printed; the preferences and database row
            // written above stay in place.
            try {
                setSkin(context, port, land);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Util.showToast(context, R.string.skin_make_filenotexist);
        }
    }

    /**
     * Opens the portrait file, hands the stream to SkinManager.copyPort and closes it, then does
     * the same for the landscape file with copyLand. If a copy throws, the finally block closes
     * whichever stream was opened last. IOException is passed on to the caller.
     */
    private static void setSkin(Context context, File port, File land) throws IOException {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(port);
            SkinManager.copyPort(context, stream);
            stream.close();
            stream = new FileInputStream(land);
            SkinManager.copyLand(context, stream);
            stream.close();
        } catch (IOException e) {
            throw e;
        } catch (Exception e2) {
            // other failures are ignored
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies a skin picked from a list. themeID starts as the value SkinManager decodes from
     * skin.id. For non-APK skins it is replaced by the id from getThemeIdAndName when one is
     * found, and it then decides how the flick index is set at the end.
     */
    public static void applyByThemeId(Context context, Skin skin, boolean noUseServerFile) {
        Integer themeID = SkinManager.getHexIntFromStringByDecode(skin.id);
        // getSkinName may overwrite skin.id with the first id of the matching theme file. Every
        // use of skin.id from here on sees that value, while themeID was decoded from the id as it
        // was before.
        String theName = getSkinName(skin);
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        // Local skins are always recorded. Other skins are recorded unless their categoryType is
        // 10, 11 or 12.
        if (skin.isLocal()) {
            localSkinOperator.addSkin(new LocalSkinContent(skin.id, skin.name, skin.ptType, skin.type, System.currentTimeMillis(), skin.note, skin.skuId, skin.version, skin.flickId, skin.textColor));
        } else if (!(skin.categoryType == 10 || skin.categoryType == 11 || skin.categoryType == 12)) {
            localSkinOperator.addSkin(new LocalSkinContent(skin.id, skin.name, skin.ptType, skin.type, System.currentTimeMillis(), skin.note, skin.skuId, skin.version, skin.flickId, skin.textColor));
        }
        SimejiMutiPreference.saveString(context, "key_local_skinid", skin.id);
        SimejiMutiPreference.saveString(context, "key_aply_skin_name", skin.name);
        Logging.D("liyan", "id:" + skin.id);
        // Nothing is put on this editor before the branches that hand off to applyStoreSkin, which
        // opens and commits its own editor.
        SharedPreferences.Editor share_process_theme = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS).edit();
        // An APK skin stores the decoded id as theme_preference and as a string; for example, an
        // id decoding to 7 gives "FROM_APK_7", with theme_from_type 1.
        if (skin.isApk()) {
            share_process_theme.putInt("theme_preference", themeID);
            share_process_theme.putInt("theme_from_type", 1);
            share_process_theme.putString("theme_preference_str", "FROM_APK_" + themeID);
            if (skin.portController != null) {
                SkinManager.copyTempFileFromSDToInnerFile(context, skin.portController, "controller_port_bg");
            } else {
                SkinManager.delete(context, "controller_port_bg");
            }
            if (skin.landController != null) {
                SkinManager.copyTempFileFromSDToInnerFile(context, skin.landController, "controller_land_bg");
            } else {
                SkinManager.delete(context, "controller_land_bg");
            }
            SimejiPreference.setIsSkinRefresh(context, true);
        } else if (skin.ptType == 1) {
            if (skin.id.equals("skinid_default_toggle_material_white")) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE.TOGGLE_MATERIAL_WHITE.ordinal());
                share_process_theme.putInt("theme_from_type", 3);
                share_process_theme.commit();
                SimejiPreference.setIsSkinRefresh(context, true);
            } else if (skin.id.equals("skinid_default_toggle_material_black")) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE.TOGGLE_MATERIAL_BLACK.ordinal());
                share_process_theme.putInt("theme_from_type", 3);
                share_process_theme.commit();
                SimejiPreference.setIsSkinRefresh(context, true);
            } else if (skin.id.equals("skinid_default_toggle_white")) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE.TOGGLE_WHITE.ordinal());
                share_process_theme.putInt("theme_from_type", 3);
                share_process_theme.commit();
                SimejiPreference.setIsSkinRefresh(context, true);
            } else if (skin.id.equals("skinid_default_toggle_normal")) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE.DEFAULT.ordinal());
                share_process_theme.putInt("theme_from_type", 3);
                share_process_theme.commit();
                SimejiPreference.setIsSkinRefresh(context, true);
            } else if (skin.id.equals("541ff05150f09f542e000007")) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE_OLD.TOGGLE_PINK.ordinal());
                share_process_theme.putInt("theme_from_type", 0);
                share_process_theme.commit();
                SimejiPreference.setIsSkinRefresh(context, true);
            } else if (skin.id.equals("53d9a92950f09fbb4b000061")) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE_OLD.TOGGLE_BLACK.ordinal());
                share_process_theme.putInt("theme_from_type", 0);
                share_process_theme.commit();
                SimejiPreference.setIsSkinRefresh(context, true);
            } else {
                // Any other ptType 1 id is treated as a store theme and skips the tail below.
                applyStoreSkin(context, skin);
                return;
            }
        } else if (skin.ptType == 0) {
            applyStoreSkin(context, skin);
            return;
        }
        context.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).edit().putInt("keyboard_preview_keytop_color", skin.textColor).commit();
        share_process_theme.putString("theme_name", theName);
        share_process_theme.putString("theme_extpackage", skin.note);
        share_process_theme.commit();
        // The lookup is tried by id first and then by note, so a skin whose id is unknown can
        // still resolve through its note.
        Pair<Integer, String> themeIdNamePair = SkinManager.getThemeIdAndName(skin.id);
        if (themeIdNamePair == null) {
            themeIdNamePair = SkinManager.getThemeIdAndName(skin.note);
        }
        // APK skins keep the id decoded from skin.id even when a lookup succeeds.
        if (themeIdNamePair != null && !skin.isApk()) {
            themeID = themeIdNamePair.first;
        }
        // Ids below LOCAL_NEW_UI_THEME_LEN save the previous flick index with a default of 5 and
        // then store flickId. An APK id at or above the limit stores themeID itself as the index
        // and leaves the previous index unchanged. Any other skin saves the previous index with a
        // default of 14 and then stores flickId.
        if (themeID.intValue() < LocalThemeUtil.LOCAL_NEW_UI_THEME_LEN) {
            SimejiPreference.saveIntAboutThemePreference(context, "flick_prev_pref_color_index", SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 5));
            SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", skin.flickId);
        } else if (skin.isApk()) {
            SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", themeID);
        } else {
            SimejiPreference.saveIntAboutThemePreference(context, "flick_prev_pref_color_index", SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 14));
            SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", skin.flickId);
            Logging.D("test", "id=" + skin.flickId);
        }
    }

    /**
     * Applies a store skin and does nothing when context is null. ptType 0 copies wallpaper images
     * and extras into inner storage. ptType 1 rebuilds the inner folder from a theme folder in
     * external storage. With any other ptType, only the keytop colour is saved, theme_extpackage
     * is cleared and a refresh is flagged.
     */
    public static void applyStoreSkin(Context context, Skin skin) {
        if (context != null) {
            SkinManager.getSkinName(skin);
            context.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).edit().putInt("keyboard_preview_keytop_color", skin.textColor).commit();
            SharedPreferences.Editor share_process_theme = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS).edit();
            skin.time = System.currentTimeMillis();
            Pair<Integer, String> result;
            if (skin.ptType == 0) {
                SkinManager.addPath(skin);
                // When port or land is null, the existing port_bg.png or land_bg.png is left in
                // place, whereas the controller and properties files are deleted when they are
                // absent.
                if (skin.port != null) {
                    SkinManager.copyTempFileFromSDToInnerFile(context, skin.port, "port_bg.png");
                }
                if (skin.portController != null) {
                    SkinManager.copyTempFileFromSDToInnerFile(context, skin.portController, "controller_port_bg");
                } else {
                    SkinManager.delete(context, "controller_port_bg");
                }
                if (skin.tempProperties != null) {
                    SkinManager.copyTempFileFromSDToInnerFile(context, skin.tempProperties, "temp.properties");
                } else {
                    SkinManager.delete(context, "temp.properties");
                }
                if (skin.land != null) {
                    SkinManager.copyTempFileFromSDToInnerFile(context, skin.land, "land_bg.png");
                }
                if (skin.landController != null) {
                    SkinManager.copyTempFileFromSDToInnerFile(context, skin.landController, "controller_land_bg");
                } else {
                    SkinManager.delete(context, "controller_land_bg");
                }
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_from_type", 3);
                share_process_theme.putInt("theme_preference", ThemeManager.THEME_TYPE.TOGGLE_WALLPAPER.ordinal());
                // Removing theme_name keeps a name from an earlier file-based theme from being
                // paired with this wallpaper skin.
                share_process_theme.putString("theme_name", null);
                // The earlier flick index (14 when unset) is saved as the previous one before the
                // skin's flickId replaces it.
                SimejiPreference.saveIntAboutThemePreference(context, "flick_prev_pref_color_index", SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 14));
                SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", skin.flickId);
            } else if (skin.ptType == 1) {
                share_process_theme.putString("theme_preference_str", skin.id);
                share_process_theme.putInt("theme_from_type", 2);
                // The lookup result is used both for the theme name and the flick index. With no
                // match, the flick index falls back to 14 after the old value is saved as the
                // previous one.
                result = SkinManager.getThemeIdAndName(skin.id);
                if (result != null) {
                    share_process_theme.putString("theme_name", result.second);
                }
                if (result != null) {
                    SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", result.first);
                } else {
                    SimejiPreference.saveIntAboutThemePreference(context, "flick_prev_pref_color_index", SimejiPreference.getIntAboutThemePreference(context, "flick_pref_color_index", 14));
                    SimejiPreference.saveIntAboutThemePreference(context, "flick_pref_color_index", 14);
                }
                // The inner folder is deleted and then recreated, so drawables from the previous
                // theme cannot mix with the ones copied below.
                String innerPath = "/data/data/" + App.instance.getPackageName() + "/inner";
                SkinManager.deleteSkinFile(innerPath);
                File file = new File(innerPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String skinDir = ExternalStrageUtil.createSkinDir().getAbsolutePath();
                // Files come from the external folder named by note when it exists, and otherwise
                // from the folder named by id. Both branches need a lookup result, because its
                // theme name is passed to the drawable copy.
                if (!TextUtils.isEmpty(skin.note) && new File(skinDir + "/" + skin.note).exists() && result != null) {
                    SkinManager.copyWholeFileFromSDToInnerFile(context, skinDir + "/" + skin.note + "/resource/res/drawable-xhdpi/", "", result.second);
                    SkinManager.copySkinFileFromSDToInnerFile(context, skinDir + "/" + skin.note + "/temp.properties", "temp.properties");
                } else if (new File(skinDir + "/" + skin.id).exists() && result != null) {
                    SkinManager.copyWholeFileFromSDToInnerFile(context, skinDir + "/" + skin.id + "/resource/res/drawable-xhdpi/", "", result.second);
                    SkinManager.copySkinFileFromSDToInnerFile(context, skinDir + "/" + skin.id + "/temp.properties", "temp.properties");
                }
            }
            // theme_extpackage is cleared on every path, and everything put on this editor is
            // committed together here.
            share_process_theme.putString("theme_extpackage", null);
            share_process_theme.commit();
            SimejiPreference.setIsSkinRefresh(context, true);
        }
    }

    /**
     * APK skins return skin.name without any lookup. Otherwise the file info is looked up by note,
     * or by id when note is empty. On a match, the first theme name is returned and skin.id is
     * overwritten with the first theme id, a side effect that applyByThemeId relies on. With no
     * match, null is returned.
     */
    public static String getSkinName(Skin skin) {
        String noteone = TextUtils.isEmpty(skin.note) ? skin.id : skin.note;
        if (skin.isApk()) {
            return skin.name;
        }
        IResourcesManager.FileInfos info = ThemeFromFileResManager.getInstance().getFileInfo(noteone);
        if (info != null) {
            noteone = info.getThemeNames()[0];
            skin.id = info.getThemeIds()[0];
            return noteone;
        }
        return null;
    }
}
