/*
 * Collects the fixed identifiers that settings code shares: string keys under which options are
 * kept, a few default values, two private lists of keyboard identifiers, and integer theme indices
 * paired with a table of drawable resources. The class declares no methods and reads or writes
 * nothing itself, so any behaviour tied to these names lives in the code that uses them. Many keys
 * appear twice under different constant names with the same string, which makes those pairs
 * interchangeable. The flick theme indices select rows of sColors, so the index constants,
 * FLICK_ID_COUNT and the table length have to change together.
 */
package jp.obdanor.simeji.newsetting;

import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * Every member is static, so none of them needs an instance of this class.
 */
public class PreferenceUtil {
    /**
     * Sound choices are plain strings, and any comparison against them is an exact, case-sensitive
     * string match on the value. SOUND_DEFAULT holds "simple" and SOUND_TICK holds "typewriter",
     * so a reader must match the value rather than the constant name.
     */
    public static final String SOUND_OFF = "off";
    public static final String SOUND_DEFAULT = "simple";
    public static final String SOUND_TICK = "typewriter";
    public static final String SOUND_SYSTEM = "system";

    /**
     * These are bare defaults with no key beside them in this class, so the pairing with a key is
     * made wherever they are read.
     */
    public static final int LAND_LAYOUT_DEFAULT_VALUE = 2;
    public static final boolean CONTROL_PANEL_DEFAULT_VALUE = true;

    public static final String KEY_SINGLE_CANDDATES_LINE = "single_candidates_line";

    // cloud text
    public static final String CLOUD_SERVICE_CLOUD_FIXED_PHRASE_SWITCH = "key_cloud_service_cloud_fixed_phrase_swtich";

    /**
     * The dialog keys come in pairs ending in switch and show; the strings differ, so each pair
     * names two separate entries.
     */
    public static final String CLOUD_SERVICE_USER_DICT_DIALOG_SWITCH = "key_cloud_service_user_dict_dialog_switch";
    public static final String CLOUD_SERVICE_USER_DICT_DIALOG_SHOW = "key_cloud_service_user_dict_dialog_show";

    /**
     * In Java, "final static" and "static final" mean the same thing; the mixed modifier order
     * through this class has no effect.
     */
    public final static String KEY_START_MARK_DIALOG_SWITCH = "key_start_mark_dialog_switch";
    public static final String KEY_START_MARK_DIALOG_TIME = "key_start_mark_dialog_time";

    public final static String KEY_START_MARK_STORE_DIALOG_SWITCH = "key_start_mark_store_dialog_switch";
    public static final String KEY_START_MARK_STORE_DIALOG_TIME = "key_start_mark_store_dialog_time";


    public static final String CLOUD_SERVICE_KEYBOARD_DIALOG_SWITCH = "key_cloud_service_keyboard_dialog_switch";
    /**
     * The string value, spelling included, is the identifier. Renaming the constant is harmless,
     * but editing the string makes it address a different entry.
     */
    public static final String CLOUD_SERVICE_CLOUD_AD_ICON_SWITCH = "key_cloud_service_cloud_ad_icon_swtich";
    public static final String CLOUD_SERVICE_CLOUD_WORD_DIALOG_SWITCH = "key_cloud_service_cloud_word_dialog_switch";
    public static final String CLOUD_SERVICE_CLOUD_WORD_DIALOG_SHOW = "key_cloud_service_cloud_word_dialog_show";
    public static final String CLOUD_SERVICE_DIRECT_BILL_SWITCH = "key_cloud_service_direct_bill_switch";
    public static final String CLOUD_SERVICE_FREE_TRAIL_SWITCH = "key_cloud_service_free_trail_switch";

    public static final String CLOUD_SERVICE_LOAD_ACTIVITY_DATA_SWITCH = "key_cloud_service_load_activity_data_switch";

    /**
     * The value spells "pannel" exactly as written, and any lookup must use that spelling.
     */
    public static final String CLOUD_SERVICE_PANNEL_SWITCH = "key_cloud_service_pannel_switch";

