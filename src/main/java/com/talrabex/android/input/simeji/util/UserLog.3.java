package com.talrabex.android.input.simeji.util;

/**
 * Holds int constants only; nothing here is computed at run time. They are compile-time constants,
 * so Java copies each value into every class that reads it, and changing a number has no effect on
 * a caller until that caller is recompiled. Values are not kept in numeric order in this file, so
 * search the whole class for a number before adding a new one.
 */
public class UserLog {

	public static final int INDEX_LOCALSKINUU					= 126;
	public static final int INDEX_LOCALSKINNEWUU				= 127;
	public static final int INDEX_LOCALSKINEDITUU				= 128;
	public static final int INDEX_LOCALSKINNEWCOUNT				= 129;
	public static final int INDEX_LOCALSKINEDITDELETECOUNT		= 130;
	public static final int INDEX_LOCALSKINNEWCOUNTUU			= 131;

	/**
	 * With the end value below this spans 977 to 1036 inclusive, which is 60 indices. Any constant
	 * added between those numbers falls inside the span.
	 */
	public static final int INDEX_KEYBOARD_SYMBOL_COUNT = 977;

	/**
	 * The inclusive upper bound for INDEX_KEYBOARD_SYMBOL_COUNT. For example, 1036 - 977 + 1 = 60
	 * slots.
	 */
	public static final int INDEX_KEYBOARD_STYBOL_COUNT_END = 1036;

	//gift box
	public static final int INDEX_MY_BOX_BANNER_ADD_BUTTON = 1049;
	public static final int INDEX_MY_BOX_ADD_BUTTON = 1050;
	public static final int INDEX_MY_BOX_CUT_OK_BUTTON = 1051;
	public static final int INDEX_MY_BOX_TEXT_SELECT_COLOR = 1052;
	public static final int INDEX_MY_BOX_TEXT_NEXT = 1053;
	public static final int INDEX_MY_BOX_FLICK_SELECT_COLOR = 1054;
	public static final int INDEX_MY_BOX_FLICK_NEXT = 1055;
	/**
	 * FILTER_n is 1056 + n for n from 0 to 6. For example, FILTER_3 is 1059. A FILTER_7 at 1063
	 * would collide with INDEX_MY_BOX_ALPHA.
	 */
	public static final int INDEX_MY_BOX_FILTER_0 = 1056;
	public static final int INDEX_MY_BOX_FILTER_1 = 1057;
	public static final int INDEX_MY_BOX_FILTER_2 = 1058;
	public static final int INDEX_MY_BOX_FILTER_3 = 1059;
	public static final int INDEX_MY_BOX_FILTER_4 = 1060;
	public static final int INDEX_MY_BOX_FILTER_5 = 1061;
	public static final int INDEX_MY_BOX_FILTER_6 = 1062;
	public static final int INDEX_MY_BOX_ALPHA = 1063;
	public static final int INDEX_MY_BOX_APPLY = 1064;
	public static final int INDEX_MY_BOX_SHARE_TWITTER = 1065;
	public static final int INDEX_MY_BOX_SHARE_FACEBOOK = 1066;
	public static final int INDEX_MY_BOX_SHARE_INSTAGRAM = 1067;
	public static final int INDEX_MY_BOX_SHARE_LINE = 1068;

