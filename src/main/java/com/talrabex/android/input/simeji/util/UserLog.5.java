package com.talrabex.android.input.simeji.util;

/**
 * Integer index constants used to record user-log events, mostly for stamps,
 * skins, settings and user-center actions.
 */
public class UserLog {

    /**
     * Each value here is a compile-time constant, so Java copies the number into every class that
     * uses it. Changing a number therefore has no effect on already compiled callers until they
     * are rebuilt too.
     */
    public static final int INDEX_SKIP_BUTTON_ARROW = 459;
    public static final int INDEX_SKIP_BUTTON_EN = 460;
    public static final int INDEX_SKIP_BUTTON_JA2EN = 461;
    public static final int INDEX_SLIDE_MENU_RANKING = 462;
    public static final int INDEX_SKIN_PREVIEW_SHARE_COUNT = 463;
    public static final int INDEX_STUDY = 473;
    public static final int INDEX_SUBSECTION = 476;
    /**
     * INDEX_SYMBOL_START and INDEX_SYMBOL_END are 484 and 603, a span of 120 values counting both
     * ends. INDEX_SYMBOL_KAOMOJI_HOT is 458, which lies below that span, so a check from START to
     * END does not cover it.
     */
    public static final int INDEX_SYMBOL_START = 484;
    public static final int INDEX_SYMBOL_KAOMOJI_HOT = 458;
    public static final int INDEX_SYMBOL_END = 603;
    public static final int INDEX_STROKE_STRING_LENGHT = 648;

    /**
     * 720 is declared ahead of 699 and 700, so position in the file carries no numeric meaning.
     */
    public static final int INDEX_SHARE_SKIN_CLICK_COUNT = 720;

    public static final int INDEX_START_KAOMOJI_FROM_KEYBOARD = 699;
    public static final int INDEX_START_KAOMOJI_FROM_QWERTY_KEYBOARD = 700;

    // 键盘上的123 按钮点击次数。
    public static final int INDEX_SYMBOL_123_CLICK = 730;
    // 键盘上的笑脸按钮点击次数。
    public static final int INDEX_SYMBOL_FACE_CLICK = 731;
    // 键盘上的emoji按钮点击次数。
    public static final int INDEX_SYMBOL_EMOJI_CLICK = 732;
    // 键盘上的符号按钮点击次数。
    public static final int INDEX_SYMBOL_NORMAL_CLICK = 733;

    public static final int INDEX_START_INPUT_TIME_0_1 = 897;

    /**
     * These come in consecutive pairs, with the plain name even and the UU name odd, from 114/115
     * up to 124/125. The pattern stops after 125, and the slide entries that follow (246, 251,
     * 257) are single values.
     */
    public static final int INDEX_SLIDEAA = 114;
    public static final int INDEX_SLIDEAAUU = 115;
    public static final int INDEX_SLIDEVOICE = 116;
    public static final int INDEX_SLIDEVOICEUU = 117;
    public static final int INDEX_SLIDERECORD = 118;
    public static final int INDEX_SLIDERECORDUU = 119;
    public static final int INDEX_SLIDESKIN = 120;
    public static final int INDEX_SLIDESKINUU = 121;
    public static final int INDEX_SLIDESETTING = 122;
    public static final int INDEX_SLIDESETTINGUU = 123;
    public static final int INDEX_SLIDENUMIC = 124;
    public static final int INDEX_SLIDENUMICUU = 125;
    public static final int INDEX_SLIDEMYSKIN = 246;
    public static final int INDEX_SLIDE_COPYPASTEPANEL = 251;
    public static final int INDEX_SLIDEINFO = 257;
    public static final int INDEX_SUBSECTIONLEARNSHOW = 197;
    public static final int INDEX_SUBSECTIONLEARNSELECT = 198;

    public static final int INDEX_SOCIALONSCREENCOUNT = 16;
    public static final int INDEX_SOCIALONSCREENCHARS = 17;
    public static final int INDEX_SOCIALIMEKEYCOUNT = 40;
    public static final int INDEX_SOCIALIMEUU = 53;

