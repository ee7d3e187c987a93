/*
 * Wraps Android SharedPreferences in static helpers, so callers read and write settings by key
 * without handling editors. The plain get/save helpers use the default preference file, writing
 * with apply() on API 14 and later and with commit() below that. The *InMulti, theme, skin and
 * object helpers open their own named files in multi-process mode and commit synchronously. A few
 * flags are kept as empty marker files in app-private storage, where the file's existence is the
 * value. A generated user id is kept both in preferences and, substitution-encoded, in a file on
 * external storage, so it can be restored when preferences are lost; whole preference directories
 * can also be copied to and from external storage.
 */
package com.talrabex.android.input.simeji.util;

import android.util.Base64;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.util.NetUtil;

/**
 * Every member is static and the class holds no instance state. The key strings below are the
 * names stored on disk, so changing a string's value orphans anything already saved under the old
 * one.
 */
public class SimejiPreference
{
    public static final String PLUGIN_PACKAGE_NAME                      = "jp.simeji.extkeyboard";
    public static final String PLUGIN_CONTACT_PICKER_PACKAGE_NAME       = "jp.simeji.mushroom.contactpicker";
    public static final String PLUGIN_RECORD_INPUT_PACKAGE_NAME         = "jp.simeji.mushroom.recordinput";
    /**
     * getExEnglishKeyboardInstall compares installed package names against this value.
     */
    public static final String KEY_EXT_ENGLISH_PACKAGE_NAME             = "jp.simeji.extkeyboard.english";
    public static final String KEY_DIMENSION_DICTIONRY_SWITCH           = "key_dimension_dictionry_switch";
    public static final String KEY_DEVICE_FIT_FOR_DIMEN_DIC             = "key_device_fit_for_dimen_dic";
    public static final String KEY_HAS_CHECK_DEVICE_FIT_FOR             = "key_has_check_device_fit_for";

    public static final String KEY_DEFAULT_PACKAGE_NAME                 = "com.talrabex.android.input.simeji";
    public static final String KEY_LANGUAGE_PACKAGE_NAME                = "key_language_package_name";

    public static final String KEY_DIMEN_DIC_CAN_SHOW_NOTIFICATION      = "key_dimen_dic_can_show_notification";
    public static final String KEY_DIMEN_DIC_CAN_SHOW_NOTIFICATION_FOR_UPDATE   = "key_dimen_dic_can_show_notification_update";
    private static final String KEY_USER_ID                             = "key_user_id";
    private static final String KEY_INSTALLED_TIME                      = "key_installed_time";
    private static final String KEY_USER_RATING                         = "key_user_rating";
    public static final String KEY_EX_ENGLISH_KEYBOARD                  = "key_ex_english_keyboard";
    public static final String KEY_EX_ENGLISH_KEYBOARD_INSTALL          = "key_ex_english_keyboard_install";
    public static final String KEY_OPERATION_CONTENT                    = "key_operation_content";
    public static final String KEY_APP_RECOMMENDATION                   = "key_app_recommendation";
    public static final String KEY_APP_RECOMMENDATION_FEATURE           = "key_app_recommendation_feature";
    public static final String KEY_APP_UPDATE_FLAG                      = "key_app_update_flag";
    public static final String KEY_APP_RECOMMENDATION_FEATURE_FLAG      = "key_app_recommendation_feature_flag";
    public static final String KEY_APP_PUSH_MESSAGE                     = "key_app_push_message";
    public static final String KEY_APP_PUSH_EN_MESSAGE                  = "key_app_push_en_message";
    public static final String KEY_APP_PUSH_COVER_IMAGE                 = "key_app_push_cover_image";
    public static final String KEY_APP_PUSH_WHEN_BATTERY_CHANGE = "key_app_push_when_battery_change";
    public static final String KEY_APP_PUSH_HAS_CHECK_IF_BATTERY_CHARGE = "key_app_push_has_check_if_battery_chage";
    public static final String KEY_APP_PUSH_LINK_FOR_BATTERY_CHANGE     = "key_app_push_app_link_for_battery_change";

    public static final String KEY_CACHE_EMOJI_RANKING_DATA             = "key_cache_emoji_ranking_data";
    public static final String KEY_CACHE_EMOJI_RANKING_DATA_TIME        = "key_cache_emoji_ranking_data_time";
    public static final String KEY_CACHE_KAOMOJI_RANKING_DATA           = "key_cache_kaomoji_ranking_data";
    public static final String KEY_CACHE_KAOMOJI_RANKING_DATA_TIME      = "key_cache_kaomoji_ranking_data_time";

    public static final String KEY_WIKI_WORD_SHOW                       = "key_wiki_word_show";
    public static final String KEY_REAL_TIME_ABOUT_SHOW_AGAIN           = "key_real_time_about_show_again";
    public static final String KEY_TIME_TO_SHOW_DIALOG_AGIAN            = "key_time_to_show_dialog_again";

    public static final String KEY_POLICY_LEARNING                      = "key_policy_learning";
    public static final String KEY_DELETE_WORD_LEARNING                 = "key_delete_word_learning";
    public static final String KEY_CUT_WORD_LEARNING_WATCH              = "key_cut_word_learning_watch";
    public static final String KEY_REFRESH_USER_INFO_COUNT              = "key_refresh_user_info_count";
    public static final String KEY_SHOW_SKINPROVIDER_MASK               = "key_show_skinprovider_mask";
    public static final String KEY_SOUND_HOT                            = "key_sound_hot";
    public static final String KEY_TWITTER_SERVER                       = "sw_twitter_server";
    public static final String KEY_DISPLAY_SECURITY_TOAST               = "key_display_security_toast";
    public static final String KEY_BECRASH_SEND                         = "key_becrash_send";
    /**
     * Name of the separate preference file shared by every *InMulti helper and by the UC and
     * last-login accessors.
     */
    private static final String KEY_PREFER_MULTI_NAME                   = "simeji_multi";
    /**
     * Name of the preference file that setObject and getObject use for Base64-encoded serialized
     * objects.
     */
    private static final String KEY_PREFER_OBJECT_NAME                  = "simeji_object";
    /**
     * Stored key names are matched exactly, so the comma here and the dots in the keys below are
     * part of the key and must not be normalised.
     */
    public static final String KEY_V8_7_HOME_STAMP                      = "key_v8,7_home_stamp";
    public static final String KEY_CLOUD_SERVICE_LANGUAGE               = "key_cloud_service_language";
    public static final String KEY_CLOUD_SERVICES_FIRST_IN_FLAG         = "key_cloud_services_first_in_flag";
    public static final String KEY_DOWNLOAD_STAMP_RECOMMEND             = "key_download_stamp_recommend";
    public static final String KEY_STAMP_DIALOG_GUIDE                   = "key_stamp_dialog_guide";
    public static final String KEY_TEXTSTAMP                            = "key_textstamp";
    public static final String KEY_V8_7_MY_BOX_CATEGORY                 = "key_v8.7_my_box_category";
    public static final String KEY_V8_7_MY_BOX_TAB_CATEGORY             = "key_v8.7_my_box_tab_category";
    public static final String KEY_TEXTSTAMP_FEATURE                    = "key_textstamp_feature";
    public static final String KEY_TEXTSTAMP_USE_FLAG                   = "key_textstamp_use_flag";

    public static final String KEY_MUSHROOM                             = "key_mushroom";
    private static final String KEY_CLOUD_POPUP_FIRSTTIME_INPUT         = "key_cloud_popup_firsttime_input";
    public static final String KEY_USER_AGREEMENT_FIRST_IN_FLAG         = "key_user_agreements_first_in_flag";
    public static final String KEY_SETTING_PRIVACY_NEW_FLAG             = "key_setting_privacy_new_flag";
    public static final String KEY_SETTING_UPLOAD_TIME                  = "key_setting_upload_time";

    public static final String KEY_SKIN_REPORT_TYPE_UPDATE_TIME         = "key_skin_report_type_update_time";
    public static final String KEY_UPDATE_APP_STAR_TIME_VER_90          = "key_update_app_star_time_ver_9.0";
    public static final String KEY_UPDATE_APP_INTERNAL_TIME             = "key_update_app_internal_time";
    public static final String KEY_SKIN_FOR_OLD_USER_STAR_TIME_VER_90   = "key_skin_for_old_user_star_time_ver_9.0";
    public static final String KEY_SKIN_FOR_OLD_USER_INTERNAL_TIME      = "key_skin_for_old_user_interal_time";
    public static final String KEY_SKIN_ID_FOR_OLDER_USERS              = "key_skin_id_for_older_users";
    public static final String KEY_FEE_SKIN_PURCHASED_ID                = "key_fee_skin_purchased_id";
    public static final String KEY_SKIN_FOR_OLD_USER_NOTIFICATION_TITLE = "key_skin_for_old_user_notification_title";
    public static final String KEY_SKIN_FOR_OLD_USER_NOTIFICATION_MSG   = "key_skin_for_old_user_notification_msg";
    public static final String KEY_SKIN_FOR_OLD_USER_COVER_IMG_URL      = "key_skin_for_old_user_cover_img_url";

