/*
 * Holds string constants for naming theme resources: a directory root, a drawable folder path,
 * file extensions, and prefixes and suffixes for key, panel, flick and colour element names.
 * Prefixes end in an underscore and element suffixes begin with one, so joining prefix, name and
 * suffix puts exactly one separator at each seam. The class has no methods or state.
 */
package jp.obdanor.simeji.theme;

public class ImageForTheme {
    /**
     * Ends with a slash, so a package name appended directly gives a directory, e.g. "/data/data/"
     * + "pkg" = "/data/data/pkg".
     */
    public final static String DATA_DATA = "/data/data/";
    public final static String INNER_NAME = "inner";
    public final static String IMAGE_EXT = ".png";
    /**
     * Any name ending in this also ends in IMAGE_EXT, so a suffix test must try this longer
     * extension first or nine-patch files will be taken as plain images.
     */
    final public static String NINE_IMAHE_EXT = ".9.png";
    /**
     * Starts and ends with a slash, so it sits between a root with no trailing slash and a bare
     * file name without doubling separators.
     */
    public final static String THEME_FILE_PATH_PREF = "/resource/res/drawable-xhdpi/";
    /**
     * A complete file name rather than a prefix, although the name says PREF.
     */
    public final static String THEME_FILE_TEMP_PREF = "temp.properties";

    public final static String NORM_TENKEY_PREF = "separatedkey_norm_tenkey_";// 九宫格普通键
    /**
     * "separatedkey_norm_" is a leading part of "separatedkey_norm_tenkey_"; the same holds for
     * the tapped and function pairs, so a startsWith check on a full-keyboard prefix also matches
     * ten-key names unless the ten-key prefix is tested first.
     */
    public final static String NOR_NORM_PREF = "separatedkey_norm_"; // 全键盘普通键
    public final static String TOGGLED_TENKEY_PREF = "separatedkey_toggled_tenkey_"; // 九宫格切换面板键
    public final static String TAPPED_TENKY_PREF = "separatedkey_tapped_tenkey_";// 九宫格按键点击键
    public final static String TAPPED_PREF = "separatedkey_tapped_"; // 全键盘按键点击键
    public final static String FUNCTION_NORM_TENKEY_PREF = "separatedkey_function_norm_tenkey_"; // 九宫格功能键
    public final static String FUNCTION_NORM_PREF = "separatedkey_function_norm_"; // 全键盘功能键

    /**
     * The four suffixes form a two-by-two grid of "_fuc"/"_nor" against "_kakuto"/"_qwerty".
     */
    public final static String FUC_TEN_KEY = "_fuc_kakuto";
    public final static String FUC_FULL_KEY = "_fuc_qwerty";
    public final static String NOR_TEN_KEY = "_nor_kakuto";
    public final static String NOR_FULL_KEY = "_nor_qwerty";

    public final static String POPUP_TYPE_PREF = "popup_key_";// 弹出气泡
    public final static String CANDIDATE_PANEL_TYPE_PREF = "candidate_background_";// 候选背景
    public final static String CANDIDATE_ITEM_TYPE_PREF = "candidate_item_background_";// 候选item
    public final static String CONTROL_PANEL_TYPE_PREF = "controlpanel_background_";// 控制栏背景
    public final static String CONTROL_PANEL_KEY_APK = "controlpanel_key_";// 滑块
    public final static String KEYBROAD_BG_PRFX = "keyboard_bg_"; // 键盘的背景
    public final static String KEYBROAD_BACKGROUND_PRFX = "keyboard_background_"; // 键盘的背景
    /**
     * Not an extension of KEYBROAD_BACKGROUND_PRFX, so a startsWith check on the portrait prefix
     * does not match landscape names.
     */
    public final static String KEYBROAD_BACKGROUND_LAND_PRFX = "keyboard_land_background_"; // 横屏的背景
    public final static String IMAGE_PRFX = "keybg_theme_";// 键的背景
    public final static String THEME_NAME_PREF = "separatedkey_preview_";// preview
    // name区分
    public final static String FLICK_TYPE_TYPE_PREF = "flick_key_";// 右侧滑动
    public final static String FLICK_UP_PREF = "flick_up_num_";// 上滑翻页圈
    /**
     * Every direction suffix is two characters, e.g. "flick_key_" + "1" + "_l" = "flick_key_1_l".
     */
    public final static String FLICK_TYPE_TYPE_LEFT_POST = "_l";
    public final static String FLICK_TYPE_TYPE_RIGHT_POST = "_r";
    public final static String FLICK_TYPE_TYPE_TOP_POST = "_t";
    public final static String FLICK_TYPE_TYPE_BUTTOM_POST = "_b";


