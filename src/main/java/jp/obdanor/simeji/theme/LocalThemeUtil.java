/*
 * Lists the built-in theme names in two groups, the new-UI set and the older set, each with its
 * length kept beside it.
 */
package jp.obdanor.simeji.theme;

public class LocalThemeUtil {
    public static final String[] LOCAL_NEW_UI_THEME_NAME = {"l_black", "l_white", "l_material_black", "l_material_white"};
    public static final int LOCAL_NEW_UI_THEME_LEN = LOCAL_NEW_UI_THEME_NAME.length;
    public static final String[] LOCAL_THEME_NAME = {"default", "grey", "kinoko", "pink", "sakura", "black"};
    public static final int LOCAL_THEME_LEN = LOCAL_THEME_NAME.length;
}