    public static final String KEY_SKIN_FOR_OLD_USER_SKIN_ID            = "key_skin_for_old_user_skin_id";
    public static final String KEY_SKIN_FOR_OLD_USER_POPUP_NOTIFICATION = "key_skin_for_old_user_popup_notification";
    public static final String KEY_SKIN_DOWNLOAD                        = "key_skin_download";
    public static final String KEY_HAS_AGREE_SHOW_WIKI                  = "key_has_agree_show_wiki";
    public static final String KEY_HAS_GOTO_CUSTOM_SKIN                 = "key_has_goto_custom_skin";

    public static final String KEY_ENTER_CONVENIENT_PAGE                = "key_enter_convenient_page";
    public static final String KEY_ENTER_CONVENIENT_PAGE_ALREADY        = "key_enter_convenient_page_already";

    public static final String KEY_NEED_TO_SHOW_MUSIC_HINT              = "key_need_to_show_music_hint";
    public static final String KEY_NEED_TO_SHOW_MUSIC_HINT_COUNT        = "key_need_to_show_music_hint_count";

    public static final String KEY_FUZZY_STROKE_SWITCH                  = "key_fuzzy_stroke_switch";

    public static final String KEY_SETTING_NUMCHANGE  = "key_setting_numchange";
    public static final String KEY_SETTING_JPCHANGE   = "key_setting_jpchange";
    public static final String KEY_SETTING_ENCHANGE   = "key_setting_enchange";
    public static final String KEY_INSTALL_NUMCHANGE  = "key_install_numchange";
    public static final String KEY_INSTALL_JPCHANGE   = "key_install_jpchange";
    public static final String KEY_INSTALL_ENCHANGE   = "key_install_enchagne";
    public static final String KEY_POPUP_NUMCHANGE    = "key_popup_numchange";
    public static final String KEY_POPUP_JPCHANGE     = "key_popup_jpchange";
    public static final String KEY_POPUP_ENCHANGE     = "key_popup_enchange";

    public static final String KEY_BANNER_ADS_FEATURE           = "banner_ads_feature";
    public static final String KEY_BANNER_ADS_TYPE              = "key_banner_ads_type";


    public static final String KEY_AD_CONTROLPANNEL_CLICKED_TIME_HOUR = "key_ad_controlpannel_clicked_time_hour";

    public static final String KEY_AD_HAS_SHOW                  = "key_ad_has_show";
    public static final String KEY_AD_DOWNLOAD_AGIAN            = "key_ad_download_again";
    public static final String KEY_VERSIONNAME                  = "key_versionname";
    public static final String KEY_VERSIONCODE                  = "key_versioncode";
    private static final String KEY_VERSIONCODE_APP             = "key_versioncode_app";

    public static final String KEY_AD_YDN_SHOW_TIME             = "key_ad_ydn_show_time";
    public static final String KEY_AD_YDN_LAST_SHOW_TIME        = "key_ad_ydn_last_show_time";
    public static final String KEY_AD_YDN_CATEGORY_ID           = "key_ad_ydn_category_id";
    public static final String KEY_SD_SKINFILE_TOTAL_SIZE       = "key_sd_skinfile_total_size";
    private static final String KEY_LASTUSEDAY                  = "last_useday";
    public static final String KEY_GUIDEPASS                    = "key_guidepass";
    private static final String KEY_INSTRUCTION_DEFAULTJA       = "key_instruction_defaultjakeyboard";
    private static final String KEY_INSTRUCTION_DEFAULTEN       = "key_instruction_defaultenkeyboard";
    private static final String KEY_INSTRUCTION_FORBEGINNER     = "key_instruction_forbeginner";
    private static final String KEY_ISSKIN_REFRESH              = "key_isskin_refresh";
    private static final String KEY_ISKEYBOARD_SHOWED           = "key_iskeyboard_showed";
    private static final String KEY_ISSERVERKEYBOARDSET         = "key_isserverkeyboardset";
    public static final String KEY_RIGHT_KEY_PICK_STATUS        = "key_right_key_pick_status";
    /**
     * The stored name is upper case, unlike most keys here, and it must stay that way for existing
     * values to be found.
     */
    public static final String KEY_FLICK_TOGGLE_STATUS          = "KEY_FLICK_TOGGLE_STATUS";
    private static final String KEY_ACTIVE                      = "key_active";
    public static final String KEY_CLOUD_SERVICE_BUY_ENTRANCE   = "key_cloud_service_buy_entrance";
    private static final String KEY_CANDIDATE_SIZE              = "key_candidate_size";
    private static final String KEY_SUCCESS_POINT               = "key_success_point";
    public static final String KEY_MOBILE_BOOT_TIME             = "key_mobile_boot_time";
    private static final String KEY_FIRST_CLOUD                 = "key_first_cloud";
    public static final String KEY_UPGRADES_PREVERSION          = "key_upgrades_prevision";

    public static final String KEY_HOT_WORD_UPDATE_FLAG = "key_hot_word_update_flag";
    public static final String KEY_HOT_WORD_UPDATE_NEXT_TIME_FLAG = "key_hot_word_update_next_time_flag";
    public static final String KEY_HOT_WORD_UPDATE_ALARM = "key_hot_word_update_alarm";
    public static final String KEY_HOT_WORD_CLICK_FLAG   = "key_hot_word_click_flag";

    public static final String KEY_RAKING_DIC_TIPS_SHOW_AGAIN   = "key_ranking_di_tips_show_again";


    private static final String KEY_SYMBOL_MERGED               = "key_symbol_has_merged";
    private static final String KEY_KAOMOJI_LIKE_SHOW           = "key_kaomoji_like_show";
    private static final String KEY_EMOJI_LIKE_SHOW           = "key_emoji_like_show";

    private static final String KEY_LOGSESSION                  = "key_logssionsetting";
    private static final String KEY_ENABLE_SIMEJI               = "key_enable_simeji";
    private static final String KEY_IS_HIGH_LEVEL_DICT_NEW      = "key_is_high_level_dict_new";
    public  static final String KEY_SYMOBL_KAOMOJI_NEW_FLAG     = "key_symbol_kaomoji_new_flag";
    private static final String KEY_IS_CLOUD_INPUT_NEW          = "key_is_cloud_input_new";
    private static final String KEY_POPUP_FIRSTTIME_SETTING     = "key_popup_firsttime_setting";
    public  static final String KEY_FLICKTOGGLEDURATION         = "key_flicktoggleduration";
    private static final String KEY_ISLONGFLICKTOGGLEDURATIONUSER = "key_islongflicktoggledurationuser";
    public  static final String KEY_FIRST_USE                   = "key_first_use";
    private static final String KEY_FIN_INSTRUCTION             = "key_finish_instruction";
    public  static final String KEY_FIRST_STAMP_MAKER           = "key_first_stamp_maker";
    private static final String KEY_CAN_PUSH_USER_GUIDE         = "key_need_push_user_guide";

    // qwerty flick
    public  final static String KEYBOARD_QWERTY_FLICK_STATUS    = "keyboard_qwerty_flick_status";
    public  final static String KEY_FIRST_SETTING_MOV_0         = "key_first_setting_mov_0";
    public  final static String KEY_FIRST_SETTING_MOV_1         = "key_first_setting_mov_1";
    public  final static String KEY_HEART_TIME                  = "key_heart_time";
    public  final static String KEY_FIRST_SHOW_WIKI             = "key_first_show_wiki";
    /**
     * The stored name differs from the constant's name; getIsCloud reads it with a default of true
     * and setIsCloud writes it.
     */
    public  final static String KEY_CLOUD                       = "opt_cloud_engine";
    public  final static String KEY_POPUP_OPERATION_HINT_JA2EN  = "key_popup_operation_hint_ja2en";
    public  final static String KEY_POPUP_OPERATION_HINT_EN     = "key_popup_operation_hint_en";
    public  final static String KEY_POPUP_OPERATION_HINT_EN_FIRST= "key_popup_operation_hint_en_first";
    public  final static String KEY_POPUP_OPERATION_HINT_EN_SPACE= "key_popup_operation_hint_en_space";
    public  final static String KEY_POPUP_OPERATION_HINT_ARROW  = "key_popup_operation_hint_arrow";
    public  final static String KEY_POPUP_REQ_TIME              = "key_popup_req_time";
    public  final static String KEY_EXT_POPUP_REQ_TIME          = "key_ext_popup_req_time";
    public  final static String KEY_FIRST_OPEN_FROM_ICON        = "key_first_open_from_icon";