    /**
     * Joins with the suffixes below, e.g. "theme_" + "blue" + "_candidate_text" =
     * "theme_blue_candidate_text".
     */
    public final static String COLOR_ELEMENT_PREX = "theme_";
    public final static String COLOR_ELEMENT_CANDIDATE_TEXT = "_candidate_text";
    public final static String COLOR_ELEMENT_CANDIDATE_ICON = "_candidate_icon";
    /**
     * "_candidate_icon" is a leading part of this suffix, so only an endsWith check tells the two
     * apart; contains or startsWith would match both.
     */
    public final static String COLOR_ELEMENT_CANDIDATE_ICON_SELECTED = "_candidate_icon_selected";
    public final static String COLOR_ELEMENT_CANDIDATE_HEADER_BACKGROUND = "_candidate_header_background";
    public final static String COLOR_ELEMENT_FUNCTION_KEY_DIVIDE = "_function_key_divide";
    public final static String COLOR_ELEMENT_NORMAL_KEY_DIVIDE = "_normal_key_divide";
    public final static String COLOR_ELEMENT_SYMBOLE_BACK = "_symbol_back";
    public final static String COLOR_ELEMENT_SYMBOLE_DEL = "_symbol_del";
    public final static String COLOR_ELEMENT_TOGGLE_HIGH_LIGHT = "_toggle_high_light";
    public final static String COLOR_ELEMENT_FLICK_TEXT = "_flick_TEXT";
    public final static String COLOR_ELEMENT_CANDIDATE_PLUS_FLICK = "_candidate_plus_flick";
    public final static String COLOR_ELEMENT_CANDIDATE_LINE_DIVIDE = "_candidate_line_divide";
    public final static String COLOR_ELEMENT_FLICK_MODE_FUNCTION_SECTION_DIVIDE = "_flick_mode_function_section_divide";
    public final static String COLOR_ELEMENT_KEYBOARD_BACKGROUND = "_keyboard_background";
    public static final String COLOR_ELEMENT_CANDIDATE_MORE_BUTTON_BACKGROUND = "_candidate_more_button_background";

    public final static String COLOR_ELEMENT_EMOJI_BACKGROUND = "_emoji_background";
    public final static String COLOR_ELEMENT_STAMP_TAB_ICON = "_stamp_tab_icon";
    public final static String COLOR_ELEMENT_STAMP_RECOMMEND_SUBTITLE = "_stamp_recommend_subtitle";
    public final static String COLOR_ELEMENT_STAMP_RECOMMEND_TITLE = "_stamp_recommend_title";

    public static final String COLOR_ELEMENT_QUICK_SETTING_ITEM_ICON = "_quick_setting_item_icon";
    public static final String COLOR_ELEMENT_QUICK_SETTING_ITEM_ICON_SELECTED = "_quick_setting_item_icon_selected";
    public static final String COLOR_ELEMENT_QUICK_SETTING_ITEM_LABEL = "_quick_setting_item_label";
    public static final String COLOR_ELEMENT_QUICK_SETTING_BACKGROUND = "_quick_setting_background";
    public static final String COLOR_ELEMENT_QUICK_SETTING_INDICATOR = "_quick_setting_indicator";
    /**
     * Same overlap as the candidate icon pair: "_quick_setting_indicator" is a leading part of
     * this suffix.
     */
    public static final String COLOR_ELEMENT_QUICK_SETTING_INDICATOR_SELECTED = "_quick_setting_indicator_selected";
    public static final String COLOR_ELEMENT_QUICK_SETTING_KEYBOARD_SETTING_DIVIDER =
            "_quick_setting_keyboard_setting_divider";

    /**
     * Shares the leading-underscore form of the colour element suffixes, though its name lacks the
     * COLOR_ELEMENT_ part.
     */
    public static final String QUICK_SETTING_ITEM_BACKGROUND = "_quick_setting_item_background";

    /**
     * These symbol category suffixes use the same leading-underscore form as the colour element
     * suffixes.
     */
    public static final String SYMBOL_CATEGORY_BACKGROUND = "_symbol_category_background";
    public static final String SYMBOL_CATEGORY_ITEM = "_symbol_category_item_background";
    public static final String SYMBOL_CATEGORY_FUNCTION_ITEM = "_symbol_category_function_item_background";
    public static final String SYMBOL_CATEGORY_FUNCTION_DEL_ITEM =
            "_symbol_category_function_item_del_background";
    public static final String SYMBOL_CATEGORY_FUNCTION_BACK_ITEM =
            "_symbol_category_function_item_back_background";
}
