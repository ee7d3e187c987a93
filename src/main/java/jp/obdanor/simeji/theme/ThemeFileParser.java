/*
 * Turns a theme properties file into an IResourcesManager.FileInfos. It reads the file line by
 * line, matches each line's leading key against a fixed chain of prefixes, and hands the text
 * after the last '=' to the matching setter. Most keys pass their value through
 * SkinManager.processStrBySplit. The keyboard background scale, music lock and music id keys are
 * converted here into a boolean, a boolean array and an int array. Both resource managers below
 * call parse, and it always returns a FileInfos, which is left empty or only partly filled when
 * reading fails.
 */
package jp.obdanor.simeji.theme;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import jp.obdanor.simeji.skin.SkinManager;

public class ThemeFileParser {

    /**
     * Private constructor, since the class only offers the static parse method.
     */
    private ThemeFileParser(){
    }

    /**
     * Reads tempFile to its end and fills a fresh FileInfos. A key absent from the file leaves its
     * setter uncalled, and a key given on two lines is set twice, so the later line wins.
     */
    public static IResourcesManager.FileInfos parse(File tempFile) {
        IResourcesManager.FileInfos fileinfo = new IResourcesManager.FileInfos();
        // Both readers start as null so the finally block can tell which of them were opened
        // before a failure.
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader(tempFile);
            br = new BufferedReader(fr);
            String str = null;
            while ((str = br.readLine()) != null) {
                // Lines starting with // are theme file comments. Blank lines and lines matching
                // none of the prefixes below are also ignored, because no branch takes them.
                if (str.startsWith("//")) {
                    continue;
                }
                // Keys are matched with startsWith in this order and the first match wins. A new
                // key must therefore not begin with the full text of a key tested before it, or
                // its lines would go to the earlier setter. The value is everything after the last
                // '=', trimmed: for "themename = A|B" the string "A|B" is passed on. A line with
                // no '=' gets lastIndexOf -1 + 1 = 0, so the whole line is passed.
                if (str.startsWith("themename")) {
                    // A value that itself contains '=' is cut at its last '=', so "themename=a=b"
                    // yields only "b".
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeNames(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("themeid")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeIds(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("themecolor")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("themetextcolor")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeTextColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("themeflicktextcolor")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeFlickTextColors(SkinManager.processStrBySplit(keys));
                    //候选词栏
                } else if (str.startsWith("theme_candidate_icon_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeCandidateIconColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_candidate_icon_selected_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeCandidateIconSelectedColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_candidate_text_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeCandidateTextColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_candidate_line_divide_line_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeCandidateLineDivideLineColors(SkinManager.processStrBySplit(keys));
                    //键盘区，功能区
                } else if (str.startsWith("theme_normal_key_divide_line_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeNormalKeyDivideLineColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_flick_mode_function_key_divide_line_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeFlickModeFunctionKeyDivideLineColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_emoji_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeEmojiBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_function_section_divide_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeFunctionSectionDividerColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_flick_mode_show_function_section_divide_flag")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeFlickModeShowFunctionSectionDivideFlags(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_candidate_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeCandidateBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_candidate_item_focused_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeCandidateItemFocusedBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_control_pannel_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeControlPannelBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_normal_key_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeNormalKeyBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_normal_key_tapped_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeNormalKeyTappedBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_function_key_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeFunctionKeyBackgroundColors(SkinManager.processStrBySplit(keys));
                } else if (str.startsWith("theme_function_key_tapped_background_color")) {
                    String keys = str.substring(str.lastIndexOf('=') + 1).trim();
                    fileinfo.setThemeFunctionKeyTappedBackgroundColors(SkinManager.processStrBySplit(keys));
                    //                键盘区，符号分类区
                } else if (str.startsWith("theme_symbol_category_function_key_color")) {
                    // From here the value is extracted inline, with the same last-'=' and trim
                    // rule as the branches above.
                    fileinfo.setThemeSymbolCategoryFunctionKeyColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_key_pressed_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionKeyPressedColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_item_color")) {
                    fileinfo.setThemeSymbolCategoryItemColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_item_selected_color")) {
                    fileinfo.setThemeSymbolCategoryItemSelectedColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_toggle_high_light_color")) {
                    fileinfo.setThemeToggleHighLightColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1).trim()));
                } else if (str.startsWith("theme_symbol_category_background_color")) {
                    fileinfo.setThemeSymbolCategoryBackgroundColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_item_del_icon_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionItemDelColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_item_back_icon_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionItemBackColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_item_del_background_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionItemDelBackgroundColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_item_del_tapped_background_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionItemDelTappedBackgroundColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_item_back_background_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionItemBackBackgroundColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_category_function_item_back_tapped_background_color")) {
                    fileinfo.setThemeSymbolCategoryFunctionItemBackTappedBackgroundColors(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_symbol_content_text_color")) {
                    fileinfo.setThemeSymbolContentColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1).trim()));
                } else if (str.startsWith("theme_quick_setting_background_color")) {
                    fileinfo.setThemeQuickSettingBackgroundColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1).trim()));
                } else if (str.startsWith("theme_quick_setting_item_icon_color")) {
                    fileinfo.setThemeQuickSettingItemIconColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_item_selected_icon_color")) {
                    fileinfo.setThemeQuickSettingItemSelectedIconColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_item_background_color")) {
                    fileinfo.setThemeQuickSettingItemBackgroundColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_item_selected_background_color")) {
                    fileinfo.setThemeQuickSettingItemSelectedBackgroundColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_item_label_color")) {
                    fileinfo.setThemeQuickSettingItemLabelColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_divider_color")) {
                    fileinfo.setThemeQuickSettingKeyboardDividerColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_indicator_color")) {
                    fileinfo.setThemeQuickSettingIndicatorColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_quick_setting_indicator_selected_color")) {
                    fileinfo.setThemeQuickSettingIndicatorSelectedColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_preview_click_popup_text_color")) {
                    fileinfo.setThemePreviewClickPopupTextColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1).trim()));
                } else if (str.startsWith("theme_preview_long_press_popup_text_color")) {
                    fileinfo.setThemePreviewLongPressPopupTextColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_preview_long_press_popup_text_selected_color")) {
                    fileinfo.setThemePreviewLongPressPopupTextSelectedColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_preview_flick_up_text_color")) {
                    fileinfo.setThemePreviewFlickUpTextColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1).trim()));
                } else if (str.startsWith("theme_candidate_plus_flick_color")) {
                    fileinfo.setThemeCandidatePlusFlickColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1).trim()));
                } else if (str.startsWith("theme_candidate_more_button_background_color")) {
                    fileinfo.setThemeCandidateMoreBackgroundColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_candidate_header_background_color")) {
                    fileinfo.setThemeCandidateHeaderBackgroundColor(SkinManager.processStrBySplit(str.substring(str.lastIndexOf('=') + 1)
                            .trim()));
                } else if (str.startsWith("theme_keyboard_background_scale")) {
                    // Any integer other than 0 turns scaling on, so "2" gives true. A non-integer
                    // value throws NumberFormatException, which none of the catch clauses below
                    // handle, so it leaves parse after the finally block has closed the readers.
                    boolean zoom = Integer.valueOf(str.substring(str.lastIndexOf('=') + 1)
                            .trim()) == 0 ? false : true;
                    fileinfo.setKeyboardBackgroundScale(zoom);
                } else if (str.startsWith("theme_keyboard_ip_music")) {
                    // The value is split on a literal '|', which is escaped because split takes a
                    // regular expression. Trailing empty pieces are dropped by split, so "0|1|"
                    // gives two entries.
                    String[] strs = str.substring(str.lastIndexOf('=') + 1).trim().split("\\|");
                    boolean[] booleans = new boolean[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        String value = strs[i].trim();
                        // Only an exact "0" after trimming means false, and any other text, even
                        // an empty middle piece, means true, so "0||1" gives [false, true, true].
                        booleans[i] = !"0".equals(value);
                    }
                    fileinfo.setIsMusicLocked(booleans);
                } else if (str.startsWith("theme_keyboard_set_music_id")) {
                    String[] strs = str.substring(str.lastIndexOf('=') + 1).trim().split("\\|");
                    int[] value = new int[strs.length];
                    // If any piece is not an integer, the whole array is dropped and setMusicId is
                    // never called, so valid ids earlier on the same line are lost too. Parsing
                    // then continues with the next line.
                    try {
                        for (int i = 0; i < strs.length; i++) {
                            // Ids in the file are 1-based and stored 0-based, so "1|3" becomes [0,
                            // 2].
                            value[i] = Integer.valueOf(strs[i].trim()) - 1;
                        }
                        fileinfo.setMusicId(value);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file or a read error is only printed. parse still returns the FileInfos
            // with whatever lines were read before the failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the buffered reader first, then the FileReader it wraps. Each close has its
            // own try, so a failure on one still lets the other run.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null, so callers must inspect the fields to notice an empty or failed parse, as
        // the file manager does with theme names and ids.
        return fileinfo;
    }
}