    public static final String CLOUD_SERVICE_FREE_TRAIL_TEXT = "key_cloud_service_free_trail_text";
    public static final String CLOUD_SERVICE_FREE_TRAIL_PID = "key_cloud_service_free_trail_pid";
    public static final String CLOUD_SERVICE_FREE_TRAIL_SOURCE = "key_cloud_service_free_trail_source";

    public static final String KEY_MORE_FIXED_PHRASE = "key_more_fixed_phrase";

    public static final String CLOUD_SERVICE_BILLING_7DAYS_FREE = "key_cloud_service_billing_7days_free";
    public static final String CLOUD_SERVICE_100YUAN_BILLING_SWITCH = "key_cloud_service_100yuan_billing_switch";

    public static final String CLOUD_SERVICE_REMOVEAD_DIALOG_STYLE = "key_cloud_service_removead_material_style";

    /**
     * KEY_JUMP_TO_GOOGLE_PLAY and JUMP_TO_GOOGLE_PLAY hold the same string, so a value written
     * through one is read back through the other.
     */
    public static final String KEY_JUMP_TO_GOOGLE_PLAY = "key_jump_to_google_play";
    public static final String JUMP_TO_GOOGLE_PLAY = "key_jump_to_google_play";

    //fixed phrase
    public static final String KEY_FIXED_PHRASE_BADGE = "key_fixed_phrase_badge";

    // Popup Candidate 是否处于Markshow展示中
    public static final String KEY_MARKSHOW = "key_markshow";
    /**
     * This string differs from KEY_MARKSHOW's, so it names an independent entry rather than a
     * variant of the same one.
     */
    public static final String KEY_MARKSHOW_442 = "key_markshow_442";

    //notification push
    public static final String KEY_NOTIFICATION_PUSH_SERVICE = "key_notification_push_service";

    // 控制是否显示Quick Settings面板红点
    public static final String KEY_CONTROL_QUICK_SETTING_BADGE = "KEY_CONTROL_QUICK_SETTING_BADGE";

    //KEY_SERVER
    public static final String KEY_SERVER_AD_PANEL = "key_server_ad_panel";
    public static final String KEY_SERVER_AD_YDN = "key_server_ad_ydn";
    public static final String KEY_SERVER_AD_PANEL_ANIME = "key_server_ad_panel_anime";

    public static final String KEY_SERVER_TOOLBOX_AD_TYPE = "key_server_toolbox_ad_type";
    public static final String KEY_SERVER_TOOLBOX_AD_SETTING = "key_server_toolbox_ad_setting";
    public static final String KEY_SERVER_TOOLBOX_AD_PANNEL = "key_server_toolbox_ad_pannel";

    public static final String KEY_START_INPUT_VIEW = "key_start_input_view";

    public static final String KEY_RIGHTKEYPREDICT = "key_right_key_pick_status";

    public static final String KEY_CURSOR_KBD = "cursor_kbd";

    /**
     * The string is "control_panel_kbd", not the constant's spelling, and it sits apart from
     * CONTROL_PANEL_DEFAULT_VALUE, which is declared without a key.
     */
    public static final String KEY_CONTROL_PANEL = "control_panel_kbd";

    public static final String KEY_CLIENT_INFO_UPLOAD_TIME = "key_client_info_upload_time";

    public static final String KEY_SKIN_RED_POINT_FIRST = "key_skin_red_point_first";

    public static final String KEY_INPUT_EGGS = "opt_input_eggs";
    public static final String KEY_INPUT_KAOMOJI = "opt_input_kaomoji";

    public static final String KEY_SHOW_FUNNY_CONVERT_CONFIRM_DIALOG = "key_show_funny_convert_confirm_dialog";
    public static final String KEY_SHOW_KAOMOJI_CONFIRM_DIALOG = "key_show_kaomoji_confirm_dialog";

    public final static String KEY_OLDDEFAULT = "key_olddefault";
    public final static String KEY_NEED_SHOW_DIC_DIALOG = "key_need_show_dic_dialog";

