package com.talrabex.android.input.simeji.util;

/**
 * Holds only static constants and no state. Every value is a compile-time constant, so Java copies
 * it into each class that reads it. After changing a number, recompile all users, or they keep the
 * old value.
 */
public class UserLog {

    /**
     * Absolute path inside the app's private data directory, written out instead of taken from a
     * Context. It points at the right place only while the installed package name matches the
     * directory in the path.
     */
    private static final String FILENAME = "/data/data/com.talrabex.android.input.simeji/userxml.xml";

    /**
     * NONE is 0, the default of an int field that was never assigned, so such a field reads as no
     * conversion. The four types take 0 to 3 with no gaps.
     */
    public static final int CONVERT_TYPE_NONE = 0;
    public static final int CONVERT_TYPE_RENBUN = 1;
    public static final int CONVERT_TYPE_EISU_KANA = 2;
    public static final int CONVERT_TYPE_ON_SCREEN = 3;

    private static final long GREEN_SKIN = 277361;
    private static final long BLUE_SKIN = 254701;

    /**
     * No two INDEX constants in this class share a value. A new one must not reuse any existing
     * number, or the two names become indistinguishable wherever only the number is kept.
     */
    public static final int INDEX_CLOUDSERVICE_AD_STATUS = 6;
    public static final int INDEX_CLOUDSERVICE_BUY_ENTRANCE = 8;
    public static final int INDEX_CLOUDSERVICE_BUY_CANCEL = 753;
    public static final int INDEX_CLOUDSERVICE_BUY_APPLY = 754;

    public static final int INDEX_CLOUDSERVICE_AD = 750;

    public static final int INDEX_CLOUDSERVICE_CELLDICT = 743;
    public static final int INDEX_CLOUDSERVICE_CELLDICTBUY = 744;
    public static final int INDEX_CLOUDSERVICE_BTRAN = 759;
    public static final int INDEX_CLOUDSERVICE_BSYNC = 758;
    public static final int INDEX_CLOUDSERVICE_BCELLDICT = 757;
    public static final int INDEX_CLOUDSERVICE_BFIXWORD = 1442;

    public static final int INDEX_CLOUDSERVICE_ENTRY_OCR = 2189;
    public static final int INDEX_CLOUDSERVICE_ENTRY_BOCR = 2190;

    public static final int INDEX_CLOUDSERVICE_FIXEDPHRASE_POPUP_EXIT = 1435;
    public static final int INDEX_CLOUDSERVICE_FIXEDPHRASE_POPUP_OPENDIALOG = 1437;
    public static final int INDEX_CLOUDSERVICE_FIXEDPHRASE_DIALOG_EXIT = 1438;
    public static final int INDEX_CLOUDSERVICE_FIXEDPHRASE_DIALOG_LOGIN = 1439;
    public static final int INDEX_CLOUDSERVICE_FIXEDPHRASE_ITEM_WORD_CLICK = 1436;