	// skin
	@Deprecated
	public static final int INDEX_MYSKIN_TOP_BUTTON_GOTO_SKIN_GALLERY_COUNT = 258;
	/**
	 * The three deprecated constants keep their numbers 258 to 260. Giving one of those numbers to
	 * a new constant would make it share a value with a deprecated one.
	 */
	@Deprecated
	public static final int INDEX_MYSKIN_TOP_BUTTON_GOTO_LOCAL_SKIN_COUNT = 259;
	@Deprecated
	public static final int INDEX_MYSKIN_TOP_BUTTON_GOTO_ADD_NEW_LOCAL_SKIN_COUNT = 260;
	public static final int INDEX_LOCALSKIN_ABOVE_EXCLAMATION_MARK_COUNT = 261;
	public static final int INDEX_LOCALSKIN_BOTTOM_EXCLAMATION_MARK_COUNT = 262;
	// 前提条件不明
	// My Box/My Skin 画面で白色を選択回数	この画面が表示される時、必ず所有している
	public static final int INDEX_KEYBOARD_PREVIEW_WHITE_COLOR_COUNT = 263;
	public static final int INDEX_KEYBOARD_PREVIEW_GRAY_COLOR_COUNT = 264;
	public static final int INDEX_KEYBOARD_PREVIEW_BLACK_COLOR_COUNT = 265;
	// 前提条件不明
	// My Box/My Skin 画面でLocalSkinシェア回数	この画面が表示される時、必ずログインされていない
	public static final int INDEX_KEYBOARD_PREVIEW_LOCALSKIN_SHARE_COUNT = 266;
	// 前提条件不明
	// My Box/My Skin 画面でスキンマーケットの共有回数	この画面が表示される時、必ずログインしている
	public static final int INDEX_KEYBOARD_PREVIEW_ONLINE_CACHE_SHARE_COUNT = 267;
	// 前提条件不明
	// 設定画面でカラー設定をクリック回数（生姜アクションでカラー設定画面に飛ばされている）
	public static final int INDEX_KEYBOARD_SETTINGS_COLOR_SETTING_COUNT = 268;
	public static final int INDEX_KEYBOARD_PREVIEW_DROPDOWN_MENU_COUNT = 269;
	// 前提条件不明
	// ドロップダウンメニューで各端末のポートスキン選択回数（生姜アクションでスキン一覧画面に飛ばされている）
	public static final int INDEX_KEYBOARD_PREVIEW_PORT_SKIN_SELECT_COUNT = 270;
	public static final int INDEX_KEYBOARD_PREVIEW_LAND_SKIN_SELECT_COUNT = 271;

	// skinshop kiai 2
	public static final int INDEX_LOCALSKIN_ONLINE_CACHE_CLICK_COUNT = 272;

	// for marketing
	public static final int INDEX_MUSHROOM_INTO_EMOJI = 1138;

	public static final int INDEX_NOTDEFAULT_IN						= 442;
	public static final int INDEX_NOTDEFAULT_CLOSE					= 443;
	public static final int INDEX_NOTDEFAULT_BUTTONCLICK			= 444;
	public static final int INDEX_NOTDEFAULT_SELECTSIMEJI			= 445;

	public static final int INDEX_KEYBOARD_JA_PORT_STATUS = 290;
	public static final int INDEX_KEYBOARD_JA_LAND_STATUS = 291;
	public static final int INDEX_KEYBOARD_JA_LAND_LAYOUT_STATUS = 292;
	public static final int INDEX_KEYBOARD_EN_PORT_STATUS = 293;
	public static final int INDEX_KEYBOARD_EN_LAND_STATUS = 294;
	public static final int INDEX_KEYBOARD_EN_LAND_LAYOUT_STATUS = 295;

	public static final int INDEX_KEYBOARD_HEIGHT = 313;
	public static final int INDEX_KEYBOARD_HEIGHT_LAND = 326;

	public static final int INDEX_ONSCREEN_ALL               =  470;
	public static final int INDEX_ONSCREEN_FIRSTSELECT       =  471;
	public static final int INDEX_ONSCREEN_FIRSTSCREEN       =  472;

	//新ランキング問卷調査　中止押下
	public static final int INDEX_NEW_RANKING_CANCEL_CLICK = 479;

	//ランキングが終了しましたダイアログ　中止押下
	public static final int INDEX_OLD_RANKING_CANCEL_CLICK = 480;

	//ランキングが終了しましたダイアログ　推奨押下
	public static final int INDEX_OLD_RANKING_EXCELLENT_CLICK = 481;
	public static final int INDEX_MATCHSECTION = 646;
	public static final int INDEX_MANUAL_CLICK = 659;//状況把握ログ