    public static final int INDEX_SYMBOLMODESTATUS = 43;
    public static final int INDEX_TOGGLESTATUS = 44;
    public static final int INDEX_SYMBOLONSCREENUU = 64;
    public static final int INDEX_SYMBOLONSCREENCOUNT = 65;
    public static final int INDEX_SYMBOLONSCREENCHARS = 66;

    public static final int INDEX_SYMBOL_KEYBORD_STATUS = 253;
    public static final int INDEX_SYMBOL_KEYBORD_UU = 254;
    public static final int INDEX_SYMBOL_KEYBORD_NUMUU = 255;
    public static final int INDEX_SYMBOL_KEYBORD_SYMBOLUU = 256;

    public static final int INDEX_TEXTSTAMP_RED_SHOW = 283;
    public static final int INDEX_TEXTSTAMP_RED_CLICK = 284;
    public static final int INDEX_TEXTSTAMP_RED_USED = 285;

    public static final int INDEX_TERMOFUSE_CLOUD_STATUS = 339;
    public static final int INDEX_TERMOFUSE_LOGSESSION_STATUS = 340;

    public static final int INDEX_SETTING_SWITCH_KAOMOJI = 1043;
    public static final int INDEX_SETTING_SWITCH_FUNNY_CONVERT = 1044;

    public static final int INDEX_TOGGLE_MENU_SHOW = 1069;
    // 点击m键的次数。
    public static final int INDEX_TOGGLE_MENU_CLICK_MUSHROOM = 1070;
    // 点击输入方式的次数。
    public static final int INDEX_TOGGLE_MENU_CLICK_METHOD = 1071;
    // 点击反馈的次数。
    public static final int INDEX_TOGGLE_MENU_CLICK_FEEDBACK = 1072;

    public static final int INDEX_STAMP_CREATE_CUSTOM = 1086;
    public static final int INDEX_STAMP_ICON_ENTER = 1087;
    public static final int INDEX_STAMP_ICON_QUIT = 1088;

    /**
     * <p>点击自建按钮
     */
    public static final int INDEX_STAMP_CLICK_CUSTOM_ADD = 1089;
    /**
     * Stamp indexes run without a gap from 1086 to 1107. INDEX_STAMP_ENTER_FROM_SETTING then jumps
     * to 1113, leaving 1108 to 1112 unused here.
     */
    public static final int INDEX_STAMP_CLICK_CUSTOM = 1090;
    public static final int INDEX_STAMP_CLICK_STAMP = 1091;
    public static final int INDEX_STAMP_CLICK_DOWNLOAD = 1092;
    public static final int INDEX_STAMP_CLICK_TAB_CUSTOM = 1093;
    public static final int INDEX_STAMP_CLICK_TAB_INTERNAL = 1094;
    public static final int INDEX_STAMP_CLICK_TAB_DOWNLOADED = 1095;
    public static final int INDEX_STAMP_CLICK_TAB_RECOMMEND = 1096;
    public static final int INDEX_STAMP_CLICK_TAB_GALLERY = 1097;
    public static final int INDEX_STAMP_CLICK_TAB_MY_BOX = 1098;
    public static final int INDEX_STAMP_GALLERY_DOWNLOAD = 1099;
    public static final int INDEX_STAMP_DETAIL_DOWNLOAD = 1100;
    public static final int INDEX_STAMP_DIALOG_DOWNLOAD = 1101;
    public static final int INDEX_STAMP_CLICK_MY_BOX_SELECT_ALL = 1102;
    public static final int INDEX_STAMP_CLICK_MY_BOX_DELETE = 1103;
    public static final int INDEX_STAMP_CLICK_CUSTOM_SELECT_ALL = 1104;
    public static final int INDEX_STAMP_CLICK_CUSTOM_DELETE = 1105;
    public static final int INDEX_STAMP_TAB_GALLERY = 1106;
    public static final int INDEX_STAMP_TAB_MY_BOX = 1107;
    public static final int INDEX_STAMP_ENTER_FROM_SETTING = 1113;

