/*
 * Constants shared by the skin store screens: SharedPreferences file and key names, Bundle and
 * Intent extra keys, request and result codes, a base URL, a view id and a limit on local skins.
 * Readers and writers find their data only by these exact strings. Changing a value therefore cuts
 * off anything already stored or sent under the old one.
 */
package jp.obdanor.simeji.skin;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class SkinStoreConstants {

    /**
     * 管理皮肤的SharedPreferences的名称
     */
    public static final String SHARED_PROCESS_PREFERENCE_NAME = "SHARED_PROCESS_PREFERENCE_NAME";

    /**
     * 需要与皮肤进程共享的key
     */
    public static final String SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR = "SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR";


    /**
     * onActivityResult matches this request code by its exact int value.
     */
    public static final int PURCHASE_REQUEST_CODE = 1001;

    public static final String KEY_MORE_TYPE = "key_more_type";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_BANNERS_URL = "key_banner_url";
    public static final String KEY_SKINCATEGORY_URL = "key_skincategory_url";
    /**
     * The group_* keys share a prefix, but each value must stay distinct, because a Bundle keeps
     * only one value per key.
     */
    public static final String KEY_SKINGROUP_ID = "group_id";
    public static final String KEY_SKINGROUP_NAME = "group_name";
    public static final String KEY_SKINGROUP_PURCHASED = "group_purchesed";
    public static final String KEY_SKINGROUP_TYPE = "group_type";
    public static final String KEY_SKINGROUP_PRICE = "group_price";
    public static final String KEY_SKINGROUP_GOOGLEID = "group_googleId";
    public static final String KEY_SKINGROUP_IS_NEW = "group_isNew";
    public static final String KEY_SKIN_URL = "key_skin_url";
    public static final String KEY_SELF_PREF_ID_NAME = "key_self_pref_id_name";
    public static final String KEY_SKINGROUP_CATEGORY_TYPE = "group_category_type";

    public static final String KEY_SKINGROUP = "skingroup";
    public static final String KEY_SKIN = "skin";
    public static final String KEY_SKINGROUP_SKINLIST = "group_skin_list";

    public static final String KEY_IS_REWARD = "is_reward";
    public static final String KEY_THEME_NAME = "key_theme_name";
    @Deprecated
    public static final String KEY_PREVIEW_CACHE_PATH = "preview_cache_path";
    public static final String KEY_THEME_URL = "key_theme_url";
    public static final String KEY_THEME_TYPE = "key_theme_type";
    public static final String KEY_THEME_ID = "key_theme_id";
    public static final String KEY_THEME_CATEGORY = "key_theme_category";

    public static final String KEYBOARD_PREVIEW_SHARE_NAME = "keyboard_preview_share_name";
    public static final String KEYBOARD_PREVIEW_SHARE_SHARETEXT = "keyboard_preview_share_shareText";
    public static final String ESCAPE_MODE = "keyboard_preview_escape_mode";
    public static final String FRAGMENT_TAG = "tag_setting_keyboard_preview";
    public static final String TAG_SKINFAGMENT = "tag_setting_skin";
    public static final String CONTENT_MODE =  "CONTENT_MODE";
    public static final String DETAIL_TYPE_THEME =  "detail_type_theme";
	/**
	 * As a compile-time constant string, this value is inlined into the code that uses it, so
	 * changing it means rebuilding that code too.
	 */
	public static final String DRESSKIN_BASE = "http://skin.example";
    public static final String KEYBOARD_PREVIEW_KEYTOP_COLOR = "keyboard_preview_keytop_color";
    public static final String KEYBOARD_PREVIEW_TEMP_IMAGE_PORT_SELECTED = "temp_image_port_selected";

    public static final String CALL_FROM_SKIN_SCHEME_LINK = "CALL_FROM_SKIN_SCHEME_LINK";
    public static final String CALL_FROM_NOTIF_TAG = "CALL_FROM_GCM_NOTIF_TAG";
    public static final String CALL_FROM_OPERATOR_TAG = "CALL_FROM_OPERATOR_TAG";
    public static final String PREF_KEY_ORIGIN_CACHE_NAME = "prefkeyOriginName";
    public static final String PREF_KEY_ORIGIN_CACHE_SHARE_TEXT = "prefkeyOriginShareText";

    public static final String KEY_FROM_HOME = "from_homepage";


    /**
     * CALL_FROM_NOTIFICATION_TAG and CALL_FROM_NOTIF_TAG hold different strings, so they act as
     * two separate keys.
     */
    public static final String CALL_FROM_NOTIFICATION_TAG = "CALL_FROM_NOTIFICATION_TAG";
    public static final String ID_FROM_NOTIFICATION = "ID_FROM_NOTIFICATION";
    public static final String BOOLEAN_FOM_NOTIFICATION = "BOOLEAN_FOM_NOTIFICATION";
    public static final String BOOLEAN_FOM_CLOUD_SERVICE = "BOOLEAN_FOM_CLOUD_SERVICE";

    /**
     * 本地皮肤允许最大数量
     */
    public static final int LOCAL_SKIN_MAX = 4;

    /**
     * 存储原图的名称
     */
    public static final String ORIGIN_ONLINE_CACHE_NAME = "ORIGIN_ONLINE_CACHE_NAME";
    public static final String ORIGIN_ONLINE_CACHE_SHARETEXT = "ORIGIN_ONLINE_CACHE_SHARETEXT";
    /**
     * The port and land names both start with an underscore and differ only in their last word.
     */
    public static final String ORIGIN_ONLINE_CACHE_NAME_PORT = "_origin_online_cache_port";
    public static final String ORIGIN_ONLINE_CACHE_NAME_LAND = "_origin_online_cache_land";
    public static final String OPENSKIN_FROM = "openskin_from";
    public static final String MYSKIN_LOCALSKIN_HOT_MARK = "MYSKIN_LOCALSKIN_HOT_MARK";

    //键盘预览fragment的id
    public static final int FRAGMENT_ID = R.id.setting_keyboard_preview;

    /**
     * The two result codes differ, so a receiver can tell a crop result from a modify result.
     */
    public static final int RESULT_CODE_FOR_CROP_PICTURE = 100;
    public static final int RESULT_CODE_FOR_MODIFY_PICTURE = 101;

}