	/**
	 * Together with the two FIRST_START constants further down, these form the block 1483 to 1486.
	 * FIRST_START_TIME_600 is 1483, FIRST_START_COUNT is 1484, START_TIME_80 is 1485 and
	 * START_COUNT is 1486. In each pair the TIME value comes first and the COUNT value follows it.
	 */
	public static final int INDEX_KEYBOARD_START_TIME_80 = 1485;
	public static final int INDEX_KEYBOARD_START_COUNT = 1486;
	/**
	 * The block runs 1304 to 1320 with no gaps. The next free number after it is 1321.
	 */
	public static final int INDEX_OURS_SKIN_TAB_ALL 				= 1304;
	public static final int INDEX_OURS_SKIN_TAB_COLLECTION 			= 1305;
	public static final int INDEX_OURS_SKIN_PICK_CUSTOM 			= 1306;
	public static final int INDEX_OURS_SKIN_PREVIEW_ALL				= 1307;
	public static final int INDEX_OURS_SKIN_PREVIEW_COLLECTION		= 1308;
	public static final int INDEX_OURS_SKIN_VOTE 					= 1309;
	public static final int INDEX_OURS_SKIN_REPORT					= 1310;
	public static final int INDEX_OURS_SKIN_REPORT_SUCCESS			= 1311;
	public static final int INDEX_OURS_SKIN_SHARE_TWITTER 			= 1312;
	public static final int INDEX_OURS_SKIN_SHARE_FACEBOOK 			= 1313;
	public static final int INDEX_OURS_SKIN_SHARE_INSTAGRAM 		= 1314;
	public static final int INDEX_OURS_SKIN_SHARE_LINE 				= 1315;
	public static final int INDEX_OURS_SKIN_APPLY					= 1316;
	public static final int INDEX_OURS_SKIN_UPLOAD 					= 1317;
	public static final int INDEX_OURS_SKIN_UPLOAD_SUCCESS			= 1318;
	public static final int INDEX_OURS_SKIN_UPLOAD_TITLE			= 1319;
	public static final int INDEX_OURS_STAMP_ONLINE_CUSTOM			= 1320;


	/**
	 * HOT is 1378 and ENABLE is 1379. The TYPE constants follow them without a gap.
	 */
	public static final int INDEX_KEYBOARD_KYESOUND_HOT = 1378;
	public static final int INDEX_KEYBOARD_KYESOUND_ENABLE = 1379;
	/**
	 * TYPE_n is 1380 + n for n from 0 to 15. For example, TYPE_15 is 1395.
	 */
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_0 = 1380;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_1 = 1381;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_2 = 1382;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_3 = 1383;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_4 = 1384;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_5 = 1385;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_6 = 1386;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_7 = 1387;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_8 = 1388;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_9 = 1389;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_10 = 1390;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_11 = 1391;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_12 = 1392;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_13 = 1393;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_14 = 1394;
	public static final int INDEX_KEYBOARD_KYESOUND_TYPE_15 = 1395;

	/**
	 * These two belong to the 1483 to 1486 block whose other half is declared above.
	 */
	public static final int INDEX_KEYBOARD_FIRST_START_TIME_600 = 1483;
	public static final int INDEX_KEYBOARD_FIRST_START_COUNT = 1484;
	public static final int INDEX_NEW_POPUP_CLOSEPAGE1 = 416;
	public static final int INDEX_NEW_POPUP_CLOSEPAGE2 = 417;
	public static final int INDEX_NEW_POPUP_CLOSEPAGE3 = 418;
	public static final int INDEX_NEW_POPUP_NEXTPAGE1 = 419;
	public static final int INDEX_NEW_POPUP_NEXTPAGE2 = 420;
	public static final int INDEX_NEWINTRO_CLOUD_ON = 401;
	public static final int INDEX_NEWINTRO_EXTDICT_ON = 402;
	public static final int INDEX_NEWINTRO_EXTDICT_OFF = 403;
	public static final int INDEX_KEYBOARD_CLICK_SIMEJI_ICON = 2246;
	public static final int INDEX_KEYBOARD_STAMP_DOWNLOAD = 2242;
	public static final int INDEX_KEYBOARD_STAMP_CLICK = 2243;