    public final static String KEY_ISSETINSTRUCTIONSKIN = "key_issetinstructionskin";
    public final static String KEY_ISBEHIND_REFRESH = "key_isbehind_refresh";
    public final static String KEY_SKININIT = "key_skininit";
    public final static String KEY_APPUPDATE = "key_appupdate";
    public final static String KEY_APPUPDATE_MESSAGE = "key_appupdatemessage";
    public final static String KEY_APPLIED_SKIN = "key_applied_skin";
    public final static String KEY_SIMPLE_KEYTOP = "flick_simple_keytop";
    public final static String KEY_SIMPLE_KEYTOP_EN = "flick_simple_keytop_en";
    public final static String KEY_SHOW_FLICK = "show_flick";
    public final static String KEY_FLICK_RANGE = "flick_range";
    public final static String KEY_POPUP_FLICK = "popup_flicks";
    public final static String KEY_POPUP_ALL_FLICKS = "popup_all_flicks";
    /**
     * KEY_SOUND, KEY_SOUND_NEW and KEY_SOUND_ITEM hold three distinct strings, so they are three
     * separate entries.
     */
    public final static String KEY_SOUND = "key_sound";
    public final static String KEY_SOUND_NEW = "key_sound_new";
    public final static String KEY_SERVER_INPUT_EGGS = "key_server_input_eggs";
    public final static String KEY_SERVER_INPUT_EGGS_SOUND = "key_server_input_eggs_sound";
    public final static String KEY_SERVER_MCAD_TYPE = "key_server_mcad_type";
    public final static String KEY_SERVER_MCAD_TIME = "key_server_mcad_time";
    public final static String KEY_SERVER_MCAD_CURTIME = "key_server_mcad_curtime";
    public final static String KEY_SERVER_MCAD_INTERVAL_HOUR = "key_server_mcad_interval_hour";
    public final static String KEY_SERVER_MCAD_MULTIPLY_TIMES = "key_server_mcad_multiply_times";
    /**
     * The value reads "dispaly" while the constant name reads DISPLAY; text searches for the entry
     * must use the value's spelling.
     */
    public final static String KEY_SERVER_MCAD_DELAY_DISPLAY_MILLISECONDS = "key_server_mcad_delay_dispaly_milliseconds";
    public final static String KEY_SERVER_MCAD_SHOW_POPIN = "key_server_mcad_show_popin";

    /**
     * The constant name and its value differ ("ADMODS"/"admod", "SKINSOTRE"/"skinstore"), so a
     * search by one spelling will not find the other.
     */
    public final static String KEY_SERVER_ADMODS_SKINSOTRE_FIRST_IN = "key_server_admod_skinstore_first_in";
    public final static String KEY_SOUND_ITEM = "key_sound_item";
    public final static String KEY_VIBRATION = "key_vibration";
    public final static String KEY_AUTO_CAPS = "auto_caps";
    public final static String KEY_AUTO_SPACE = "auto_space";
    public final static String KEY_CLOSE_MARK_SWITCH_STRING = "key_close_mark_switch";
    public final static String KEY_HALF_SPACE = "halfspace_key";

    /**
     * The value "key_logssionsetting" does not follow the constant name, unlike
     * KEY_LOGSESSION_SERVER just below.
     */
    public final static String KEY_LOGSESSION = "key_logssionsetting";
    public final static String KEY_LOGSESSION_SERVER = "key_logsession_server";
    public final static String KEY_INPUTLOG_SERVER = "key_inputlog_server";
    public final static String KEY_WORDLOG_SERVER = "key_wordlog_server";
    public final static String KEY_MUSHROOM_JUSTONEPLANET_SERVER = "key_mushroom_justoneplanet";