    /**
     * <p> 设置页面并高校访问</p>
     * 在点击各个页面的时候统计。
     */
    public static final int INDEX_STTING_PAGE_RANKING = 1117;
    /**
     * The page indexes are declared out of numeric order: SKIN 1116, RANKING 1117, STAMP 1118,
     * PREMIUM 1119, SETTING 1120. Together they fill 1116 to 1120 with no gap.
     */
    public static final int INDEX_STTING_PAGE_SKIN = 1116;
    public static final int INDEX_STTING_PAGE_PREMIUM = 1119;
    public static final int INDEX_STTING_PAGE_STAMP = 1118;
    public static final int INDEX_STTING_PAGE_SETTING = 1120;

    /**
     * <p> 设置页面—>skin</p>
     */
    public static final int INDEX_STTING_SKIN_FEATURED = 1121;
    public static final int INDEX_STTING_SKIN_MYBOX = 1122;
    public static final int INDEX_STTING_SKIN_MORE = 1123;
    /**
     * MANUAL 1129 and SUPPORT 1128 sit between the skin and setting blocks. With COPYRIG 1124 and
     * the setting entries below, they fill 1121 to 1132 without a gap.
     */
    public static final int INDEX_STTING_SETTING_MANUAL = 1129;
    public static final int INDEX_STTING_SETTING_SUPPORT = 1128;

    /**
     * <p> 设置页面—>SKINRIGHT</p>
     */
    public static final int INDEX_STTING_SKIN_COPYRIG = 1124;

    /**
     * <p> 设置页面—>SETTING 6功能</p>
     */
    public static final int INDEX_STTING_SETTING_KEYBOARD = 1125;
    public static final int INDEX_STTING_SETTING_SIMEJICLOUD = 1126;
    public static final int INDEX_STTING_SETTING_DICTIONARY = 1127;
    public static final int INDEX_STTING_SETTING_FUNINFO = 1130;
    public static final int INDEX_STTING_SETTING_FEEDBACK = 1131;
    public static final int INDEX_STTING_SETTING_ABOUT = 1132;

    public static final int INDEX_TRANSLATION_ACCESS_COUNT = 1184;


    /**
     * 1188 is not declared in this class. The two stamp counts (1189, 1190) fall numerically
     * between the skin counts 1187 and 1191, although they are declared after them.
     */
    public static final int INDEX_SKINDOWNLOADBANNER_ACCESS_COUNT = 1186;
    public static final int INDEX_SKINDDATA_ACCESS_COUNT = 1187;
    public static final int INDEX_SKINREPORT_ACCESS_COUNT = 1191;
    public static final int INDEX_SKINDOWANLOAD_ACCESS_COUNT = 1192;
    public static final int INDEX_STAMPBANNERS_ACCESS_COUNT = 1189;
    public static final int INDEX_STAMPDATA_ACCESS_COUNT = 1190;

    public static final int INDEX_STAMP_TAB_OURS = 1199;
    public static final int INDEX_STAMP_HOT_INNER = 1200;
    public static final int INDEX_STAMP_HOT_OUTTER = 1201;
    public static final int INDEX_STAMP_HOT_MORE = 1202;
    public static final int INDEX_STAMP_NEW_INNER = 1203;
    public static final int INDEX_STAMP_NEW_OUTTER = 1204;
    public static final int INDEX_STAMP_NEW_MORE = 1205;

    public static final int INDEX_STAMP_DIALOG_VOTE = 1206;
    public static final int INDEX_STAMP_DIALOG_UNVOTE = 1207;
    public static final int INDEX_STAMP_DIALOG_REPORT = 1208;
    public static final int INDEX_STAMP_DIALOG_REPORT_OK = 1209;
    public static final int INDEX_STAMP_CUSTOM_PICK = 1210;
    public static final int INDEX_STAMP_CUSTOM_CROP = 1211;
    public static final int INDEX_STAMP_CUSTOM_UPLOAD = 1212;
    public static final int INDEX_STAMP_CUSTOM_UPLOAD_SUCCESS = 1213;
    public static final int INDEX_STAMP_DIALOG_UPLOAD = 1214;
    public static final int INDEX_STAMP_UPLOAD_CLICK = 1215;
    public static final int INDEX_STAMP_UPLOAD_MORE = 1216;
    public static final int INDEX_STAMP_COLLECTION_CLICK = 1217;
    public static final int INDEX_STAMP_COLLECTION_MORE = 1218;
    public static final int INDEX_STAMP_COLLECTION_DELETE = 1219;
    public static final int INDEX_STAMP_KEYBOARD_COLLECTION = 1220;
    public static final int INDEX_STAMP_CUSTOM_DELETE = 1221;