	/**
	 * For page n, SHOW_COUNT is 2249 + 2(n - 1) and NEXT_CLICK is one above it. Page 3, for
	 * example, gives 2253 and 2254.
	 */
	public static final int INDEX_NEW_SETTING_JA_TO_EN_PAGE1_SHOW_COUNT = 2249;
	public static final int INDEX_NEW_SETTING_JA_TO_EN_PAGE1_NEXT_CLICK = 2250;
	public static final int INDEX_NEW_SETTING_JA_TO_EN_PAGE2_SHOW_COUNT = 2251;
	public static final int INDEX_NEW_SETTING_JA_TO_EN_PAGE2_NEXT_CLICK = 2252;
	public static final int INDEX_NEW_SETTING_JA_TO_EN_PAGE3_SHOW_COUNT = 2253;
	public static final int INDEX_NEW_SETTING_JA_TO_EN_PAGE3_NEXT_CLICK = 2254;

	public static final int INDEX_NEWFLICKTOGGLEUSER = 297;

	//for newintroduction page indexs
	public static final int INDEX_NEWINTRODUCTION_PAGENUM = 421;

	public static final int INDEX_MOTU_START = 2306;
	public static final int INDEX_MOTU_CAMERA = 2307;
	public static final int INDEX_MOTU_GALLERY = 2308;
	/**
	 * These are nine constants, 2309 to 2317, in the same order as the ranges in their names.
	 * Adjacent names share a bound: 3 appears in both 1_3 and 3_5. These constants alone do not
	 * decide which slot a boundary value belongs to.
	 */
	public static final int INDEX_KB_VISIBLE_BELOW_1 = 2309;
	public static final int INDEX_KB_VISIBLE_1_3 = 2310;
	public static final int INDEX_KB_VISIBLE_3_5 = 2311;
	public static final int INDEX_KB_VISIBLE_5_10= 2312;
	public static final int INDEX_KB_VISIBLE_10_20 = 2313;
	public static final int INDEX_KB_VISIBLE_20_30 = 2314;
	public static final int INDEX_KB_VISIBLE_30_60 = 2315;
	public static final int INDEX_KB_VISIBLE_60_120 = 2316;
	public static final int INDEX_KB_VISIBLE_ABOVE_120 = 2317;

	/**
	 * In each INPUT_FIRST, MORE, MORE_SUCCESS and INPUT pair, the kaomoji constant takes the lower
	 * number and the emoji constant the higher one. For example, 2255 is kaomoji and 2256 is
	 * emoji. TOP/UNTOP runs the other way in the file's ordering: kaomoji has 2263 and 2264, emoji
	 * has 2265 and 2266.
	 */
	public static final int INDEX_KEYBOARD_RANKING_EMOJI_INPUT_FIRST    = 2256;
	public static final int INDEX_KEYBOARD_RANKING_KAOMOJI_INPUT_FIRST  = 2255;
	public static final int INDEX_KEYBOARD_RANKING_EMOJI_MORE           = 2258;
	public static final int INDEX_KEYBOARD_RANKING_KAOMOJI_MORE         = 2257;
	public static final int INDEX_KEYBOARD_RANKING_EMOJI_MORE_SUCCESS   = 2260;
	public static final int INDEX_KEYBOARD_RANKING_KAOMOJI_MORE_SUCCESS = 2259;
	public static final int INDEX_KEYBOARD_RANKING_EMOJI_INPUT   = 2262;
	public static final int INDEX_KEYBOARD_RANKING_KAOMOJI_INPUT = 2261;
	public static final int INDEX_KEYBOARD_RANKING_KAOMOJI_TOP   = 2263;
	public static final int INDEX_KEYBOARD_RANKING_KAOMOJI_UNTOP = 2264;
	public static final int INDEX_KEYBOARD_RANKING_EMOJI_TOP = 2265;
	public static final int INDEX_KEYBOARD_RANKING_EMOJI_UNTOP = 2266;