    public final static String KEY_CLOUD_ENGINE = "opt_cloud_engine";
    private final static String KEY_SPELL_CORRECTION = "opt_spell_correction";
    private final static String KEY_HARD_INPUT_VERIFIER = "hard_input_verifier";
    public final static String KEY_SOCIAL_IME = "opt_social_ime";
    private final static String KEY_SOCIAL_IME_FEATURE = "opt_social_ime_feature";
    private final static String KEY_PREDICTION = "opt_prediction";
    private final static String KEY_PREDICTION_EN = "opt_prediction_en";
	private static final String KEY_ENABLE_LEARNING = "opt_enable_learning";
    /**
     * KEY_FULLSCREEN_LAND and PREF_FULLVIEWCANDIDATE both hold "opt_fullscreen_land" and so refer
     * to one entry.
     */
    public final static String KEY_FULLSCREEN_LAND = "opt_fullscreen_land";
    public final static String PREF_FULLVIEWCANDIDATE = "opt_fullscreen_land";

    public static final String KEY_POPUP_PREVIEW = "popup_preview";
    public static final String KEY_POPUP_NOTIFICATION = "popup_notification";

    public static final String TOGGLE_DURATION = "toggle_duration";
    /**
     * This holds the same string as TOGGLE_DURATION, and TOGGLE_SIMPLE_KEYTOP matches
     * KEY_TOGGLE_SIMPLE_KEYTOP in the same way.
     */
    public static final String KEY_TOGGLE_DURATION = "toggle_duration";

    public static final String TOGGLE_SIMPLE_KEYTOP = "toggle_simple_keytop";

    /**
     * The constant reads CANDAITE while the value reads "candidate"; only the value counts as the
     * identifier.
     */
    public final static String KEY_CANDAITE_HOT_NEWS_IN = "key_candidate_hot_news_in";

    public final static String KEY_CANDIDATE_HOT_NEWS_SHOW_ANIMATION = "key_candidate_hot_news_show_animation";

    public final static String KEY_CANDIDATE_HOT_NEWS_ANIMATION_TIMES = "key_candidate_hot_news_animation_times";

    public final static String KEY_FLICK_ONLY_INPUT = "flick_only";

    public final static String KEY_KEYBOARD_STYLE_JA = "keyboard_ja_style";
    public final static String KEY_KEYBOARD_STYLE_JA_LAND = "keyboard_ja_style_land";
    /**
     * The Japanese keyboard style has three keys: one without a suffix, one ending in _land and
     * one ending in _land_layout. The English style has the same three-part set further down.
     */
    public final static String KEY_KEYBOARD_STYLE_JA_LAND_LAYOUT = "keyboard_ja_style_land_layout";

    /**
     * KEY_ID_JPDEFAULT is also the first element of KEY_ID_JPS, so the default Japanese keyboard
     * sits at index 0 of that list.
     */
    private final static String KEY_ID_JPDEFAULT = "keyboard_simeji_flick";
    /**
     * KEY_ID_ENDEFAULT is the third element of KEY_ID_ENS, so the default English keyboard sits at
     * index 2, not at index 0.
     */
    private final static String KEY_ID_ENDEFAULT = "keyboard_simeji_alphabet_qwerty";
    /**
     * This list has six identifiers, from index 0 to 5. Adding or reordering elements shifts the
     * index of every later entry.
     */
    private final static String [] KEY_ID_JPS = {
            KEY_ID_JPDEFAULT,
            "keyboard_simeji_bell",
            "keyboard_simeji_toggle",
            "keyboard_simeji_qwerty_ja",
            "keyboard_simeji_qwerty_ja_ex",
            "keyboard_simeji_azerty_ja",
    };

    public final static String KEY_KEYBOARD_STYLE_EN = "keyboard_en_style";
    public final static String KEY_KEYBOARD_STYLE_EN_LAND = "keyboard_en_style_land";
    public final static String KEY_KEYBOARD_STYLE_EN_LAND_LAYOUT = "keyboard_en_style_land_layout";

    /**
     * This list has five identifiers, from index 0 to 4. Inserting before the third element moves
     * the default away from index 2.
     */
    private final static String [] KEY_ID_ENS = {
            "keyboard_simeji_alphabet_flick",
            "keyboard_simeji_alphabet_toggle",
            KEY_ID_ENDEFAULT,
            "keyboard_simeji_alphabet_qwerty_ex",
            "keyboard_simeji_alphabet_azerty"
    };