    /**
     * 统计banner点击次数
     */
    public static final int INDEX_UC_BANNER_AVATAR_CLICK = 1233;

    /**
     * The login indexes skip numbers: 1256, 1258, 1263, 1265, 1269 and 1271 to 1276 are not
     * declared here. Not every source and channel combination has an entry; for example, there is
     * none for user center by Twitter.
     */
    public static final int INDEX_UC_LOGINED_FROM_PUBLISH_BY_MOBILE = 1255;
    public static final int INDEX_UC_LOGINED_FROM_REPORT_BY_MOBILE = 1257;
    public static final int INDEX_UC_LOGINED_FROM_REPORT_BY_FACEBOOK = 1259;
    public static final int INDEX_UC_LOGINED_FROM_PUBLISH_BY_FACEBOOK = 1260;
    public static final int INDEX_UC_LOGINED_FROM_REPORT_BY_TWITTER = 1261;
    public static final int INDEX_UC_LOGINED_FROM_PUBLISH_BY_TWITTER = 1262;
    public static final int INDEX_UC_LOGINED_FROM_REPORT_BY_GMAIL = 1264;
    public static final int INDEX_UC_LOGINED_FROM_PUBLISH_BY_GMAIL = 1266;
    public static final int INDEX_UC_LOGINED_FROM_USERCENTER_BY_MOBILE = 1267;
    public static final int INDEX_UC_LOGINED_FROM_USERCENTER_BY_FACEBOOK = 1268;
    public static final int INDEX_UC_LOGINED_FROM_USERCENTER_BY_GMAIL = 1270;
    public static final int INDEX_UC_FROM_SETTING_CLICK = 1277;

    /**
     * The picture publish and report logins use 1329 to 1340, with 1333 and 1338 left undeclared.
     */
    public static final int INDEX_UC_LOGINED_FROM_PICT_PUBLISH_BY_FACEBOOK = 1329;
    public static final int INDEX_UC_LOGINED_FROM_PICT_PUBLISH_BY_TWITTER = 1330;
    public static final int INDEX_UC_LOGINED_FROM_PICT_PUBLISH_BY_LINE = 1331;
    public static final int INDEX_UC_LOGINED_FROM_PICT_PUBLISH_BY_MOBILE = 1332;
    public static final int INDEX_UC_LOGINED_FROM_PICT_REPORT_BY_FACEBOOK = 1334;
    public static final int INDEX_UC_LOGINED_FROM_PICT_REPORT_BY_TWITTER = 1335;
    public static final int INDEX_UC_LOGINED_FROM_PICT_REPORT_BY_LINE = 1336;
    public static final int INDEX_UC_LOGINED_FROM_PICT_REPORT_BY_MOBILE = 1337;
    public static final int INDEX_UC_LOGINED_FROM_PICT_PUBLISH_BY_GMAIL = 1339;
    public static final int INDEX_UC_LOGINED_FROM_PICT_REPORT_BY_GMAIL = 1340;


    public static final int INDEX_SKINUU = 73;

    public static final int INDEX_SKINDOWNLOAD_STATUS = 415;
    public static final int INDEX_STARTUP_INSTRUCTION_FROM_NOTIFICATION = 278;

    public static final int INDEX_SYNC_CONTACTS_ITEM_COUNT = 9;
    public static final int INDEX_SYNC_CONTACTS_GOOD_ITEM_COUNT = 10;
    public static final int INDEX_SYNC_CONTACTS_BAD_ITEM_COUNT = 11;