    public  final static String KEY_DISPLAY_CLOUD_ICON          = "key_display_cloud_icon";
    public static final String KEY_QUICK_SETTING_VOICE_INPUT = "key_quick_setting_voice_input";
    public static final String KEY_QUICK_SETTING_SIMEJI_CLOUD = "key_quick_setting_simeji_cloud";
    public static final String KEY_QUICK_SETTING_COPY = "key_quick_setting_copy";
    public static final String KEY_QUICK_SETTING_SIMEJI_RANKING = "key_quick_setting_simeji_ranking";
    public static final String KEY_QUICK_SETTING_KAOMOJI_AND_EMOJI = "key_quick_setting_kaomoji_and_emoji";
    public static final String KEY_QUICK_SETTING_CONTACT_PICKER = "key_quick_setting_contact_picker";
    public static final String KEY_QUICK_SETTING_PREMIUM_SERVICE = "key_quick_setting_premium_service";
    public static final String KEY_QUICK_SETTING_DETAIL_SETTING = "key_quick_setting_detail_setting";
    public static final String KEY_QUICK_SETTING_FUNNY_JOKE_PREDICTION = "key_quick_setting_funny_joke_prediction";
    public static final String KEY_QUICK_SETTING_DICTIONARY = "key_quick_setting_dictionary";
    public static final String KEY_QUICK_SETTING_KEYBOARD_LAYOUT = "key_quick_setting_keyboard_layout";
    public static final String KEY_QUICK_SETTING_REC_INPUT = "key_quick_setting_rec_input";
    public static final String KEY_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH = "key_quick_setting_single_line_candidate_switch";
    public static final String KEY_QUICK_SETTING_FLICK_ONLY = "key_quick_setting_flick_only";
    public static final String KEY_QUICK_SETTING_KEYBOARD_HEIGHT = "key_quick_setting_keyboard_height";
    public static final String KEY_QUICK_SETTING_TRANSLATION = "key_quick_setting_translation";
    public static final String KEY_QUICK_SETTING_WIDTH_ADJUSTMENT = "key_quick_setting_width_adjustment";


    public static final String KEY_IS_FAKE_TRANSLACTION = "key_is_fake_translaction";
    public static final String KEY_CAN_SHOW_HOT_NEWS_WORDS_ON_CAND = "key_can_show_hot_news_words_on_cand";
    public static final String KEY_REDPOINT_OCR = "key_repoint_ocr";
    public static final String KEY_RED_POINT_KBD_SETTINGS_NEED_SHOW_NUM = "key_red_point_oint_bd_settings_need_show_num";
    public static final String KEY_RED_POINT_MUSH_ROOM_NEED_SHOW_NUM = "key_red_point_mush_room_need_show_num";
    public static final String KEY_FIRST_SHOW_SCREEN_TOAST = "key_first_show_screen_toast";
    public static final String KEY_CLOUDSERVICE_OCR_SHOW_ROTATION_GUIDE = "key_cloudservice_ocr_show_raotation_guide";
    public static final String KEY_CLOUDSERVICE_OCR_SHOW_DRAW_GUIDE = "key_cloudservice_ocr_show_draw_guide";
    public static final String KEY_CLOUD_SERVICE_FIXED_PHRASE_SWITCH = "key_cloud_service_fixed_phrase_switch";
    public static final String KEY_CLOUD_SERVICE_FIXED_PHRASE_LAST_REQUEST_TIME = "key_cloud_service_fixed_phrase_last_request_time";
    public static final String KEY_CLOUDSERVICE_FIXEDPHRASE_URL = "key_cloudservice_fxedphrase_url";
    public static final String KEY_CLOUDSERVICE_FIXEDPHRASE_URL_SWITCH = "key_cloudservice_fixedphrase_url_swtch";
    public static final String KEY_FIXED_PHRASE_DICTIONARY_FLAG = "key_fixed_phrase_dictionary_flag";
    public static final String KEY_FIXED_PHRASE_DICTIONARY_FIRST_SET_FLAG = "key_fixed_phrase_dictionary_first_set_flag";
    public static final String KEY_CUSTOM_AD_POSITION = "key_custom_ad_position";
    public static final String KEY_CLOUD_SERVICE_GUIDE_DIALOG = "key_cloud_service_guide_dialog";
    public static final String KEY_FIRST_ADJUSTMENT_SHOWWND = "key_first_adjustment_show";

    public static final String KEY_CLOUD_TRANSLATION_SHOW_TIPS = "key_cloud_translation_show_tips";
    public static final String KEY_CLOUD_SERVICE_TRANSLATION_SWITCH = "key_cloud_service_translation_switch";
    public static final String KEY_CLOUD_SERVICE_TRANSLATION_DIALOG = "key_cloud_service_translation_dialog";
    public static final String KEY_CLOUD_INPUT_NOT_FIXED_TEST_SWITCH = "key_cloud_input_not_fixed_test_switch";
    public static final String KEY_CLOUD_SERVICE_COMSUME_PRODUCT = "key_cloud_service_comsume_product";
    public static final String KEY_CLOUD_SERVICE_PURCHASE_DETAIL = "key_cloud_service_purchase_detail";

    public static final String KEY_TOPIC_LINK_SWITCH = "key_topic_link_switch";
    public static final String KEY_RANKING_EMOJI_ADD_TIPS_SHOW_COUNT = "key_ranking_emoji_add_tips_show_count";
    public static final String KEY_RANKING_EMOJI_DELETE_TIPS_SHOW_COUNT = "key_ranking_emoji_delete_tips_show_count";
    public static final String KEY_SYMBOL_UPDATE = "key_symbol_update";
    public static final String KEY_RANKINF_TIPS_SHOW = "key_rankinf_tips_show";
    private static final String KEY_RANKINF_DELETE_TIPS_SHOW = "key_rankinf_delete_tips_show";
    private static final String KEY_RANKINF_FULL_TIPS_SHOW = "key_rankinf_full_tips_show";
    private static final String KEY_RANKINF_EMOJI_FULL_TIPS_SHOW = "key_emoji_rankinf_full_tips_show";
    private static final String KEY_RANKINF_ADD_TIPS_SHOW = "key_rankinf_add_tips_show";

    public static final String KEY_RANKINF_FIRST_IN_FLAG = "key_ranking_first_in_flag";

    private static final String KEY_ISRECEIVESERVER = "key_isreceiveserver";
    public static final String KEY_ISPASSMINA = "key_ispassmina";
    public static final String KEY_ISKEYBORD_REFRESH = "key_iskeyboard_refresh";
    private static final String KEY_ISCONTROLPANEL_REFRESH = "key_iscontrolpanel_refresh";

    public static final int ACTIVE_OFF = 0;
    public static final int ACTIVE_ON = 1;

    /**
     * Hex digit alphabet: createId draws its characters from it, and lc/dc use a character's index
     * in it as the shared position with DUMMY.
     */
    private static final char DAT_ID[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * Substitution table aligned by index with DAT_ID. lc and dc need both arrays to keep 16
     * distinct entries in this order, or ids already written to storage stop decoding.
     */
    private static final char DUMMY[] = {
            'U', 'W', 'X', 'Y', 'M', 'Z', 'K', 'N', 'S', 'V', 'Q', 'R', 'O', 'T', 'G', 'P'
    };
    /**
     * File name used under the external-storage folder by writeUseridToStorage,
     * readUseridFromStrage and existUserIdOnStrage.
     */
    private static final String USER_ID_FILENAME = ".simeji";
    private static final String SEPARATOR = " ";
    /**
     * Keys stored in the multi-process file, not the default one; the getters return null while
     * they are unset.
     */
    private static final String LAST_LOGIN_COUNTRY = "last_login_country";
    private static final String LAST_LOGIN_MOBILE = "last_login_mobile";


    /**
     * Also kept in the multi-process file, with -1 returned by the getters when unset.
     */
    private static final String UC_ACTION = "uc_action";
    private static final String UC_WAY = "uc_way";


    public static boolean mIsFirstUser = false;
    /**
     * -1 means no version has been recorded yet; see setLastVersionCode.
     */
    private static int mLastVersionCode = -1;

    /**
     * On API 14 and later apply() updates the in-memory map at once and writes to disk in the
     * background, so a read in the same process sees the new value immediately. Older devices
     * block on commit() until the write is done.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);

            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Replaces any value under the key whatever its previous type; reading it back with a getter
     * of another type would throw ClassCastException.
     */
    public static void saveFloat(Context context, String key, float value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Returns defValue when the key is absent. A key stored with another type throws
     * ClassCastException here, because no try wraps the read, unlike getIntPreference,
     * getBooleanPreference and getLongPreference.
     */
    public static float getFloat(Context context, String key, float defValue) {
        float ret = defValue;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            ret = preferences.getFloat(key, defValue);
        }
        return ret;
    }

    /**
     * In SharedPreferences, putString with a null value removes the key, so a later getString
     * returns the caller's default.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Passing null as defValue lets callers such as getInstalledTime and getUserId tell a missing
     * key from a stored value.
     */
    public static String getString(Context context, String key, String defValue) {
        String ret = defValue;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            ret = preferences.getString(key, defValue);
        }
        return ret;
    }