    public final static String KEY_CLICK_UNLIKE = "key_click_unlike";

    public final static String KEY_KATAKANA_KEY = "katakana_key";
    public final static String KEYBOARD_QWERTY_FLICK_STATUS = "keyboard_qwerty_flick_status";

    // bell theme
    public static final String BELL_SWITCH_KEYTOP = "bell_switch_keytop";
    /**
     * The bell keys come in pairs with identical strings, so BELL_SWITCH_KEYTOP and
     * KEY_BELL_SWITCH_KEYTOP, like the two SIMPLE_KEYTOP names, address one entry.
     */
    public static final String KEY_BELL_SWITCH_KEYTOP = "bell_switch_keytop";
    public static final String BELL_SIMPLE_KEYTOP = "bell_simple_keytop";
    public static final String KEY_BELL_SIMPLE_KEYTOP = "bell_simple_keytop";

    // flick theme
    public final static int FLICK_KEY_WARM_ID = 0;
    /**
     * Each ID is the row of sColors that holds that theme's four drawables. For example,
     * FLICK_KEY_GIRL_ID = 1 picks the row of flick_key_girl images, and the IDs run from 0 to 18
     * with no gaps.
     */
    public final static int FLICK_KEY_GIRL_ID = 1;
    public final static int FLICK_KEY_PINK_ID = 2;
    public final static int FLICK_KEY_LUXURY_ID = 3;
    public final static int FLICK_KEY_BOY_ID = 4;
    public final static int FLICK_KEY_BLUE_ID = 5;
    public final static int FLICK_KEY_TRAD_ID = 6;
    public final static int FLICK_KEY_SEXY_ID = 7;
    public final static int FLICK_KEY_GRAY_ID = 8;
    public final static int FLICK_KEY_BLACK_ID = 9;
    public final static int FLICK_KEY_NEKO_ID = 10;
    public final static int FLICK_KEY_CANDY_ID = 11;
    public final static int FLICK_KEY_HEART_ID = 12;
    /**
     * These two lack the _ID suffix but work the same way: 13 selects the watamelon row and 14 the
     * royalblue row.
     */
    public final static int FLICK_KEY_WATEMELON = 13;
    public final static int FLICK_KEY_ROYALBLUE = 14;
    public final static int FLICK_KEY_BULI_ID = 15;
    public final static int FLICK_KEY_YIQI_ID = 16;
    public final static int FLICK_KEY_JOJO_ID = 17;
    public final static int FLICK_KEY_NEKOSI_ID = 18;

    /**
     * This block repeats earlier keys under new names with the same strings: FLICK_RANGE,
     * FLICK_SIMPLE_KEYTOP, ENFLICK_SIMPLE_KEYTOP, FLICK_SHOW, FLICK_POPUP and FLICK_POPUP_ALL
     * equal their KEY_ counterparts, and FLICK_TOGGLE_INPUT equals KEY_TOGGLE_INPUT.
     */
    public final static String FLICK_RANGE = "flick_range";
    /**
     * The Japanese and English flick colour keys are different strings, and both are separate from
     * the colour index keys below.
     */
    public final static String FLICK_PREF_COLOR = "flick_pref_color";
    public final static String FLICK_SIMPLE_KEYTOP = "flick_simple_keytop";
    public final static String ENFLICK_SIMPLE_KEYTOP = "flick_simple_keytop_en";
    public final static String FLICK_SHOW = "show_flick";
    public final static String FLICK_POPUP = "popup_flicks";
    public final static String FLICK_POPUP_ALL = "popup_all_flicks";
    public final static String FLICK_TOGGLE_INPUT = "flick_toggle";
    public final static String ENFLICK_PREF_COLOR_EN = "flick_pref_color_en";
    /**
     * The previous and current colour index keys are distinct strings, so each keeps its own
     * value.
     */
    public final static String KEY_FLICK_PREV_PREF_COLOR_INDEX = "flick_prev_pref_color_index";
    public final static String KEY_FLICK_PREF_COLOR_INDEX = "flick_pref_color_index";
    /**
     * ENFLICK_RANGE and KEY_FLICK_RANGE_EN share "flick_range_en", and ENFLICK_SHOW shares
     * "show_flick_en" with KEY_SHOW_FLICK_EN.
     */
    public final static String ENFLICK_RANGE = "flick_range_en";
    public final static String KEY_FLICK_RANGE_EN = "flick_range_en";
    public final static String ENFLICK_SHOW = "show_flick_en";