    public static final int INDEX_SYNC_CONTACTS_TIPS_DIALOG_SHOW_TIME = 862;
    public static final int INDEX_SYNC_CONTACTS_TIPS_DIALOG_OK = 863;
    public static final int INDEX_SYNC_CONTACTS_TIPS_DIALOG_CANCEL = 864;
    public static final int INDEX_SYNC_CONTACTS_MASHROOM_ITEM_CLICKED = 865;
    public static final int INDEX_SYNC_CONTACTS_IMPORT_CLICKED = 866;

    /**
     * The show count 2148 precedes the click count 2149, so clicks can be compared against the
     * number of times the link was shown.
     */
    public static final int INDEX_TOPIC_LINK_SHOW_TIME = 2148;
    public static final int INDEX_TOPIC_LINK_CLICK_TIME = 2149;

    /**
     * The rise, hot and new actions and the my box actions occupy 2207 to 2241 in one unbroken
     * run. A new stamp action placed here would have to take 2242 or a number from another free
     * range.
     */
    public static final int INDEX_STAMP_RISE_HOT_NEW_ADD_CLICK = 2207;
    public static final int INDEX_STAMP_RISE_HOT_NEW_SAVESTAMP_CLICK = 2208;
    public static final int INDEX_STAMP_RISE_HOT_NEW_SHARESTAMP_CLICK = 2209;
    public static final int INDEX_STAMP_RISE_HOT_NEW_SHARESTAMP_SUCCESS = 2210;

    public static final int INDEX_STAMP_MYBOX_ADD_CLICK = 2211;
    public static final int INDEX_STAMP_MYBOX_SAVESTAMP_CLICK = 2212;
    public static final int INDEX_STAMP_MYBOX_SHARESTAMP_CLICK = 2213;
    public static final int INDEX_STAMP_MYBOX_SHARESTAMP_SUCCESS = 2214;
    public static final int INDEX_STAMP_MYBOX_UPLOAD_CLICK = 2215;
    public static final int INDEX_STAMP_MYBOX_UPLOAD_SHARESTAMP_CLICK = 2216;
    public static final int INDEX_STAMP_MYBOX_UPLOAD_SHARESTAMP_SUCCESS = 2217;
    public static final int INDEX_STAMP_SHOWPAGE_RISE = 2218;
    public static final int INDEX_STAMP_SHOWPAGE_HOT = 2219;
    public static final int INDEX_STAMP_SHOWPAGE_NEW = 2220;
    public static final int INDEX_STAMP_CONTENT_PREVIEW_RIS = 2221;
    public static final int INDEX_STAMP_CONTENT_PREVIEW_HOT = 2222;
    public static final int INDEX_STAMP_CONTENT_PREVIEW_NEW = 2223;
    public static final int INDEX_STAMP_CONTENT_PREVIEW_SHARE_CLICK = 2224;
    public static final int INDEX_STAMP_CONTENT_PREVIEW_LINE_CLICK = 2225;
    public static final int INDEX_STAMP_CONTENT_PREVIEW_TWITTER_CLICK = 2226;
    public static final int INDEX_STAMP_GALLERY_PEOPLE_DOWNLOAD_CLICK = 2227;
    public static final int INDEX_STAMP_GALLERY_PEOPLE_PREVIEW_SHOW = 2228;
    public static final int INDEX_STAMP_GALLERY_PEOPLE_PREVIEW_SHARE_CLICK = 2229;
    public static final int INDEX_STAMP_GALLERY_PEOPLE_PREVIEW_LINE_CLICK = 2230;
    public static final int INDEX_STAMP_GALLERY_PEOPLE_PREVIEW_TWITTER_CLICK = 2231;
    public static final int INDEX_STAMP_GALLERY_TJ_DOWNLOAD_CLICK = 2232;
    public static final int INDEX_STAMP_GALLERY_TJ_PREVIEW_SHOW = 2233;
    public static final int INDEX_STAMP_GALLERY_TJ_PREVIEW_SHARE_CLICK = 2234;
    public static final int INDEX_STAMP_GALLERY_TJ_PREVIEW_LINE_CLICK = 2235;
    public static final int INDEX_STAMP_GALLERY_TJ_PREVIEW_TWITTER_CLICK = 2236;
    public static final int INDEX_STAMP_GALLERY_MASHIKE_DOWNLOAD_CLICK = 2237;
    public static final int INDEX_STAMP_GALLERY_MASHIKE_PREVIEW_SHOW = 2238;
    public static final int INDEX_STAMP_GALLERY_MASHIKE_PREVIEW_SHARE_CLICK = 2239;
    public static final int  INDEX_STAMP_GALLERY_MASHIKE_PREVIEW_LINE_CLICK = 2240;
    public static final int INDEX_STAMP_GALLERY_MASHIKE_PREVIEW_TWITTER_CLICK = 2241;