	public static final int INDEX_KEYBOARD_STAMP_HEART     = 1499;
	public static final int INDEX_KEYBOARD_STAMP_BACK      = 1500;
	public static final int INDEX_KEYBOARD_STAMP_RECOMMEND = 1501;
	public static final int INDEX_KEYBOARD_WRITE_PREF_FAIL_COUNT = 1520;
	/**
	 * The dialog and store constants form one block from 818 to 827. In it, the plain MARK entries
	 * are 818 to 822 and the STORE entries are 823 to 827.
	 */
	public static final int INDEX_MARK_DIALOG_SHOW         = 818;
	public static final int INDEX_MARK_DIALOG_JUMP_GP      = 819;
	public static final int INDEX_MARK_DIALOG_JUMP_FEEDBACK = 820;
	public static final int INDEX_MARK_JUMP_GP				= 821;
	public static final int INDEX_MARK_JUMP_FEEDBACK        = 822;
	public static final int INDEX_MARK_STORE_DIALOG_SHOW    = 823;
	public static final int INDEX_MARK_STORE_DIALOG_JUMP_GP = 824;
	public static final int INDEX_MARK_STORE_DIALOG_JUMP_FEEDBACK = 825;
	public static final int INDEX_MARK_STORE_JUMP_GP = 826;
	public static final int INDEX_MARK_STORE_JUMP_FEEDBACK = 827;

	/**
	 * Three groups of four, each in the order REQUEST, FILLED, SHOW, CLICK. SLIDE is 839 to 842,
	 * AA is 843 to 846 and SETTING is 847 to 850. Within any group, CLICK equals REQUEST + 3.
	 */
	public static final int INDEX_MAIN_ADSERVICE_FB_SLIDE_REQUEST = 839;
	public static final int INDEX_MAIN_ADSERVICE_FB_SLIDE_FILLED = 840;
	public static final int INDEX_MAIN_ADSERVICE_FB_SLIDE_SHOW = 841;
	public static final int INDEX_MAIN_ADSERVICE_FB_SLIDE_CLICK = 842;
	public static final int INDEX_MAIN_ADSERVICE_FB_AA_REQUEST = 843;
	public static final int INDEX_MAIN_ADSERVICE_FB_AA_FILLED = 844;
	public static final int INDEX_MAIN_ADSERVICE_FB_AA_SHOW = 845;
	public static final int INDEX_MAIN_ADSERVICE_FB_AA_CLICK = 846;
	public static final int INDEX_MAIN_ADSERVICE_FB_SETTING_REQUEST = 847;
	public static final int INDEX_MAIN_ADSERVICE_FB_SETTING_FILLED = 848;
	public static final int INDEX_MAIN_ADSERVICE_FB_SETTING_SHOW = 849;
	public static final int INDEX_MAIN_ADSERVICE_FB_SETTING_CLICK = 850;

	public static final int INDEX_MUSHROOMUU = 51;
	public static final int INDEX_NEWMUSHROOM = 112;
	public static final int INDEX_NEWMUSHROOMUU = 113;
	public static final int INDEX_ONLINEMANUALUU = 203;
	public static final int INDEX_ONLINEMANUAL = 204;
	public static final int INDEX_NEWGUIDEOPENSIMEJI = 190;
	public static final int INDEX_NEWGUIDESELECTSIMEJI = 191;
	public static final int INDEX_NEWGUIDECOMPLETE = 192;

	public static final int INDEX_LEFT = 85;

	public static final int INDEX_LOGSESSIONSTATUS = 45;
	public static final int INDEX_LOGSESSION_ACCESS_COUNT = 1196;

	public static final int INDEX_MUSHROOMCOUNT = 39;

	public static final int INDEX_NUMSYMBOLCOUNT = 60;
	public static final int INDEX_NUMSYMBOLUU = 61;
	public static final int INDEX_ONELINECANDIDATEUU = 74;
	public static final int INDEX_NUMBERICPANELCOUNT = 41;

	public static final int INDEX_MANAGE_SPACE_COUNT = 301;