    public static final int FIRSTSCREEN_COUNT = 12;
    public static final int IDNEX_NOTIFICATION_CLICK = 874;
    public static final int IDNEX_PANEL_ITEM_FB_AD_REQUEST = 779;
    public static final int IDNEX_PANEL_ITEM_FB_AD_SHOW = 780;
    public static final int IDNEX_PANEL_ITEM_NEND_AD_REQUEST = 782;
    public static final int IDNEX_RANKING_LAST_VERSION_CLICK = 452;
    /**
     * Declarations from here on are sorted by name, not by value, so numeric neighbours can sit
     * far apart. Check the whole list for a free value before adding one. The AA categories fill
     * 679 through 698 without gaps.
     */
    public static final int INDEX_AA = 80;
    public static final int INDEX_AAUU = 79;
    public static final int INDEX_AA_ANIMAL1 = 691;
    public static final int INDEX_AA_ANIMAL2 = 692;
    public static final int INDEX_AA_ANIMAL3 = 693;
    public static final int INDEX_AA_ANIMAL4 = 694;
    public static final int INDEX_AA_ATTACK = 686;
    public static final int INDEX_AA_CROWDED = 695;
    public static final int INDEX_AA_DAZE = 687;
    public static final int INDEX_AA_DICTIONARY = 698;
    public static final int INDEX_AA_FLUFFY = 696;
    public static final int INDEX_AA_FUNNY = 690;
    public static final int INDEX_AA_GLANCE = 682;
    public static final int INDEX_AA_GREETING = 681;
    public static final int INDEX_AA_HAPPY = 685;
    public static final int INDEX_AA_HISTORY = 679;
    public static final int INDEX_AA_LONESOME = 688;
    public static final int INDEX_AA_LOVE = 680;
    public static final int INDEX_AA_MOOD = 684;
    public static final int INDEX_AA_SCENERY = 697;
    public static final int INDEX_AA_SURPRISE = 689;
    public static final int INDEX_AA_THANKS = 683;
    public static final int INDEX_ABOUTRATE = 435;
    public static final int INDEX_ABOUT_SIMEJI_OSS_LISCENSE_CLICK = 1232;
    public static final int INDEX_ADDDICTIONARY = 280;
    public static final int INDEX_ADDMINACHECKBOX = 281;
    public static final int INDEX_ADD_WORD_CLICK = 482;
    public static final int INDEX_ADJUST_CENTER = 336;
    /**
     * Left, right, center and minus take 334 to 337. The declaration order here is by name, not by
     * value.
     */
    public static final int INDEX_ADJUST_LEFT = 334;
    public static final int INDEX_ADJUST_MINUS = 337;
    public static final int INDEX_ADJUST_RIGHT = 335;
    public static final int INDEX_ADS_MC_OTHER_CLICK = 728;
    public static final int INDEX_ADS_MC_OTHER_NOACTION = 729;
    public static final int INDEX_ADS_MC_OTHER_SHOW = 727;
    public static final int INDEX_ADS_MC_SNSSEND_CLICK = 725;
    public static final int INDEX_ADS_MC_SNSSEND_NOACTION = 726;
    public static final int INDEX_ADS_MC_SNSSEND_SHOW = 724;
    public static final int INDEX_AD_ADMOB_APP_FILLED_SKINSTORE_ENTRY = 1550;
    public static final int INDEX_AD_ADMOB_APP_FILLED_SKINSTORE_HEAD = 1551;
    public static final int INDEX_AD_ADMOB_SKINHEAD_CLICK = 1481;
    public static final int INDEX_AD_ADMOB_SKINHEAD_FILLED = 1479;
    public static final int INDEX_AD_ADMOB_SKINHEAD_REQ = 1478;
    public static final int INDEX_AD_ADMOB_SKINHEAD_SHOW = 1480;
    public static final int INDEX_AD_ADMOB_STOREENTRY_CLICK = 1477;
    public static final int INDEX_AD_ADMOB_STOREENTRY_FILLED = 1475;
    public static final int INDEX_AD_ADMOB_STOREENTRY_REQ = 1474;
    public static final int INDEX_AD_ADMOB_STOREENTRY_SHOW = 1476;
    /**
     * This family does not start with its request. Show is 867, click 868, fail 869 and request
     * 870, so a member's position cannot be inferred from its name.
     */
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_CLICK = 868;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_FAIL = 869;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_REQUEST = 870;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_SHOW = 867;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_SHOW2 = 872;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_TO_FB = 871;
    /**
     * INDEX_AD_START (1601) and INDEX_AD_END (2100) bound a span of 500 values, counting both
     * ends. No other constant here falls inside it. The nearest are 1564 below and 2101 above.
     */
    public static final int INDEX_AD_END = 2100;
    /**
     * These error families run network, no-fill, too-frequently, for example setting at 962, 963
     * and 964. That is the reverse of the store families' error order, so offsets cannot be
     * carried from one family to the other.
     */
    public static final int INDEX_AD_ERR_NETWORK_AA = 971;
    public static final int INDEX_AD_ERR_NETWORK_CTRL = 965;
    public static final int INDEX_AD_ERR_NETWORK_OTHRE_SEARCH = 1357;
    public static final int INDEX_AD_ERR_NETWORK_PNL = 968;
    public static final int INDEX_AD_ERR_NETWORK_SEARCH = 974;
    public static final int INDEX_AD_ERR_NETWORK_SETTING = 962;
    public static final int INDEX_AD_ERR_NETWORK_STORE_ENTRY = 1231;
    public static final int INDEX_AD_ERR_NETWORK_STORE_HEAD = 1293;
    public static final int INDEX_AD_ERR_NOFILL_AA = 972;
    public static final int INDEX_AD_ERR_NOFILL_CTRL = 966;
    public static final int INDEX_AD_ERR_NOFILL_OTHRE_SEARCH = 1355;
    public static final int INDEX_AD_ERR_NOFILL_PNL = 969;
    public static final int INDEX_AD_ERR_NOFILL_SEARCH = 975;
    public static final int INDEX_AD_ERR_NOFILL_SEARCH_STORE_ENTRY = 1229;
    public static final int INDEX_AD_ERR_NOFILL_SEARCH_STORE_HEAD = 1291;
    public static final int INDEX_AD_ERR_NOFILL_SETTING = 963;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_AA = 973;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_CTRL = 967;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_OTHRE_SEARCH = 1356;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_PNL = 970;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_SEARCH = 976;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_SETTING = 964;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_STORE_ENTRY = 1230;
    public static final int INDEX_AD_ERR_TOOFREQUENTLY_STORE_HEAD = 1292;
    public static final int INDEX_AD_FB_SEARCH_CLOSE = 1482;
    public static final int INDEX_AD_FB_WALL_EXIT = 929;
    public static final int INDEX_AD_FB_WALL_ITEM_CLICK = 930;
    /**
     * Load, success, fail, exit and item click run 926 to 930 in that order.
     */
    public static final int INDEX_AD_FB_WALL_LOAD = 926;
    public static final int INDEX_AD_FB_WALL_LOAD_FAIL = 928;
    public static final int INDEX_AD_FB_WALL_LOAD_SUCCESS = 927;
    public static final int INDEX_AD_GUIDE_SHOW_COUNT_PANEL = 1522;
    public static final int INDEX_AD_GUIDE_SHOW_COUNT_SEARCH = 1523;
    public static final int INDEX_AD_IMOBILE_OTHERSEARCH_CLICK = 1473;
    public static final int INDEX_AD_IMOBILE_OTHERSEARCH_FILLED = 1471;
    /**
     * Each of these families takes request, filled, show and click on consecutive numbers, for
     * example search at 1466 to 1469. The AdMob skin-head family follows the same order at 1478 to
     * 1481.
     */
    public static final int INDEX_AD_IMOBILE_OTHERSEARCH_REQ = 1470;
    public static final int INDEX_AD_IMOBILE_OTHERSEARCH_SHOW = 1472;
    public static final int INDEX_AD_IMOBILE_PANNEL_CLICK = 1465;
    public static final int INDEX_AD_IMOBILE_PANNEL_FILLED = 1463;
    public static final int INDEX_AD_IMOBILE_PANNEL_REQ = 1462;
    public static final int INDEX_AD_IMOBILE_PANNEL_SHOW = 1464;
    public static final int INDEX_AD_IMOBILE_SEARCH_CLICK = 1469;
    public static final int INDEX_AD_IMOBILE_SEARCH_FILLED = 1467;
    public static final int INDEX_AD_IMOBILE_SEARCH_REQ = 1466;
    public static final int INDEX_AD_IMOBILE_SEARCH_SHOW = 1468;
    public static final int INDEX_AD_OTHRE_SEARCH_CLICK = 1354;
    public static final int INDEX_AD_OTHRE_SEARCH_FILLED = 1352;
    public static final int INDEX_AD_OTHRE_SEARCH_REQUEST = 1351;
    public static final int INDEX_AD_OTHRE_SEARCH_SHOW = 1353;
    public static final int INDEX_AD_PANEL_CLICK = 735;
    /**
     * Variants A and B each take a show then a click, 828 and 829 for A, 830 and 831 for B. The
     * nend panel set repeats the pattern at 832 to 835.
     */
    public static final int INDEX_AD_PANEL_CLICK_A = 829;
    public static final int INDEX_AD_PANEL_CLICK_B = 831;
    public static final int INDEX_AD_PANEL_CLICK_FAIL = 736;
    public static final int INDEX_AD_PANEL_NEND_CLICK_A = 833;
    public static final int INDEX_AD_PANEL_NEND_CLICK_B = 835;
    public static final int INDEX_AD_PANEL_NEND_SHOW_A = 832;
    public static final int INDEX_AD_PANEL_NEND_SHOW_B = 834;
    public static final int INDEX_AD_PANEL_SHOW = 734;
    public static final int INDEX_AD_PANEL_SHOW_A = 828;
    public static final int INDEX_AD_PANEL_SHOW_B = 830;
    public static final int INDEX_AD_SEARCH_CLICK = 960;
    public static final int INDEX_AD_SEARCH_FILLED = 957;
    public static final int INDEX_AD_SEARCH_REQUEST = 956;
    public static final int INDEX_AD_SEARCH_SHOW = 958;
    public static final int INDEX_AD_SEARCH_SHOW_NOCACHE = 959;
    public static final int INDEX_AD_START = 1601;
    /**
     * Store entry takes request, filled, show and click at 1225 to 1228, then its no-fill,
     * too-frequently and network errors at 1229 to 1231. Store head repeats this at 1287 to 1293,
     * and other search at 1351 to 1357. In these families the network error is the request index
     * plus 6, for example 1287 + 6 = 1293.
     */
    public static final int INDEX_AD_STORE_ENTRY_CLICK = 1228;
    public static final int INDEX_AD_STORE_ENTRY_FILLED = 1226;
    public static final int INDEX_AD_STORE_ENTRY_REQUEST = 1225;
    public static final int INDEX_AD_STORE_ENTRY_SHOW = 1227;
    public static final int INDEX_AD_STORE_HEAD_CLICK = 1290;
    public static final int INDEX_AD_STORE_HEAD_FILLED = 1288;
    public static final int INDEX_AD_STORE_HEAD_REQUEST = 1287;
    public static final int INDEX_AD_STORE_HEAD_SHOW = 1289;
    public static final int INDEX_AD_TOOLBOX_PANEL_CLICK = 925;
    public static final int INDEX_AD_TOOLBOX_PANEL_SHOW = 924;
    public static final int INDEX_AD_TOOLBOX_SETTING_CLICK = 923;
    public static final int INDEX_AD_TOOLBOX_SETTING_SHOW = 922;
    /**
     * These are grouped by stage in blocks of six: request from 1525, fill from 1531, show from
     * 1537, click from 1543. Inside each block the order is AA, panel, search, other search, store
     * entry, store head. Panel click is therefore 1526 + 3 × 6 = 1544.
     */
    public static final int INDEX_AD_YDN_DISPLAY_CLICK_AA = 1543;
    public static final int INDEX_AD_YDN_DISPLAY_CLICK_OTHER_SERARCH = 1546;
    public static final int INDEX_AD_YDN_DISPLAY_CLICK_PANEL = 1544;
    public static final int INDEX_AD_YDN_DISPLAY_CLICK_SERARCH = 1545;
    public static final int INDEX_AD_YDN_DISPLAY_CLICK_STORE_ENTRY = 1547;
    public static final int INDEX_AD_YDN_DISPLAY_CLICK_STORE_HEAD = 1548;
    public static final int INDEX_AD_YDN_DISPLAY_FILL_AA = 1531;
    public static final int INDEX_AD_YDN_DISPLAY_FILL_OTHER_SERARCH = 1534;
    public static final int INDEX_AD_YDN_DISPLAY_FILL_PANEL = 1532;
    public static final int INDEX_AD_YDN_DISPLAY_FILL_SERARCH = 1533;
    public static final int INDEX_AD_YDN_DISPLAY_FILL_STORE_ENTRY = 1535;
    public static final int INDEX_AD_YDN_DISPLAY_FILL_STORE_HEAD = 1536;
    public static final int INDEX_AD_YDN_DISPLAY_RQUEST_AA = 1525;
    public static final int INDEX_AD_YDN_DISPLAY_RQUEST_OTHER_SERARCH = 1528;
    public static final int INDEX_AD_YDN_DISPLAY_RQUEST_PANEL = 1526;
    public static final int INDEX_AD_YDN_DISPLAY_RQUEST_SERARCH = 1527;
    public static final int INDEX_AD_YDN_DISPLAY_RQUEST_STORE_ENTRY = 1529;
    public static final int INDEX_AD_YDN_DISPLAY_RQUEST_STORE_HEAD = 1530;
    public static final int INDEX_AD_YDN_DISPLAY_SHOW_AA = 1537;
    public static final int INDEX_AD_YDN_DISPLAY_SHOW_OTHER_SERARCH = 1540;
    public static final int INDEX_AD_YDN_DISPLAY_SHOW_PANEL = 1538;
    public static final int INDEX_AD_YDN_DISPLAY_SHOW_SERARCH = 1539;
    public static final int INDEX_AD_YDN_DISPLAY_SHOW_STORE_ENTRY = 1541;
    public static final int INDEX_AD_YDN_DISPLAY_SHOW_STORE_HEAD = 1542;
    public static final int INDEX_AGREE_WRITE_PREF_FAIL_COUNT = 1519;
    public static final int INDEX_ALL_FB_REQ = 851;
    public static final int INDEX_APPICON = 211;
    public static final int INDEX_APPICONUU = 212;
    public static final int INDEX_APPLOG_UPLOADCOUNT = 438;
    public static final int INDEX_APPLOG_UPLOADFAIL = 441;
    public static final int INDEX_APPLOG_UPLOADNETWORK = 440;
    public static final int INDEX_APPLOG_UPLOADSUCCESS = 439;
    public static final int INDEX_APPPUSH_CANCEL = 1224;
    public static final int INDEX_APPPUSH_GOGP = 1223;
    public static final int INDEX_APPPUSH_SHOW = 1222;
    public static final int INDEX_APP_PUSH_CLOUD_NOT_SUCCESS = 1294;
    public static final int INDEX_APP_PUSH_DIALOG_CANCLE_BTN_CLICK = 1298;
    public static final int INDEX_APP_PUSH_DIALOG_DOWNLOAD_BTN_CLICK = 1297;
    public static final int INDEX_APP_PUSH_DIALOG_SHOW = 1296;
    public static final int INDEX_APP_PUSH_DU_APP_EXIST = 1295;
    public static final int INDEX_ASYNCTASK_EXTDICT_EXC = 430;
    public static final int INDEX_BACKSPACE = 25;
    public static final int INDEX_BAIDUENGINE_INIT_FAIL = 433;
    public static final int INDEX_BAIDUENGINE_PREF_NULL = 432;
    public static final int INDEX_BAIDUENGINE_WORDLIST_EMPTY = 434;
    public static final int INDEX_BANNER_ADS_CLICK_COUNT = 307;
    public static final int INDEX_BANNER_ADS_SHOWING_COUNT = 306;
    public static final int INDEX_BANNER_ADS_TYPE = 312;
    public static final int INDEX_BEHIND_PANNEL_CONTACT_PICKER = 660;
    public static final int INDEX_BEHIND_PANNEL_OPERATION_CLICKED = 676;
    public static final int INDEX_BUTTONSKIN = 393;
    /**
     * The numbered button skins follow the base index: 393 for the base, 394 to 396 for skins 1 to
     * 3, and 397 for the status.
     */
    public static final int INDEX_BUTTONSKIN_1 = 394;
    public static final int INDEX_BUTTONSKIN_2 = 395;
    public static final int INDEX_BUTTONSKIN_3 = 396;
    public static final int INDEX_BUTTONSKIN_STATUS = 397;
    public static final int INDEX_CANDIDATE_DEL_COUNT = 2318;
    public static final int INDEX_CANDIDATE_DEL_SHOW_COUNT = 2319;
    public static final int INDEX_CANDIDATE_SETTING_CLICKED = 786;
    public static final int INDEX_CANDIDATE_WORDS = 1342;
    public static final int INDEX_CAPITALIZED = 363;
    public static final int INDEX_CHANGEIMEPOPUPSHOW = 89;
    public static final int INDEX_CHANGEIMEPOPUPSHOWNEXT = 91;
    public static final int INDEX_CHANGEIMEPOPUPSHOWNEXTUU = 92;
    public static final int INDEX_CHANGEIMEPOPUPSHOWUU = 90;
    public static final int INDEX_CHANGEMODE = 42;
    public static final int INDEX_CHILD_CLICK = 719;
    public static final int INDEX_CHILD_EXCEPTION = 718;
    public static final int INDEX_CHILD_FAIL = 716;
    public static final int INDEX_CHILD_REQUEST = 715;
    public static final int INDEX_CHILD_SUCCESS = 717;
    public static final int INDEX_CLEAR_CLOUD_CACHE_COUNT = 302;
    public static final int INDEX_CLEAR_INPUT_HISTORY_COUNT = 304;
    public static final int INDEX_CLEAR_RESET_SETTINGS_COUNT = 305;
    public static final int INDEX_CLEAR_SKIN_CACHE_COUNT = 303;
    public static final int INDEX_CLOSE_POPSWITCH = 274;
    public static final int INDEX_CLOUDCANDIDATECOUNT = 111;
    public static final int INDEX_CLOUDDICTIONARY = 398;
    public static final int INDEX_CLOUDE_ACCESS_COUNT = 1176;
    public static final int INDEX_CLOUDIMEKEYCOUNT = 343;
    public static final int INDEX_CLOUDINPUT_STATUS = 338;
    public static final int INDEX_CLOUDSERVICES_ACCESS_COUNT = 1185;
    /**
     * Subscription lengths take 1562 to 1564 in order of months. The trial variant sits apart at
     * 2101, one above INDEX_AD_END.
     */
    public static final int INDEX_CLOUDSERVICE_BUY_ONE_MONTH = 1562;
    public static final int INDEX_CLOUDSERVICE_BUY_ONE_MONTH_TRAIL = 2101;
    public static final int INDEX_CLOUDSERVICE_BUY_SIX_MONTH = 1563;
    public static final int INDEX_CLOUDSERVICE_BUY_TWELVE_MONTH = 1564;
}