    public static final int INDEX_STORE_ENTRY_ENTER_CLICK = 2267;

    public static final int INDEX_SKIN_PROVIDER_CUSTOM_BUTTON_CLICKED = 2273;
    public static final int INDEX_SKIN_PROVIDER_STORE_BUTTON_CLICKED = 2274;
    public static final int INDEX_SKIN_PROVIDER_CUSTOM_SKIN_CLICKED = 2275;
    public static final int INDEX_SKIN_PROVIDER_STORE_SKIN_CLICKED = 2276;

    /**
     * Ad position show and click (2302, 2303) and dialog show and go-to (2304, 2305) form one
     * contiguous run of four values.
     */
    public static final int INDEX_SKIN_CUSTOM_AD_POSITION_SHOW = 2302;
    public static final int INDEX_SKIN_CUSTOM_AD_POSITION_CLICK = 2303;
    public static final int INDEX_SKIN_CUSTOM_AD_DIALOG_SHOW = 2304;
    public static final int INDEX_SKIN_CUSTOM_AD_GOTO_GP = 2305;


    public static final int INDEX_STAMP_HASHTAG_EDIT_INPUT = 2287;
    public static final int INDEX_STAMP_HASHTAG_ADD = 2288;
    public static final int INDEX_STAMP_CLICK_DEFAULT_HASHTAG = 2289;


    /**
     * These values, 1450 to 1457, are lower than the 2200s block above them. They continue the
     * stamp and share group, not the preceding one.
     */
    public static final int INDEX_STAMP_CUSTOM_UPLOAD_OURS = 1450;
    public static final int INDEX_STAMP_CUSTOM_UPLOAD_SUCCESS_OURS = 1451;
    public static final int INDEX_STAMP_DIALOG_SHARE = 1452;
    public static final int INDEX_STAMP_DIALOG_SHARE_LINE = 1453;
    public static final int INDEX_STAMP_DIALOG_SHARE_TWITTER = 1454;
    public static final int INDEX_STAMP_OURS_LOAD_MORE_RISE = 1455;
    public static final int INDEX_STAMP_OURS_LOAD_MORE_HOT = 1456;
    public static final int INDEX_STAMP_OURS_LOAD_MORE_NEW = 1457;

    /**
     * The twitter topic indexes 1458 to 1461 follow directly after 1457 above. Inserting anything
     * between these groups would need a number outside 1450 to 1461.
     */
    public static final int INDEX_TWITTER_TOPIC_REQUEST = 1458;
    public static final int INDEX_TWITTER_TOPIC_SHOW = 1459;
    public static final int INDEX_TWITTER_TOPIC_CLICK = 1460;
    public static final int INDEX_TWITTER_TOPIC_JUMP_SUCESSFUL = 1461;

    /**
     * The report entries start at 1494, leaving 1491 to 1493 undeclared between them and the share
     * count at 1490.
     */
    public static final int INDEX_SETTING_STAMP_PAGE_RISEBOARD = 1487;
    public static final int INDEX_SETTING_STAMP_PAGE_HOT = 1488;
    public static final int INDEX_SETTING_STAMP_PAGE_NEW = 1489;
    public static final int INDEX_SETTING_STAMP_SHARE_SUCESS = 1490;
    public static final int INDEX_SETTING_STAMP_REPORT_RISEBOARD = 1494;
    public static final int INDEX_SETTING_STAMP_REPORT_HOT = 1495;
    public static final int INDEX_SETTING_STAMP_REPORT_NEW = 1496;

    public static final int INDEX_SHARE_DIALOG_SHOW = 2364;

}