	public static final int INDEX_NOTIFICATION_FOR_URL_SHOW = 1568;
	public static final int INDEX_NOTIFICATION_FOR_URL_CLICK = 1569;
	public static final int INDEX_NOTIFICATION_INTO_SETTING_CONTAINER_SHOW = 1569;
	public static final int INDEX_NOTIFICATION_INTO_SETTING_CONTAINER_CLICK = 1570;

	public static final int INDEX_NOTIFICATION_SHOW_COUNT = 873;
	public static final int INDEX_NOTIFICATION_SKIN_APPLY = 875;
	public static final int INDEX_NOTIFICATION_STATUS = 2268;

	public static final int INDEX_NO_WORD_DEL = 1112;

	public static final int INDEX_NOT_USE_DEFAULT_UPLOAD = 2291;

	public static final int INDEX_KEY_MUSIC_SPACE_CUSTOM_BUTTON_CLICKED = 2133;
	public static final int INDEX_KEY_MUSIC_ENTER_CUSTOM_BUTTON_CLICKED = 2132;
	public static final int INDEX_KEY_MUSIC_OPEN_RECORDER = 2134;
	public static final int INDEX_KEY_MUSIC_FINISH_RECORD_OK = 2135;

	public static final int INDEX_OPERATION_HINT_JA2EN_SHOW = 368;
	public static final int INDEX_OPERATION_HINT_JA2EN_SHOWED = 369;
	public static final int INDEX_OPERATION_HINT_EN_SHOW = 370;
	public static final int INDEX_OPERATION_HINT_EN_SHOWED = 371;
	public static final int INDEX_OPERATION_HINT_ARROW_SHOW = 372;
	public static final int INDEX_OPERATION_HINT_ARROW_SHOWED = 373;
	public static final int INDEX_OPERATION_HINT_MUSIC_SHOW = 1549;

	public static final int INDEX_OPERATOR_ACTIVITY_OPEN = 2109;
	public static final int INDEX_OPERATOR_ACTIVITY_COLSE = 2110;

	/**
	 * The STAMP, RANKING and SKIN groups, followed by the REF group, run 2111 to 2129 without a
	 * gap.
	 */
	public static final int INDEX_OPERATOR_ACTIVITY_STAMP_SLIDE_L_R = 2111;
	public static final int INDEX_OPERATOR_ACTIVITY_STAMP_VOTE = 2112;
	public static final int INDEX_OPERATOR_ACTIVITY_STAMP_SLIDE_D = 2113;
	public static final int INDEX_OPERATOR_ACTIVITY_STAMP_SHARE = 2114;
	public static final int INDEX_OPERATOR_ACTIVITY_STAMP_SHARE_LINE = 2115;
	public static final int INDEX_OPERATOR_ACTIVITY_STAMP_SHARE_TW  = 2116;

	public static final int INDEX_OPERATOR_ACTIVITY_RANKING_VOTE_ONE = 2117;
	public static final int INDEX_OPERATOR_ACTIVITY_RANKING_VOTE_OFF = 2118;
	public static final int INDEX_OPERATOR_ACTIVITY_RANKING_SHARE_LINE = 2119;
	public static final int INDEX_OPERATOR_ACTIVITY_RANKING_SHARE_FB = 2120;
	public static final int INDEX_OPERATOR_ACTIVITY_RANKING_SHARE_TW = 2121;
	public static final int INDEX_OPERATOR_ACTIVITY_RANKING_SHARE_IN = 2122;

	public static final int INDEX_OPERATOR_ACTIVITY_SKIN_CLICK = 2123;
	public static final int INDEX_OPERATOR_ACTIVITY_SKIN_APPLY = 2124;

	public static final int INDEX_OPERATOR_REF_NOTIFICATION = 2125;
	public static final int INDEX_OPERATOR_REF_SKIN = 2126;
	public static final int INDEX_OPERATOR_REF_CLOUD = 2127;
	public static final int INDEX_OPERATOR_REF_STAMP = 2128;
	public static final int INDEX_OPERATOR_REF_UNKNOWN = 2129;

}