    /**
     * These two hold the same strings as ENFLICK_POPUP and ENFLICK_POPUP_ALL declared further
     * down.
     */
    public final static String KEY_POPUP_FLICK_EN = "popup_flicks_en";
    public final static String KEY_POPUP_ALL_FLICKS_EN = "popup_all_flicks_en";
    /**
     * This holds "flick_toggle" with no _en suffix, so it is the same entry as FLICK_TOGGLE_INPUT
     * and a different one from ENFLICK_TOGGLE_INPUT.
     */
    public final static String KEY_TOGGLE_INPUT = "flick_toggle";

    public final static String KEY_SHOW_FLICK_EN = "show_flick_en";


    public static final String KEY_TOGGLE_SIMPLE_KEYTOP = "toggle_simple_keytop";

    /**
     * ENTOGGLE_DURATION and KEY_TOGGLE_EN_DURATION share "toggle_en_duration", which is a separate
     * entry from "toggle_duration".
     */
    public static final String ENTOGGLE_DURATION = "toggle_en_duration";
    public static final String KEY_TOGGLE_EN_DURATION = "toggle_en_duration";

    public final static String QWERTY_INPUT_VERIFIER = "qwerty_input_verifier";

    /**
     * The automatic and manual secret mode keys are different strings, so each setting is kept on
     * its own.
     */
    public final static String KEY_AUTO_SECRET_MODE = "opt_auto_secret_mode";
    public final static String KEY_SECRET_MODE = "opt_secret_mode";
    public final static String KEY_INSTALL_TIME = "key_install_time";

    /**
     * These four direction keys are plain strings and are unrelated to the column order of
     * sColors. FLICK_KEY_BUTTOM's value is spelled "flick_key_bottom".
     */
    public final static String FLICK_KEY_LEFT = "flick_key_left";
    public final static String FLICK_KEY_TOP = "flick_key_top";
    public final static String FLICK_KEY_RIGHT = "flick_key_right";
    public final static String FLICK_KEY_BUTTOM = "flick_key_bottom";

    //  save inputlog url&rate
    public static final String KEY_INPUTLOG_RATE = "key_inputlog_rate";
    public static final String KEY_FLICKLOG_RATE = "key_flicklog_rate";
    public static final String KEY_FLICKLOG_SERVER = "key_flicklog_server";

    public static final String KEY_INPUT_WIKI = "opt_input_wiki";
    public static final String KEY_INPUT_FUNNY_CONVERT = "opt_input_funny_convert";

    private static final String KEY_BRACE_EN = "key_en_brace";


    public static final String KEY_START_SHARE_DIALOG_TIME = "key_start_share_dialog_time";

    public static final String ENFLICK_POPUP = "popup_flicks_en";
    public static final String ENFLICK_POPUP_ALL = "popup_all_flicks_en";
    /**
     * "flick_toggle_en" differs from KEY_TOGGLE_INPUT's "flick_toggle", so the English and
     * Japanese flick toggles are stored apart.
     */
    public static final String ENFLICK_TOGGLE_INPUT = "flick_toggle_en";

    /**
     * 19 equals the number of rows in sColors and is one more than the highest theme ID, 18.
     * Adding a theme means raising this value, adding a row and adding an ID together.
     */
    public final static int FLICK_ID_COUNT = 19;
    public static final String KEY_EXTDICT_AUTOUPDATE = "opt_extdict_autoupdate";

