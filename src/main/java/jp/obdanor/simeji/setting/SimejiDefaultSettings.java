/*
 * Restores the keyboard settings to their defaults by deleting stored keys from the app's default
 * shared preferences and writing back a few explicit values. After a key is removed, a read of it
 * returns whatever default value its caller supplies. resetDefault gathers every change in one
 * editor and persists it once at the end. Partway through, it calls resetKeyTopColor, which clears
 * the preview key-top color in a separate preferences file with its own editor. The constants are
 * the preference key names shared with the code that reads these settings.
 */
package jp.obdanor.simeji.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SimejiDefaultSettings {
    /**
     * Stored in the SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR file, not in the default preferences,
     * so only resetKeyTopColor clears it.
     */
    public static final String KEYBOARD_PREVIEW_KEYTOP_COLOR = "keyboard_preview_keytop_color";
    public static final String KEY_CLOUD_ENGINE = "opt_cloud_engine";
    public static final String KEY_SOCIAL_IME = "opt_social_ime";
    public static final String KEY_SOCIAL_IME_FEATURE = "opt_social_ime_feature";
    public static final String KEY_FLICK_PREF_COLOR_INDEX = "flick_pref_color_index";
    public static final String KEY_FLICK_PREF_COLOR_INDEX_EN = "flick_pref_color_index_en";
    public static final String KEY_BELL_SWITCH_KEYTOP = "bell_switch_keytop";
    public static final String KEY_BELL_SIMPLE_KEYTOP = "bell_simple_keytop";
    public static final String KEY_TOGGLE_SIMPLE_KEYTOP = "toggle_simple_keytop";
    public static final String KEY_RAW_ITEM = "key_sound_item";
    public static final String KEY_SOUND = "key_sound";
    public static final String KEY_VIBRATION = "key_vibration";
    public static final String KEY_POPUP_PREVIEW = "popup_preview";
    public static final String KEY_AUTO_CAPS = "auto_caps";
    public static final String KEY_AUTO_SPACE = "auto_space";
    public static final String KEY_KATAKANA_KEY = "katakana_key";
    public static final String KEY_CURSOR_KBD = "cursor_kbd";
    public static final String KEY_POPUP_NOTIFICATION = "popup_notification";
    public static final String KEY_DEFAULT_KBD_MODE = "default_keyboard_mode";
    public static final String KEY_CANDIDATE_SIZE = "key_candidate_size";
    public static final String KEY_KEYBOARD_STYLE_JA = "keyboard_ja_style";
    public static final String KEY_KEYBOARD_STYLE_JA_LAND = "keyboard_ja_style_land";
    public static final String KEY_KEYBOARD_STYLE_JA_LAND_LAYOUT = "keyboard_ja_style_land_layout";
    public static final String KEY_TOGGLE_INPUT = "flick_toggle";
    public static final String KEY_HALF_SPACE = "halfspace_key";
    public static final String KEY_POPUP_FLICKS = "popup_flicks";
    public static final String KEY_POPUP_FLICK = "popup_flicks_en";
    public static final String KEY_POPUP_ALL_FLICKS = "popup_all_flicks";
    public static final String KEY_POPUP_ALL_FLICKS_EN = "popup_all_flicks_en";
    public static final String KEY_SHOW_FLICK = "show_flick";
    public static final String KEY_SHOW_FLICK_EN = "show_flick_en";
    public static final String KEY_FLICK_RANGE = "flick_range";
    public static final String KEY_FLICK_RANGE_EN = "flick_range_en";
    public static final String KEY_FLICK_SIMPLE_KEYTOP = "flick_simple_keytop";
    public static final String KEY_FLICK_SIMPLE_KEYTOP_EN = "flick_simple_keytop_en";
    public static final String KEY_TOGGLE_DURATION = "toggle_duration";
    public static final String KEY_KEYBOARD_STYLE_EN = "keyboard_en_style";
    public static final String KEY_KEYBOARD_STYLE_EN_LAND = "keyboard_en_style_land";
    public static final String KEY_KEYBOARD_STYLE_EN_LAND_LAYOUT = "keyboard_en_style_land_layout";
    public static final String KEY_TOGGLE_EN_DURATION = "toggle_en_duration";
    public static final String KEY_BRACE_EN = "key_en_brace";
    public static final String KEY_KEYBOARD_STYLE_NUM = "keyboard_num_style";
    public static final String KEY_ENABLE_LEARNING = "opt_enable_learning";
    public static final String KEY_PREDICTION = "opt_prediction";
    public static final String KEY_PREDICTION_EN = "opt_prediction_en";
    public static final String KEY_SPELL_CORRECTION = "opt_spell_correction";
    public static final String KEY_CONTROL_PANEL = "control_panel_kbd";
    public static final String KEY_SINGLE_CANDDATES_LINE = "single_candidates_line";
    public static final String KEY_FULLSCREEN_LAND = "opt_fullscreen_land";
    public static final String KEY_AUTO_ADD_CLOUD_IME = "opt_auto_dictionary";
    public static final String KEY_APP_RECOMMENDATION_FEATURE = "key_app_recommendation_feature";
    public static final String KEY_HARD_INPUT_VERIFIER = "hard_input_verifier";
    /**
     * These two style defaults are written back explicitly by resetDefault rather than being left
     * absent.
     */
    public static final String DEFAULT_KEYBOARD_JA_STYLE = "keyboard_simeji_flick";
    public static final String DEFAULT_KEYBOARD_EN_STYLE = "keyboard_simeji_alphabet_qwerty";
    /**
     * The name of the separate preferences file, not a key inside one.
     */
    public static final String SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR = "SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR";


    /**
     * Holds only static members, so the private constructor prevents instances.
     */
    private SimejiDefaultSettings() {
    }

    /**
     * Builds one batch of removals and puts on a single editor, so nothing in the default
     * preferences changes until apply or commit runs at the end.
     */
    public static void resetDefault(Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.remove(KEY_SOUND);
        ed.remove(KEY_RAW_ITEM);
        ed.remove(KEY_VIBRATION);
        ed.remove(KEY_POPUP_PREVIEW);
        ed.remove(KEY_AUTO_CAPS);
        ed.remove(KEY_AUTO_SPACE);
        ed.remove(KEY_KATAKANA_KEY);
        ed.remove(KEY_CURSOR_KBD);
        ed.remove(KEY_POPUP_NOTIFICATION);
        ed.remove(KEY_DEFAULT_KBD_MODE);
        ed.remove(KEY_CANDIDATE_SIZE);
        ed.remove(KEY_KEYBOARD_STYLE_JA);
        ed.remove(KEY_KEYBOARD_STYLE_JA_LAND);
        ed.remove(KEY_KEYBOARD_STYLE_JA_LAND_LAYOUT);
        ed.remove(KEY_TOGGLE_INPUT);
        ed.remove(KEY_POPUP_FLICKS);
        ed.remove(KEY_POPUP_ALL_FLICKS);
        ed.remove(KEY_SHOW_FLICK);
        ed.remove(KEY_FLICK_RANGE);
        ed.remove(KEY_FLICK_SIMPLE_KEYTOP);
        ed.remove(KEY_FLICK_PREF_COLOR_INDEX);
        ed.remove(KEY_BELL_SWITCH_KEYTOP);
        ed.remove(KEY_BELL_SIMPLE_KEYTOP);
        ed.remove(KEY_TOGGLE_SIMPLE_KEYTOP);
        ed.remove(KEY_TOGGLE_DURATION);
        ed.remove(KEY_HALF_SPACE);
        // This key and the two after it were already removed above in the same editor. An editor
        // performs all removals before any puts when it is written, regardless of call order. So,
        // for example, KEY_KEYBOARD_STYLE_JA ends up holding DEFAULT_KEYBOARD_JA_STYLE rather than
        // being absent.
        ed.putString(KEY_KEYBOARD_STYLE_JA, DEFAULT_KEYBOARD_JA_STYLE);
        ed.putBoolean(KEY_TOGGLE_INPUT, true);
        ed.putBoolean(KEY_FLICK_SIMPLE_KEYTOP, true);
        ed.remove(KEY_KEYBOARD_STYLE_EN);
        ed.remove(KEY_KEYBOARD_STYLE_EN_LAND);
        ed.remove(KEY_KEYBOARD_STYLE_EN_LAND_LAYOUT);
        ed.remove(KEY_POPUP_FLICK);
        ed.remove(KEY_POPUP_ALL_FLICKS_EN);
        ed.remove(KEY_SHOW_FLICK_EN);
        ed.remove(KEY_FLICK_RANGE_EN);
        ed.remove(KEY_FLICK_SIMPLE_KEYTOP_EN);
        ed.remove(KEY_FLICK_PREF_COLOR_INDEX_EN);
        ed.remove(KEY_TOGGLE_EN_DURATION);
        ed.remove(KEY_PREDICTION_EN);
        ed.remove(KEY_BRACE_EN);
        ed.putString(KEY_KEYBOARD_STYLE_EN, DEFAULT_KEYBOARD_EN_STYLE);

        // Runs its own editor on another file and persists it right away, before the batch in this
        // method is written.
        resetKeyTopColor(context);

        ed.remove(KEY_KEYBOARD_STYLE_NUM);
        ed.remove(KEY_ENABLE_LEARNING);
        ed.remove(KEY_PREDICTION);
        ed.remove(KEY_SPELL_CORRECTION);
        ed.remove(KEY_SINGLE_CANDDATES_LINE);
        ed.remove(KEY_FULLSCREEN_LAND);
        ed.remove(KEY_CLOUD_ENGINE);
        ed.remove(KEY_SOCIAL_IME);
        ed.remove(KEY_SOCIAL_IME_FEATURE);
        ed.remove(KEY_APP_RECOMMENDATION_FEATURE);
        // These two keys have no constants in this class, so they are removed by their literal
        // names.
        ed.remove("KEY_FLICK_TOGGLE_STATUS");
        ed.remove("KEY_CONTROL_QUICK_SETTING_BADGE");
        // Probes for apply() by reflection. If the editor lacks it, NoSuchMethodException skips
        // the apply() call and falls through to the synchronous commit().
        try {
            ed.getClass().getMethod("apply");
            ed.apply();
        } catch (NoSuchMethodException e) {
            // Fall back to commit() where apply() is unavailable.
            ed.commit();
        }
    }

    /**
     * Clears only the preview key-top color. It opens its own editor on the shared color file and
     * persists that change separately from resetDefault's batch.
     */
    private static void resetKeyTopColor(final Context context) {
        // Opened with MODE_MULTI_PROCESS so that processes sharing this file reload it from disk
        // when they open it.
        SharedPreferences.Editor ed = context.getSharedPreferences(SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR,
                Context.MODE_MULTI_PROCESS).edit();
        // Only this one key is removed; any other entries in the file are left as they are.
        ed.remove(KEYBOARD_PREVIEW_KEYTOP_COLOR);

        try {
            ed.getClass().getMethod("apply");
            ed.apply();
        } catch (NoSuchMethodException e) {
            // Fall back to commit() where apply() is unavailable.
            ed.commit();
        }
    }
}