    /**
     * Same lookup as getFloat, so a non-boolean value under the key throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean ret = defValue;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            ret = preferences.getBoolean(key, defValue);
        }
        return ret;
    }

    /**
     * Same asynchronous write path as saveBoolean.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);

            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Throws ClassCastException if the key holds another type; getIntPreference is the variant
     * that swallows it.
     */
    public static int getInt(Context context, String key, int defValue) {
        int ret = defValue;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            ret = preferences.getInt(key, defValue);
        }
        return ret;
    }

    /**
     * Same asynchronous write path as saveBoolean.
     */
    public static void saveLong(Context context, String key, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Throws ClassCastException if the key holds another type; getLongPreference wraps it.
     */
    public static long getLong(Context context, String key, long defValue) {
        long ret = defValue;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ( null != preferences ) {
            ret = preferences.getLong(key, defValue);
        }
        return ret;
    }

    /**
     * Opens the separate multi-process file through the application context and always commits
     * synchronously, so the value is on disk when this returns and another process that reopens
     * the file can read it.
     */
    public static void saveLongInMulti(Context context, String key, long value) {
        Context appContext = context.getApplicationContext();
        // MODE_MULTI_PROCESS makes getSharedPreferences check whether the file changed on disk
        // since it was loaded, which is how values written by other processes are picked up.
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Reads from the multi-process file, not the default one, so a key saved with saveLong is not
     * visible here.
     */
    public static long getLongInMulti(Context context, String key, long defValue) {
        long ret = defValue;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            ret = preferences.getLong(key, defValue);
        }
        return ret;
    }

    /**
     * Only the first call that passes a value other than -1 takes effect, and every later call is
     * ignored. getSymbolKeyboardType therefore sees the version recorded first in this process.
     * Passing -1 leaves the field open for another call.
     */
    public static void setLastVersionCode(int lastVersionCode) {
        if (mLastVersionCode == -1) {
            mLastVersionCode = lastVersionCode;
        }
    }

    /**
     * Copies every file in the app's shared_prefs directory into dirName under the external
     * storage root, joined with a slash. copyFile only prints its errors, so a partial backup goes
     * unreported. Files whose path contains the name filtered in copyDirectiory are left out.
     */
    public static void saveAllPreferences(String dirName ) {
        File root = Environment.getExternalStorageDirectory();
        if ( null != root ) {
            copyDirectiory(com.talrabex.android.input.simeji.App.instance.getApplicationInfo().dataDir + "/shared_prefs", root.getAbsolutePath() + "/" + dirName);
        }
    }

    /**
     * Defaults to true. Once saveFakeTranslactionBadge stores false nothing here sets it back, so
     * it acts as a one-way flag.
     */
    public static boolean showFakeTranslactionBadge(Context context) {
        return getBoolean(context, KEY_IS_FAKE_TRANSLACTION, true);
    }

    public static void saveFakeTranslactionBadge(Context context) {
        saveBoolean(context, KEY_IS_FAKE_TRANSLACTION, false);
    }

    /**
     * The first assignment is overwritten at once; the result is the stored size, or defSize when
     * none is stored.
     */
    public static int getCandidateFontSize(Context context, int defSize) {
        int ret = defSize;
        ret = getInt(context, KEY_CANDIDATE_SIZE, defSize);
        return ret;
    }

    public static void saveCandidateFontSize(Context context, int size) {
        saveInt(context, KEY_CANDIDATE_SIZE, size);
    }

    public static void saveEnableSimeji(Context context) {
        saveBoolean(context, KEY_ENABLE_SIMEJI, true);
    }

    public static void saveUnableSimeji(Context context) {
        saveBoolean(context, KEY_ENABLE_SIMEJI, false);
    }

    /**
     * Defaults to false until saveEnableSimeji has run.
     */
    public static boolean isAvailableSimeji(Context context) {
        boolean ret = false;
        ret = getBoolean(context,KEY_ENABLE_SIMEJI, false);
        return ret;
    }

    /**
     * Read-and-clear: the first call returns true and stores false, and every later call returns
     * false. Calling it only to test the state uses up the tip.
     */
    public static boolean checkRankingDeleteTipsShow(Context context) {
        boolean tipShow = getBoolean(context, KEY_RANKINF_DELETE_TIPS_SHOW, true);
        if (tipShow) {
            saveBoolean(context, KEY_RANKINF_DELETE_TIPS_SHOW, false);
        }
        return tipShow;
    }

    /**
     * Unlike the delete and add tips, this pair splits checking from clearing, so the tip stays
     * pending until this finish method is called.
     */
    public static void finishRankingFullTipsShow(Context context) {
        saveBoolean(context, KEY_RANKINF_FULL_TIPS_SHOW, false);
    }

    public static boolean checkRankingFullTipsShow(Context context) {
        return getBoolean(context, KEY_RANKINF_FULL_TIPS_SHOW, true);
    }

    /**
     * Same split check-and-finish pattern as the ranking full tip, but on its own key.
     */
    public static void finishEmojiRankingFullTipsShow(Context context) {
        saveBoolean(context, KEY_RANKINF_EMOJI_FULL_TIPS_SHOW, false);
    }

    public static boolean checkEmojiRankingFullTipsShow(Context context) {
        return getBoolean(context, KEY_RANKINF_EMOJI_FULL_TIPS_SHOW, true);
    }

    /**
     * Same read-and-clear behaviour as checkRankingDeleteTipsShow, on a separate key.
     */
    public static boolean checkRankingAddTipsShow(Context context) {
        boolean tipShow = getBoolean(context, KEY_RANKINF_ADD_TIPS_SHOW, true);
        if (tipShow) {
            saveBoolean(context, KEY_RANKINF_ADD_TIPS_SHOW, false);
        }
        return tipShow;
    }

    /**
     * Read-and-clear: returns true once, then false, because the first true result is immediately
     * stored as false.
     */
    public static boolean checkKaomojiLikeShow(Context context) {
        boolean showed = getBoolean(context, KEY_KAOMOJI_LIKE_SHOW, true);
        if (showed) {
            saveBoolean(context, KEY_KAOMOJI_LIKE_SHOW, false);
        }
        return showed;
    }

    /**
     * Same one-shot pattern as checkKaomojiLikeShow, with its own key.
     */
    public static boolean checkEmojiLikeShow(Context context) {
        boolean showed = getBoolean(context, KEY_EMOJI_LIKE_SHOW, true);
        if (showed) {
            saveBoolean(context, KEY_EMOJI_LIKE_SHOW, false);
        }
        return showed;
    }

    /**
     * True only when the icon key is on (default true), opt_secret_mode is off and NetUtil reports
     * a connection. A secret-mode value of the wrong type falls back to false because
     * getBooleanPreference swallows the exception.
     */
    public static boolean isAvailableDisplayCloudIcon(Context context) {
        boolean isOn = getBoolean(context,KEY_DISPLAY_CLOUD_ICON, true);
        boolean isSecretOn = getBooleanPreference(context, "opt_secret_mode", false);
        return isOn && !isSecretOn && NetUtil.isConnected();
    }

    public static void saveUnableDisplayCloudIcon(Context context) {
        saveBoolean(context, KEY_DISPLAY_CLOUD_ICON, false);
    }

    /**
     * Restores a copy made by saveAllPreferences. dirName is appended to the canonical storage
     * root with no separator, so it has to begin with '/'. A missing source directory throws
     * FileNotFoundException before anything is copied, and the files are then copied straight over
     * the ones in shared_prefs on disk.
     */
    public static void loadAllPreferences(Context context, String dirName) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        if (null != root) {
            if (!new File(root.getCanonicalPath() + dirName).isDirectory()) {
                throw new FileNotFoundException(dirName);
            }
            copyDirectiory(root.getCanonicalPath() + dirName, context.getApplicationInfo().dataDir + "/shared_prefs");
            // Opens the default preference file by its on-disk name, the package name plus
            // _preferences, in multi-process mode. It stores key_vibration's current value back,
            // which adds it as false if the copied files lack it, and commits synchronously.
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_" + "preferences", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("key_vibration", preferences.getBoolean("key_vibration", false));
            editor.commit();
        }
    }

    /**
     * Counts every entry in the default file regardless of type, from the map that getAll()
     * returns.
     */
    public static int size( Context context )
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getAll().size();
    }

    /**
     * Reads through the load alias with a default of false.
     */
    public static boolean isPassedSuccessPoint(Context context) {
        return load(context, KEY_SUCCESS_POINT, false);
    }

    public static boolean isFirstUse(Context context) {
        return getBoolean(context, KEY_FIRST_USE, true);
    }

    /**
     * Clears the first-use flag and records one of two UserLog counters: type 1 selects the first,
     * any other value the second.
     */
    public static void setFirstUse(Context context, int type) {
        saveBoolean(context, KEY_FIRST_USE, false);
        if (type == 1)
        {
            UserLog.addCount(1519);
        } else {
            UserLog.addCount(1520);
        }
    }

    /**
     * Marker-file flag: true once createFile has made a file with this key's name in app-private
     * storage. Removing preference keys does not touch these files.
     */
    public static boolean getFirstSettingMov0(Context context) {
        return checkFile(context, KEY_FIRST_SETTING_MOV_0);
    }


    public static boolean getFirstSettingMov1(Context context) {
        return checkFile(context, KEY_FIRST_SETTING_MOV_1);
    }

    public static void setFirstSettingMov0(Context context) {
        createFile(context, KEY_FIRST_SETTING_MOV_0);
    }

    public static void setFirstSettingMov1(Context context) {
        createFile(context, KEY_FIRST_SETTING_MOV_1);
    }

    /**
     * Opening with MODE_PRIVATE creates the file or truncates an existing one. Nothing is written
     * because checkFile only tests for existence. Errors are printed and swallowed, so on failure
     * the flag just stays unset.
     */
    public static void createFile(Context context, String name) {
        FileOutputStream fout = null;
        try {
            fout = context.openFileOutput(name, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getFileStreamPath resolves the name in the same private files directory that openFileOutput
     * writes to, so it finds files made by createFile.
     */
    public static boolean checkFile(Context context, String name) {
        File file = context.getFileStreamPath(name);
        return file.exists();
    }

    /**
     * Inverted marker: true until setFirstOpenFromIcon has created the file, then false for good.
     */
    public static boolean isFirstOpenFromIcon(Context context)
    {
        return !SimejiPreference.checkFile(context, KEY_FIRST_OPEN_FROM_ICON);
    }

    public static void setFirstOpenFromIcon(Context context)
    {
        SimejiPreference.createFile(context, KEY_FIRST_OPEN_FROM_ICON);
    }


    public static boolean isGuidePass(Context context) {
        return getBoolean(context, KEY_GUIDEPASS, false);
    }

    public static void setGuidePass(Context context) {
        saveBoolean(context, KEY_GUIDEPASS, true);
    }

    /**
     * Stores the time from now() only when nothing is stored yet, and returns whatever value ends
     * up saved. Repeated calls keep the first time.
     */
    public static String saveInstalledTime(Context context)
    {
        String ret = getString(context, KEY_INSTALLED_TIME, null);
        if ( null == ret ) {
            ret = BaiduSimeji.now();
            saveString(context, KEY_INSTALLED_TIME, ret);
        }
        return ret;
    }

    /**
     * Creates the value on first read, so whichever caller asks first fixes the install time.
     */
    public static String getInstalledTime(Context context) {
        String ret = getString(context, KEY_INSTALLED_TIME, null);
        if ( null == ret ) {
            ret = saveInstalledTime(context);
        }
        return ret;
    }

    /**
     * Falls back to the encoded copy on external storage when the preference is missing, but does
     * not write it back into preferences; saveUserId does that. Returns null when neither source
     * has an id. Both methods are static synchronized, so they lock the class and cannot
     * interleave with each other.
     */
    synchronized static String getUserId(Context context) {
        String userId = getString(context, KEY_USER_ID, null);
        if ( null == userId ) {
            userId = readUseridFromStrage();
        }
        return userId;
    }

    /**
     * With an id already in preferences, it only recreates the storage file when that file is
     * missing. Without one, it records the ad new-user time and flag, reuses an id decoded from
     * the storage file or creates and writes a new one, then saves the id to preferences so later
     * calls take the first path.
     */
    synchronized static void saveUserId(Context context) {
        String userId = getString(context, KEY_USER_ID, null);
        if ( null != userId ) {
            if (!existUserIdOnStrage()) {
                writeUseridToStorage(userId, true);
            }
        } else {
            AdPreference.saveLong(context, "opt_ad_newtime", System.currentTimeMillis());
            AdPreference.saveBoolean(context, "opt_ad_newuser", true);
            // readUseridFromStrage returns null for a missing or undecodable file; a fresh id then
            // replaces that file because overwrite is true.
            userId = readUseridFromStrage();
            if (null == userId) {
                userId = createId();
                writeUseridToStorage(userId, true);
            }
            saveString(context, KEY_USER_ID, userId);
        }
    }

    /**
     * Reads preferences only, with no fallback to the storage file, unlike getUserId.
     */
    static String getPreferenceUserId(Context context) {
        return getString(context, KEY_USER_ID, null);
    }

    /**
     * Checks the default file only; keys in the multi-process, theme, skin or object files are not
     * found here.
     */
    public static boolean findPreference(Context context, String key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.contains(key);
    }

    /**
     * Builds 32 random upper-case hex digits grouped 8-4-4-4-12, for 36 characters including the
     * dashes. Each digit is drawn uniformly from 16 values with java.util.Random, and no version
     * bits are set, so only the layout is UUID-like. lc depends on the upper-case digits this
     * produces.
     */
    public static final String createId() {

        Random rand = new Random();
        StringBuilder sb = new StringBuilder();
        // 8-4-4-4-12の形式
        sb.append(rand(rand, 8)).append("-").append(rand(rand, 4)).append("-");
        sb.append(rand(rand, 4)).append("-").append(rand(rand, 4)).append("-");
        sb.append(rand(rand, 12));
        return sb.toString();
    }

    /**
     * nextInt(16) yields 0 to 15, which indexes DAT_ID directly, so every character is one of its
     * 16 digits.
     */
    private static String rand(Random rand, final int num) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            int n = rand.nextInt(16);
            sb.append(DAT_ID[n]);
        }
        return sb.toString();
    }

    /**
     * Writes str plus a line terminator to a file in a fixed folder under external storage. mkdir
     * creates only that one level, and its result is not checked, so a failure shows up as an
     * IOException from the writer. With overwrite false an existing file is left untouched; with
     * true, FileWriter truncates and replaces it.
     */
    private static void writeToStrage(String filename, String str, boolean overwrite) throws IOException {
        String root = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(root + "/Simeji");
        if (!dir.isDirectory()) dir.mkdir();

        File f = new File(dir.getPath() + "/" + filename);
        if (!f.exists() || overwrite) {
            if (!f.exists()) f.createNewFile();
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(f)));
            out.println(str);
            out.close();
        }

    }

    /**
     * Returns null when the path is missing or is not a regular file. Lines are joined with no
     * separator, so the trailing newline from println is dropped, and a file with several lines
     * comes back as one string.
     */
    private static String readFromStrage(String filename) throws IOException {
        String root = Environment.getExternalStorageDirectory().getPath();
        File f = new File(root + "/Simeji/" + filename);

        if (f.exists() && f.isFile()) {
            String str = null;
            FileReader in = new FileReader(f);
            BufferedReader br = new BufferedReader(in);
            StringBuilder sb = new StringBuilder();
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            in.close();
            return sb.toString();
        }
        return null;
    }

    /**
     * Checks the same path that writeToStrage and readFromStrage build for the user-id file.
     */
    public static final boolean existUserIdOnStrage() {
        String root = Environment.getExternalStorageDirectory().getPath();
        File f = new File(root + "/Simeji/" + USER_ID_FILENAME);
        return f.exists() && f.isFile();
    }

    /**
     * Returns -1 when the character is absent. lc and dc use the result as an array index without
     * checking it, so an unknown character throws ArrayIndexOutOfBoundsException.
     */
    private static int getIndex(char target, char[] list) {
        for (int i = 0; i < list.length; i++) {
            if (target == list[i]) return i;
        }
        return -1;
    }

    /**
     * Encodes an id for storage: it drops the dashes, replaces each hex digit with the DUMMY
     * character at the same index, reverses the whole string and lowercases it. A 36-character id
     * from createId becomes 32 encoded characters. A lower-case hex digit or any other character
     * is not in DAT_ID, so the lookup throws.
     */
    private static String lc(String uuidFormat) {
        String str = uuidFormat.replaceAll("-", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int n = getIndex(c, DAT_ID);
            sb.append(DUMMY[n]);
        }
        return sb.reverse().toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Inverse of lc: it upper-cases the string, reverses it back and maps each DUMMY character to
     * the DAT_ID digit at the same index.
     */
    private static String dc(String uuidLcFormat) {
        String lcformat = uuidLcFormat.toUpperCase(Locale.getDefault());
        String revLc = new StringBuilder(lcformat).reverse().toString();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < revLc.length(); i++) {
            char c = revLc.charAt(i);
            int n = getIndex(c, DUMMY);
            sb.append(DAT_ID[n]);
        }
        // Dashes are inserted from the highest index down so that each insertion does not shift
        // the positions still to come. On 32 digits, inserting at 20, 16, 12 and 8 gives groups of
        // 8, 4, 4, 4 and 12. A decoded string shorter than 20 characters makes insert throw, and
        // readUseridFromStrage catches that.
        sb.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');

        return sb.toString();
    }

    /**
     * lc runs before the try, so an id that cannot be encoded throws to the caller, while write
     * failures are only printed.
     */
    public static void writeUseridToStorage(String uuidFormat, boolean overwirte) {
        String lcFormat = lc(uuidFormat);
        try {
            writeToStrage(USER_ID_FILENAME, lcFormat, overwirte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or any read or decode step throws, so callers handle a
     * damaged file the same way as an absent one.
     */
    public static String readUseridFromStrage() {
        String lcFormat = null;
        String uuidFormat = null;
        try {
            lcFormat = readFromStrage(USER_ID_FILENAME);
            if (null != lcFormat) uuidFormat = dc(lcFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuidFormat;
    }


    /**
     * Stored in the default file; getLogSessionSetting reads it with a default of false.
     */
    public static void setLogSessionSetting(Context context, boolean isLog) {
        saveBoolean(context, KEY_LOGSESSION, isLog);
    }

    public static boolean getLogSessionSetting(Context context) {
        boolean ret = getBoolean(context, KEY_LOGSESSION, false);
        return ret;
    }


    /**
     * Defaults to true until setShowCloudPopup stores false.
     */
    public static boolean isShowCloudPopup(Context context) {
        return getBoolean(context, KEY_CLOUD_POPUP_FIRSTTIME_INPUT, true);
    }

    /**
     * Reads the control_panel_kbd key straight from the default file, with a default of true.
     */
    public static boolean isShowControllerView(Context context)
    {
       return SimejiPreference.getBoolean(context, "control_panel_kbd", true);
    }

    public static void setShowCloudPopup(Context context, boolean value) {
        saveBoolean(context, KEY_CLOUD_POPUP_FIRSTTIME_INPUT, value);
    }

    /**
     * The "0.0.0" default marks that setVersionName has not run yet.
     */
    public static String getVersionName(Context context) {
        return getString(context, KEY_VERSIONNAME, "0.0.0");
    }

    public static void setVersionName(Context context) {
        saveString(context, KEY_VERSIONNAME, BaiduSimeji.version(context, ""));
    }

    /**
     * -1 means no version code has been stored yet.
     */
    public static int getVersionCode(Context context)
    {
        return getInt(context, KEY_VERSIONCODE, -1);
    }

    public static void setVersionCode(Context context) {
        saveInt(context, KEY_VERSIONCODE, BaiduSimeji.versionCode(context));
    }

    /**
     * Kept under its own key, separate from KEY_VERSIONCODE, and set only from the value a caller
     * passes in.
     */
    public static int getVersionCodeForApp(Context context) {
        return getInt(context,KEY_VERSIONCODE_APP, -1);
    }

    public static void setVersionCodeForApp(Context context, int code) {
        saveInt(context,KEY_VERSIONCODE_APP,code);
    }

    /**
     * Stores the day of the year from getToDay, a value from 1 to 366.
     */
    public static void setLastUseDay(Context context)
    {
        saveInt(context, KEY_LASTUSEDAY, getToDay());
    }

    /**
     * 999 lies outside the 1 to 366 range that setLastUseDay can store, so it signals that no day
     * was ever saved.
     */
    public static int getLastUseDay(Context context)
    {
        return getInt(context,KEY_LASTUSEDAY, 999);
    }

    /**
     * Calendar.getInstance uses the default time zone, so the day changes at local midnight.
     */
    public static int getToDay() {
        int day;
        Calendar now = Calendar.getInstance();
        day = now.get(Calendar.DAY_OF_YEAR);
        return day;
    }


    /**
     * Maps the opt_social_ime boolean to 1 when true and 0 when false or absent.
     */
    public static int getSettingSocialIme(Context context)
    {
        boolean social = getBoolean(context, "opt_social_ime", false);
        return social ? 1 : 0;
    }

    /**
     * Thin aliases of the typed save and get methods. Overload resolution picks one from the
     * static type of the value, so a literal 1 selects the int version and 1f the float version.
     */
    public static void save(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static void save(Context context, String key, int value) {
        saveInt(context, key, value);
    }

    public static void save(Context context, String key, boolean value) {
        saveBoolean(context, key, value);
    }

    public static void save(Context context, String key, float value) {
        saveFloat(context, key, value);
    }

    public static boolean load(Context context,String key,boolean defValue){
        return getBoolean(context, key, defValue);
    }

    public static String load(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static int load(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    /**
     * Defaults to "" rather than null, unlike getString called with a null default.
     */
    public static String getPreference(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getPreference(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    /**
     * Swallows any exception from the read, including the ClassCastException from a value of
     * another type, and returns defValue in that case.
     */
    public static int getIntPreference(Context context, String key, int defValue) {
        int ret = defValue;
        try {
            ret = getInt(context, key, defValue);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Theme values live in their own multi-process file, so the default-file getInt cannot see
     * them and the reverse is also true.
     */
    public static int getIntAboutThemePreference(Context context, String key, int defValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences("share_process_theme",
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, defValue);
    }

    /**
     * Commits synchronously so another process reopening the theme file finds the value.
     */
    public static void saveIntAboutThemePreference(Context context, String key, int value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences("share_process_theme",
                Context.MODE_MULTI_PROCESS);
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns defValue instead of throwing when the stored value has another type.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        boolean ret = defValue;
        try {
            ret = getBoolean(context, key, defValue);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same exception-swallowing pattern as getIntPreference, for long values.
     */
    public static long getLongPreference(Context context, String key, long defValue) {
        long ret = defValue;
        try {
            ret = getLong(context, key, defValue);
        } catch (Exception e) {
        }
        return ret;
    }

    public static void setLongPreference(Context context, String key, long value) {
        saveLong(context, key, value);
    }

    /**
     * No try here, so a value of another type still throws ClassCastException.
     */
    public static float getFloatPreference(Context context, String key, float defValue) {
        float ret = defValue;
        ret = getFloat(context, key, defValue);
        return ret;
    }

    /**
     * Commits synchronously on every API level, unlike the save helpers, so the removal is on disk
     * before this returns.
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Defaults to true until dismissHighLevelDictNew stores false.
     */
    public static boolean isShowHighLevelDictNew(Context context) {
        return getBoolean(context, KEY_IS_HIGH_LEVEL_DICT_NEW, true);
    }

    public static void dismissHighLevelDictNew(Context context) {
        saveBoolean(context, KEY_IS_HIGH_LEVEL_DICT_NEW, false);
    }

    /**
     * Defaults to true when the key was never stored.
     */
    public static boolean getFirstCloud(Context context) {
        return getBoolean(context, KEY_FIRST_CLOUD, true);
    }

    public static void setFirstCloud(Context context, boolean enable) {
        saveBoolean(context, KEY_FIRST_CLOUD, enable);
    }

    public static void setUserRating(Context context, boolean enable) {
        saveBoolean(context, KEY_USER_RATING, enable);
    }


    /**
     * Defaults to false until setExEnglishKeyboard stores true.
     */
    public static boolean getExEnglishKeyboard(Context context) {
        return getBoolean(context, KEY_EX_ENGLISH_KEYBOARD, false);
    }

    public static void setExEnglishKeyboard(Context context, boolean enable) {
        saveBoolean(context, KEY_EX_ENGLISH_KEYBOARD, enable);
    }

    /**
     * Returns null when nothing is stored or after clearOperationContent has removed the key.
     */
    public static String getOperationContent(Context context) {
        return getString(context,KEY_OPERATION_CONTENT, null);
    }

    public static void clearOperationContent(Context context) {
        remove(context, KEY_OPERATION_CONTENT);
    }

    public static void setOperationContent(Context context, String content) {
        saveString(context, KEY_OPERATION_CONTENT, content);
    }

    /**
     * Scans the installed packages only when the key has never been stored, then caches the
     * answer. After that the cached flag is returned without a scan, so a later install or
     * uninstall is reflected only when setExEnglishKeyboardInstall updates it.
     */
    public static boolean getExEnglishKeyboardInstall(Context context) {
        boolean res = false;
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        boolean contain  =  shared.contains(KEY_EX_ENGLISH_KEYBOARD_INSTALL);
        if( !contain )
        {

            PackageManager packageManager = context.getPackageManager();

            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for(int i=0 ; i< packageInfoList.size();i++){
                String installPackageName = packageInfoList.get(i).packageName;
                // Stops at the first installed package whose name equals the constant and caches
                // true; if none matches, false is cached.
                if (KEY_EXT_ENGLISH_PACKAGE_NAME.equals(installPackageName)) {
                    setExEnglishKeyboardInstall(context, true);
                    return true;
                }
            }
            setExEnglishKeyboardInstall(context,false);
            return false;
        }
        else
         res = getBoolean(context, KEY_EX_ENGLISH_KEYBOARD_INSTALL, false);

        return  res;

    }

    public static void setExEnglishKeyboardInstall(Context context, boolean enable) {

        saveBoolean(context, KEY_EX_ENGLISH_KEYBOARD_INSTALL, enable);
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getAppRecommendationFeature(Context context) {
        return getBoolean(context, KEY_APP_RECOMMENDATION_FEATURE, false);
    }

    public static void setAppRecommendationFeature(Context context, boolean enable) {
        saveBoolean(context, KEY_APP_RECOMMENDATION_FEATURE, enable);
    }

    public static boolean getAppRecommendation(Context context) {
        return getBoolean(context, KEY_APP_RECOMMENDATION, false);
    }

    public static void setAppRecommendation(Context context, boolean enable) {
        saveBoolean(context, KEY_APP_RECOMMENDATION, enable);
    }

    /**
     * Defaults to false until setSymbolHistoryMerged stores true.
     */
    public static boolean hasSymbolHistoryMerged(Context context) {
        return getBoolean(context, KEY_SYMBOL_MERGED, false);
    }

    public static void setSymbolHistoryMerged(Context context, boolean merged) {
        saveBoolean(context, KEY_SYMBOL_MERGED, merged);
    }



    /**
     * Returns 0 for the numeric flick layout and 1 for anything else. A stored keyboard_num_style
     * wins. With none stored and a recorded last version code of 361, the choice follows
     * keyboard_ja_style: keyboard_simeji_flick gives the flick id and any other style the qwerty
     * id. Otherwise the flick default resource is used. Example: no numeric style, version 361,
     * Japanese style not flick → qwerty id → 1, provided the two resource ids differ.
     */
    public static int getSymbolKeyboardType(Context con){
        SharedPreferences mp = PreferenceManager.
                getDefaultSharedPreferences(con);
        String type = con.getString(R.string.keyboard_simeji_num_flick_default_id);
        if(mp.contains("keyboard_num_style"))
        {
            type = mp.getString("keyboard_num_style", con.getString(R.string.keyboard_simeji_num_flick_default_id));
        }
		else if (mLastVersionCode == 361) {
             String keyboard = SimejiPreference.getPreference(con, "keyboard_ja_style", "keyboard_simeji_flick");
             if("keyboard_simeji_flick".equals(keyboard))
            {
                type = con.getString(R.string.keyboard_simeji_num_flick_default_id);
            }
            else
            {
                type = con.getString(R.string.keyboard_simeji_num_qwerty_default_id);
            }
        }
        if(type.equals(con.getString(R.string.keyboard_simeji_num_flick_default_id)))
        {
            return 0;
        }
        return 1;
    }

    /**
     * Maps the stored style id to its index in the keyboard_ja_style_id array. When isLand is set,
     * the landscape key and landscape default are used instead. An id not in the array returns 0,
     * the same as the first entry; for example, an id equal to the third entry returns 2.
     */
    public static int getJaKeyboardType(Context con,boolean isLand){
        String type = SimejiPreference.getString(con, "keyboard_ja_style", con.getString(R.string.keyboard_simeji_ja_default_id));
        if(isLand){
            type = SimejiPreference.getString(con, "keyboard_ja_style_land", con.getString(R.string.keyboard_simeji_ja_default_id_land));
        }
        String[] typeArr = con.getResources().getStringArray( R.array.keyboard_ja_style_id );
        for ( int i = 0; i < typeArr.length; ++i ) {
            if ( type.equals( typeArr[ i ] ) ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same index lookup as getJaKeyboardType, but the landscape key falls back to the portrait
     * default id, since no landscape default resource is used here.
     */
    public static int getEnKeyboardType(Context con,boolean isLand){
        String type = con.getString(R.string.keyboard_simeji_en_default_id);
        String style = SimejiPreference.getString(con, "keyboard_en_style", type);
        if(isLand){
            style = SimejiPreference.getString(con, "keyboard_en_style_land", type);
        }
        String[] typeArr = con.getResources().getStringArray( R.array.keyboard_en_style_id );
        for ( int i = 0; i < typeArr.length; ++i ) {
            if ( style.equals( typeArr[ i ] ) ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Both languages default to layout 2 when the key has never been stored.
     */
    public static int getLandKeyboardLayout(Context con,boolean isEnglish){
        return isEnglish? SimejiPreference.getInt(con, "keyboard_en_style_land_layout", 2):SimejiPreference.getInt(con, "keyboard_ja_style_land_layout", 2);
    }



    /**
     * Stored in the default file, unlike the skin refresh flag, which has its own file.
     */
    public static boolean isKeyboardRefresh(Context context) {
        return SimejiPreference.getBoolean(context, SimejiPreference.KEY_ISKEYBORD_REFRESH, false);
    }

    /**
     * Defaults to 0 when no status has been stored.
     */
    public static int getShowFlickToggleStatus(Context context) {
        return getInt(context,KEY_FLICK_TOGGLE_STATUS, 0);
    }


    public static void setShowFlickToggleStatus(Context context, int status) {
        saveInt(context,KEY_FLICK_TOGGLE_STATUS, status);
    }

    public static void setIsKeyboardRefresh(Context context, boolean isRefresh) {
        SimejiPreference.saveBoolean(context, SimejiPreference.KEY_ISKEYBORD_REFRESH, isRefresh);
    }

    /**
     * Uses a file named after the key itself. The flag value 0 is MODE_PRIVATE, so multi-process
     * rereading applies only above API 11, and only there does this see a commit made by another
     * process.
     */
    public static boolean isSkinRefresh(Context context) {
        int nFlag = 0;
        if (Build.VERSION.SDK_INT > 11) {
            nFlag = Context.MODE_MULTI_PROCESS;
        }
        return context.getSharedPreferences(SimejiPreference.KEY_ISSKIN_REFRESH, nFlag).getBoolean(SimejiPreference.KEY_ISSKIN_REFRESH, false);
    }

    /**
     * Same file and mode choice as isSkinRefresh, with a synchronous commit so another process
     * that reopens the file reads the new value.
     */
    public static void setIsSkinRefresh(Context context, boolean isRefresh) {
        int nFlag = 0;
        if (Build.VERSION.SDK_INT > 11) {
            nFlag = Context.MODE_MULTI_PROCESS;
        }
        SharedPreferences share = context.getSharedPreferences(SimejiPreference.KEY_ISSKIN_REFRESH, nFlag);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(SimejiPreference.KEY_ISSKIN_REFRESH, isRefresh);
        editor.commit();
    }

    /**
     * Reads from its own file named after the key, with the same API-level mode choice as the skin
     * refresh flag; defaults to false.
     */
    public static boolean isSkinDownload(Context context) {
        int nFlag = 0;
        if (Build.VERSION.SDK_INT > 11) {
            nFlag = Context.MODE_MULTI_PROCESS;
        }
        return context.getSharedPreferences(SimejiPreference.KEY_SKIN_DOWNLOAD, nFlag).getBoolean(SimejiPreference.KEY_SKIN_DOWNLOAD, false);
    }



    /**
     * Stored as an int in the default file; no getter for these two keys appears in this class.
     */
    public static void setInstructionDefaultJa(Context context, int flag)
    {
         saveInt(context,KEY_INSTRUCTION_DEFAULTJA, flag);
    }
    public static void setInstructionDefaultEn(Context context, int flag)
    {
       saveInt(context,KEY_INSTRUCTION_DEFAULTEN, flag);
    }
    /**
     * Defaults to false until setInstructionIsForBeginner stores true.
     */
    public static boolean getInstructionIsForBeginner(Context context)
    {
        return getBoolean(context, KEY_INSTRUCTION_FORBEGINNER, false);
    }

    public static void setInstructionIsForBeginner(Context context, boolean isForBeginner)
    {
        SimejiPreference.saveBoolean(context, KEY_INSTRUCTION_FORBEGINNER, isForBeginner);
    }


    /**
     * Defaults to false until setIsKeyboardShowed stores true.
     */
    public static boolean getIsKeyboardShowed(Context context) {
        return SimejiPreference.getBoolean(context, SimejiPreference.KEY_ISKEYBOARD_SHOWED, false);
    }

    public static void setIsKeyboardShowed( Context context, boolean value)
    {
        SimejiPreference.saveBoolean(context, SimejiPreference.KEY_ISKEYBOARD_SHOWED, value);
    }

    public static boolean getIsServerKeyboardSet(Context context) {
        return SimejiPreference.getBoolean(context, SimejiPreference.KEY_ISSERVERKEYBOARDSET, false);
    }

    /**
     * Goes to the multi-process file, so a value written in one process can be read in another.
     */
    public static void saveUCAction(Context context,int action)
    {
        saveIntInMulti(context, UC_ACTION, action);
    }

    public static void saveUCWay(Context context,int way)
    {
        saveIntInMulti(context, UC_WAY, way);
    }

    /**
     * The -1 set first is overwritten by the read, which itself returns -1 when the key is unset.
     */
    public static int getUCAction(Context context)
    {
        int ret = -1;
        ret = getIntInMulti(context, UC_ACTION, -1);
        return ret;
    }

    public static int getUCWay(Context context)
    {
        int ret = -1;
        ret = getIntInMulti(context, UC_WAY, -1);
        return ret;
    }



    /**
     * Same multi-process file and synchronous commit as saveLongInMulti, for int values.
     */
    public static void saveIntInMulti(Context context, String key, int value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }


    /**
     * Returns defValue when the key is absent from the multi-process file.
     */
    public static int getIntInMulti(Context context, String key, int defValue) {
        int ret = defValue;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            ret = preferences.getInt(key, defValue);
        }
        return ret;
    }

    public static void saveStringInMulti(Context context, String key, String value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns null when the key is absent; the overload below lets the caller choose the default.
     */
    public static String getStringInMulti(Context context, String key) {
        String ret = null;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            ret = preferences.getString(key, null);
        }
        return ret;
    }

    public static String getStringInMulti(Context context, String key, String defValue) {
        String ret = defValue;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            ret = preferences.getString(key, defValue);
        }
        return ret;
    }

    /**
     * Same synchronous multi-process write as the other *InMulti setters.
     */
    public static void saveBooleanInMulti(Context context, String key, boolean value) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static boolean getBooleanInMulti(Context context, String key, boolean defValue) {
        boolean ret = defValue;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(KEY_PREFER_MULTI_NAME,
                Context.MODE_MULTI_PROCESS);
        if ( null != preferences ) {
            ret = preferences.getBoolean(key, defValue);
        }
        return ret;
    }

    public static void setIsPassMina(Context context,boolean isPassMina)
    {
        SimejiPreference.save(context, KEY_ISPASSMINA, isPassMina);
    }
    /**
     * Reads through getBooleanPreference, so a value of the wrong type gives false instead of
     * throwing.
     */
    public static boolean getIsPassMina(Context context) {
        return SimejiPreference.getBooleanPreference(context, KEY_ISPASSMINA, false);
    }

    /**
     * Defaults to true, so the feature counts as on until setIsCloud stores false.
     */
    public static boolean getIsCloud(Context context) {
        return SimejiPreference.getBooleanPreference(context, KEY_CLOUD, true);
    }

    public static void setIsCloud(Context context, boolean cloud) {
        SimejiPreference.save(context, KEY_CLOUD, cloud);
    }

    public static boolean getIsReceiveServer(Context context)
    {
        return SimejiPreference.getBooleanPreference(context, KEY_ISRECEIVESERVER, false);
    }

    public static void setIsReceiveServer(Context context,boolean isReceiveServer) {
        SimejiPreference.save(context,KEY_ISRECEIVESERVER, isReceiveServer);
    }

    /**
     * Returns 480 when nothing is stored or the stored value is not an int.
     */
    public static int getFlickToggleDuration(Context context)
    {
        return SimejiPreference.getIntPreference(context, KEY_FLICKTOGGLEDURATION, 480);
    }

    public static void setFlickToggleDuration(Context context,int duration) {
        SimejiPreference.save(context,KEY_FLICKTOGGLEDURATION, duration);
    }

    /**
     * Defaults to false; a stored non-boolean also reads as false.
     */
    public static boolean isNewLongFlickToggleUser(Context context)
    {
        return SimejiPreference.getBooleanPreference(context, KEY_ISLONGFLICKTOGGLEDURATIONUSER, false);
    }

    public static void setNewLongFlickToggleUser(Context context,boolean isNewMode) {
        SimejiPreference.save(context, KEY_ISLONGFLICKTOGGLEDURATIONUSER, isNewMode);
    }

    /**
     * Defaults to true when the key has never been stored.
     */
    public static boolean canPushUserGuide(Context context) {
        return getBoolean(context, KEY_CAN_PUSH_USER_GUIDE, true);
    }

    public static void setBannerAdsType(Context context,int type) {
        saveInt(context, KEY_BANNER_ADS_TYPE, type);
    }

    /**
     * Returns null until saveLastLoginMobile has stored a value in the multi-process file.
     */
    public static String getLastLoginMobile(Context con) {
       return getStringInMulti(con, LAST_LOGIN_MOBILE);
    }

    public static String getLastLoginCountryCode(Context con) {
        return getStringInMulti(con, LAST_LOGIN_COUNTRY);
    }

    public static void saveLastLoginCountryCode(Context con, String c) {
        saveStringInMulti(con, LAST_LOGIN_COUNTRY, c);
    }

    public static void saveLastLoginMobile(Context con, String m) {
        saveStringInMulti(con, LAST_LOGIN_MOBILE, m);
    }

    /**
     * SharedPreferences holds listeners only weakly, so the caller must keep its own reference or
     * the listener can be collected and stop firing. Only the default file is watched; changes in
     * the multi-process, theme, skin and object files are not reported.
     */
    public static void registerOnSharedPreferenceChangeListener(Context con, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must be passed the same listener instance that was registered.
     */
    public static void unregisterOnSharedPreferenceChangeListener(Context con, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Serializes the object with Java serialization, Base64-encodes it with default flags and
     * commits the text to the object file. An object that is not serializable makes writeObject
     * throw NotSerializableException, an IOException, which is swallowed, so nothing is stored and
     * any earlier value remains.
     */
    public static void setObject(Context context, String key, Object object) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(SimejiPreference.KEY_PREFER_OBJECT_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = null;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(object);
            String objectStr = new String(Base64.encode(bo.toByteArray(), 0));
            preferences.edit().putString(key, objectStr).commit();
        }catch (IOException e) {

        }
    }

    /**
     * Reads an object saved by setObject. If the key still exists in the default preferences, its
     * string is first moved into the object file and removed from the default file, so each key is
     * migrated once. Errors while deserializing are swallowed and give null.
     */
    public static Object getObject(Context context, String key) {
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(SimejiPreference.KEY_PREFER_OBJECT_NAME, Context.MODE_PRIVATE);
        String objStr = "";
        if (findPreference(context, key)) {
            // migrate the value from the default preferences into the object store
            objStr = getPreference(context, key);
            preferences.edit().putString(key, objStr).commit();
            remove(context, key);
        } else {
            objStr = preferences.getString(key, "");
        }

        // Base64.decode runs outside the try, so a stored string that is not valid Base64 throws
        // IllegalArgumentException to the caller instead of returning null.
        ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(objStr, 0));
        ObjectInputStream oi = null;
        Object ret = null;
        try {
            oi = new ObjectInputStream(bi);
            ret = oi.readObject();
        }catch (Exception e) {

        }
        return ret;
    }

    // 把 src 文件的内容复制到 dst
    private static void copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File srcFile = new File(src);
            File dstFile = new File(dst);
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            int c;
            byte buffer[] = new byte[1024 * 4];
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
//判断是否为文件夹 如果是，获取下一层文件，继续判断文件是否为文件夹 如果不是调用子函数写进去
    private static void copyDirectiory(String sourceDir, String targetDir) {
        File[] file = (new File(sourceDir)).listFiles();
        File target = new File(targetDir);
        if (target != null && !target.exists()) {
            target.mkdirs();
        }
        if (file == null) {
            return;
        }
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                File sourceFile = file[i];
                // 过滤文件名
                if (file[i].getAbsolutePath().contains("baiduime.xml")) {
                    continue;
                }
                File targetFile = new File(target.getAbsolutePath()
                        + File.separator + file[i].getName());
                copyFile(sourceFile.getAbsolutePath(),
                        targetFile.getAbsolutePath());

            }
            // Recurses with paths joined by '/', which is File.separator on Android, so nested
            // folders keep their relative layout in the target.
            if (file[i].isDirectory()) {
                String dir1 = sourceDir + "/" + file[i].getName();
                String dir2 = targetDir + "/" + file[i].getName();
                copyDirectiory(dir1, dir2);
            }
        }
    }
}