    /**
     * Rows follow the FLICK_KEY_* IDs from warm at 0 to nekosi at 18, and each row holds four
     * drawables in suffix order _b, _l, _r, _t. For example, sColors[FLICK_KEY_PINK_ID][0] is
     * flick_key_pink_b. final only fixes the outer reference, so the inner elements can still be
     * assigned, and every reader sees the change.
     */
    public static final int[][] sColors = {
            {
                    R.drawable.flick_key_warm_b, R.drawable.flick_key_warm_l,
                    R.drawable.flick_key_warm_r,
                    R.drawable.flick_key_warm_t
            },
            {
                    R.drawable.flick_key_girl_b, R.drawable.flick_key_girl_l,
                    R.drawable.flick_key_girl_r,
                    R.drawable.flick_key_girl_t
            },
            {
                    R.drawable.flick_key_pink_b, R.drawable.flick_key_pink_l,
                    R.drawable.flick_key_pink_r,
                    R.drawable.flick_key_pink_t
            },
            {
                    R.drawable.flick_key_luxury_b, R.drawable.flick_key_luxury_l,
                    R.drawable.flick_key_luxury_r,
                    R.drawable.flick_key_luxury_t
            },
            {
                    R.drawable.flick_key_boy_b, R.drawable.flick_key_boy_l,
                    R.drawable.flick_key_boy_r,
                    R.drawable.flick_key_boy_t
            },
            {
                    R.drawable.flick_key_blue_b, R.drawable.flick_key_blue_l,
                    R.drawable.flick_key_blue_r,
                    R.drawable.flick_key_blue_t
            },
            {
                    R.drawable.flick_key_trad_b, R.drawable.flick_key_trad_l,
                    R.drawable.flick_key_trad_r,
                    R.drawable.flick_key_trad_t
            },
            {
                    R.drawable.flick_key_sexy_b, R.drawable.flick_key_sexy_l,
                    R.drawable.flick_key_sexy_r,
                    R.drawable.flick_key_sexy_t
            },
            {
                    R.drawable.flick_key_gray_b, R.drawable.flick_key_gray_l,
                    R.drawable.flick_key_gray_r, R.drawable.flick_key_gray_t
            },
            {
                    R.drawable.flick_key_black_b, R.drawable.flick_key_black_l,
                    R.drawable.flick_key_black_r, R.drawable.flick_key_black_t
            },
            {
                    R.drawable.flick_key_neko_b, R.drawable.flick_key_neko_l,
                    R.drawable.flick_key_neko_r,
                    R.drawable.flick_key_neko_t
            },
            {
                    R.drawable.flick_key_candy_b, R.drawable.flick_key_candy_l,
                    R.drawable.flick_key_candy_r,
                    R.drawable.flick_key_candy_t
            },
            {
                    R.drawable.flick_key_heart_b, R.drawable.flick_key_heart_l,
                    R.drawable.flick_key_heart_r,
                    R.drawable.flick_key_heart_t
            },
            {
                    R.drawable.flick_key_watamelon_b,
                    R.drawable.flick_key_watamelon_l,
                    R.drawable.flick_key_watamelon_r,
                    R.drawable.flick_key_watamelon_t
            },
            {
                    R.drawable.flick_key_royalblue_b,
                    R.drawable.flick_key_royalblue_l,
                    R.drawable.flick_key_royalblue_r,
                    R.drawable.flick_key_royalblue_t
            },
            {
                    R.drawable.flick_key_buli_b, R.drawable.flick_key_buli_l,
                    R.drawable.flick_key_buli_r,
                    R.drawable.flick_key_buli_t
            },
            {
                    R.drawable.flick_key_yiqi_b, R.drawable.flick_key_yiqi_l,
                    R.drawable.flick_key_yiqi_r,
                    R.drawable.flick_key_yiqi_t
            },
            {
                    R.drawable.flick_key_jojo_b, R.drawable.flick_key_jojo_l,
                    R.drawable.flick_key_jojo_r,
                    R.drawable.flick_key_jojo_t
            },
            {
                    R.drawable.flick_key_nekosi_b, R.drawable.flick_key_nekosi_l,
                    R.drawable.flick_key_nekosi_r,
                    R.drawable.flick_key_nekosi_t
            }
    };
}
