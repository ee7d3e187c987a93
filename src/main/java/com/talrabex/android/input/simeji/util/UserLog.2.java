package com.talrabex.android.input.simeji.util;

/**
 * Holds only int index constants for the user behavior log, with no state or methods. No two
 * constants here share a value, so a new entry must take a number not already listed or two events
 * end up on one index. These are static final int compile-time constants, so Java copies the
 * numbers into every class that reads them; a changed value only takes effect in code recompiled
 * against it.
 */
public class UserLog
{
	/**
	 * These English-area indices are 2182, 2184 and 2185; 2183 is not assigned in this class.
	 */
	public static final int INDEX_EN_NO_WORD_DEL = 2182;		// 子音呕吐时消除按钮点击个数（接收日文记录数）
	public static final int INDEX_EN_MOVE_CUSOR = 2184;			// 英语区按住并移动光标次数
	public static final int INDEX_EN_SPACE_KEY_OPERATOR_POPUP = 2185;	// 英语空格区操作弹框
	
	//====用户行为日志部分索引号===========
	public static final int INDEX_INSTRUCTIONPAGE1 = 98;
	public static final int INDEX_INSTRUCTIONPAGE2 = 99;
	public static final int INDEX_INSTRUCTIONPAGE3 = 100;
	public static final int INDEX_INSTRUCTIONPAGE4 = 101;
	public static final int INDEX_INSTRUCTIONPAGE5 = 102;
	public static final int INDEX_INSTRUCTIONJPUU = 103;
	public static final int INDEX_INSTRUCTIONJPSELECT = 104;
	/**
	 * The run from 98 to 110 skips 105, so the page and action indices are not one unbroken
	 * sequence.
	 */
	public static final int INDEX_INSTRUCTIONGOSKINGALLERY = 106;
	public static final int INDEX_INSTRUCTIONENUU = 107;
	public static final int INDEX_INSTRUCTIONENSELECT = 108;
	public static final int INDEX_INSTRUCTIONSKINUU = 109;
	public static final int INDEX_INSTRUCTIONSKINSELECT = 110;
	/**
	 * The instruction indices 349 to 361 are declared out of numeric order, so position in this
	 * list says nothing about the value.
	 */
	public static final int INDEX_INSTRUCTIONPAGE6 = 356;
	public static final int INDEX_INSTRUCTION_CLOUD = 357;
	public static final int INDEX_INSTRUCTION_NUM = 358;
	public static final int INDEX_INSTRUCTION_EXIT = 359;
	public static final int INDEX_INSTRUCTION_ISFLICKFORBEGINNER = 360;
	public static final int INDEX_INSTRUCTION_ENISFLICKFORBEGINNER = 361;
	public static final int INDEX_INSTRUCTION_JA = 351;
	public static final int INDEX_INSTRUCTION_EN = 352;
	public static final int INDEX_INSTRUCTION_DETAIL_KEYBOARD = 349;
	public static final int INDEX_INSTRUCTION_DETAIL_SKIN = 350;
	public static final int INDEX_INSTRUCTION_INIT_SELECT = 354;
	public static final int INDEX_INSTRUCTION_INIT_ENABLE = 353;
	public static final int INDEX_INSTRUCTION_INIT_DETAIL = 355;
	public static final int INDEX_INSTRUCTION_ONSTARTINPUT = 374;
	public static final int INDEX_INTRODUCTION_EXTDICT_ON = 399;
	public static final int INDEX_INTRODUCTION_EXTDICT_OFF = 400;
	public static final int INDEX_INSTRUCTION_AGREE = 426;
	public static final int INDEX_INSTRUCTION_DISAGREE = 427;
	public static final int INDEX_INTRODUCTION_AD_PAGE_SHOWED = 428;
	public static final int INDEX_INTRODUCTION_AD_CLOSE_BUTTON = 429;
	public static final int INDEX_INTRODUCTION_AD_CONTENT_CLICK = 446;
	public static final int INDEX_INTRODUCTION_GP_BUTTON_CLICK = 447;
	public static final int INDEX_INTRODUCTION_AD_SKIN_BUTTON = 437;
	/**
	 * At 252, this falls outside the 98 to 110 page run despite its name.
	 */
	public static final int INDEX_INSTRUCTION_PAGE5_FINISH = 252;
	public static final int INDEX_KAOMOJI = 474;

	/**
	 * 464 to 469 are consecutive; HENKAN and DEL then jump to 477 and 478.
	 */
	public static final int INDEX_INPUT_ALL = 464;
	public static final int INDEX_INPUT_FIRSTSELECT = 465;
	public static final int INDEX_INPUT_FIRSTSCREEN = 466;
	public static final int INDEX_INPUT_DIRECT = 467;
	public static final int INDEX_INPUT_KEY = 468;
	public static final int INDEX_INPUT_BACK = 469;
	public static final int INDEX_INPUT_HENKAN = 477;
	public static final int INDEX_INPUT_DEL = 478;

	public static final int INDEX_KAOMOJICOUNT = 56;
	public static final int INDEX_KAOMOJIUU = 57;
	public static final int INDEX_JPSYMBOLCOUNT = 58;
	public static final int INDEX_JPSYMBOLUU = 59;

	public static final int INDEX_KANAUU = 77;
	public static final int INDEX_KANA = 78;

	public static final int INDEX_GPRSCLOUDTOTALTIME = 48;
	public static final int INDEX_GPRSCLOUDTIMES = 49;

	public static final int INDEX_FIRSTSCREENONSCREEN = 50;

	public static final int INDEX_JPONSCREENPREDICTLEARNCOUNT = 69;
	public static final int INDEX_JPONSCREENPREDICTLEARNCHARS = 70;
	public static final int INDEX_JPONSCREENPREDICTBECOUNT = 71;
	public static final int INDEX_JPONSCREENPREDICTBECHARS = 72;

	public static final int INDEX_INSTRUCTIONCLOSE1 = 205;
	public static final int INDEX_INSTRUCTIONCLOSE2 = 206;
	public static final int INDEX_INSTRUCTIONCLOSE3 = 207;
	public static final int INDEX_INSTRUCTIONCLOSE4 = 208;
	public static final int INDEX_INSTRUCTIONCLOSE5 = 209;

	public static final int INDEX_FIRSTCANDIDATE = 214;

	public static final int INDEX_FEEDBACK = 193;
	public static final int INDEX_FEEDBACKUU = 194;
	public static final int INDEX_FEEDBACKSUCCESS = 195;
    public static final int INDEX_FEEDBACKSUCCESSUU = 196;

	public static final int INDEX_FIRSTCLOUDSHOW = 210;

	public static final int INDEX_HASCORRECTED = 243;
	public static final int INDEX_HASSUBSECTION = 244;
	public static final int INDEX_HASFIRSTCLOUD = 245;

	public static final int INDEX_ISSERVERSET = 279;
	public static final int INDEX_GPRS_CLOUDTIMEOUT = 327;
	public static final int INDEX_GPRS_CLOUDEXCEPTION = 329;
	public static final int INDEX_FLICKTOGGLEDURATION = 296;

	public static final int INDEX_EXT_INSTALL_CONTACT_PICKER = 669;
	public static final int INDEX_EXT_UNINSTALL_CONTACT_PICKER = 670;
	public static final int INDEX_EXT_INSTALL_RECORD_INPUT = 671;
	public static final int INDEX_EXT_UNINSTALL_RECORD_INPUT = 672;


	public static final int INDEX_EXTDICT_MANUPDATE = 404;
	public static final int INDEX_EXTDICT_AUTOUPDATE_STATUS = 405;
	/**
	 * 1178 sits next to HOTKAOMOJI_ACCESS_COUNT (1179), not next to the 404 and 405 entries it is
	 * grouped with here.
	 */
	public static final int INDEX_EXTDIC_ACCESS_COUNT = 1178;

	/**
	 * The EN entry (407) is declared before JP (406); the three keyboard change indices still
	 * cover 406 to 408.
	 */
	public static final int INDEX_INSTALL_ENKEYBOARDCHANGE = 407;
	public static final int INDEX_INSTALL_JPKEYBOARDCHANGE = 406;
	public static final int INDEX_INSTALL_NUMKEYBOARDCHANGE = 408;


	public static final int INDEX_HEAD_REQUEST = 710;
	public static final int INDEX_HEAD_FAIL = 711;
	public static final int INDEX_HEAD_SUCCESS = 712;
	public static final int INDEX_HEAD_EXCEPTION = 713;
	public static final int INDEX_HEAD_CLICK = 714;

	public static final int INDEX_FEEDBACK_TWITTER = 449;

	public static final int INDEX_INPUT_WINDOWSHOWN = 721;


	public static final int INDEX_INPUT_STRING_LENGHT = 649;

	/**
	 * The flick toggle indices cover 652 to 658 with no gaps, but X_X_BACK (654) is declared after
	 * SETTING (656). The number identifies each entry, not its line order.
	 */
	public static final int INDEX_FLICK_TOGGLE_X_NEXT_X_NEXT = 652;
	public static final int INDEX_FLICK_TOGGLE_X_BACK_X_BACK = 653;
	public static final int INDEX_FLICK_TOGGLE_CANCEL = 655;
	public static final int INDEX_FLICK_TOGGLE_SETTING = 656;
	public static final int INDEX_FLICK_TOGGLE_X_X_BACK = 654;
	public static final int INDEX_FLICK_TOGGLE_FLICK_ONLY = 657;
	public static final int INDEX_FLICK_TOGGLE_FLICK_ONLY_FROM_GUIDE = 658;


	public static final int INDEX_FB_AD_SUCCESS_STATUS = 775;
	public static final int INDEX_FB_AD_REQUEST_STATUS = 776;
	public static final int INDEX_FIXED_PHRASE_SETTING_CLICKED = 788;
	public static final int INDEX_FIXED_PHRASE_ADD_CLICKED = 787;

	//指定フレーズの人気状況収集用
	public static final int INDEX_FIXED_PHRASE_ADD_FROM_PAGE = 789;
	public static final int INDEX_FIXED_PHRASE_ADD_FROM_SETTING = 790;
	public static final int INDEX_FIXED_PHRASE_CLICK_AT_TAP_START = 791;


	public static final int INDEX_IMOBILE_PENNEL_REQUEST = 853;
	public static final int INDEX_IMOBILE_PENNEL_SHOW = 854;
	public static final int INDEX_IMOBILE_PENNEL_CLICK = 855;

	public static final int INDEX_FB_INSTALLED = 852;
	public static final int INDEX_FAN_ERROR_NOFILL = 856;
	public static final int INDEX_FAN_ERROR_TOO_FREQUENTLY = 857;
	public static final int INDEX_FAN_ERROR_INTERNAL = 858;
	public static final int INDEX_FAN_ERROR_NETWORK = 859;
	public static final int INDEX_FAN_ERROR_SERVER = 860;
	public static final int INDEX_FAN_ERROR_UNKNOW = 861;

    /**
     * The keyboard status indices 16 to 25 run without gaps, and EN_STYPE then skips to 27, so 26
     * is not assigned in this class.
     */
    public static final int INDEX_GOOGLE_ADID_STATUE = 16;
    public static final int INDEX_GOOGLE_ADID_ENABLE = 17;
    public static final int INDEX_KBD_CORRECT_REAL_X_STATUS = 18;
    public static final int INDEX_KBD_CORRECT_REAL_Y_STATUS = 19;
    public static final int INDEX_KBD_CORRECT_OFFSET_X_STATUS = 20;
    public static final int INDEX_KBD_CORRECT_OFFSET_Y_STATUS = 21;
    public static final int INDEX_KBD_PIX_WIDTH_STATUS = 22;
    public static final int INDEX_KBD_PIX_HEIGH_STATUS = 23;
    public static final int INDEX_KBD_CORRECT_SWITCH_STATUS = 24;
    public static final int INDEX_KBD_CORRECT_MAIN_SWITCH_STATUS = 25;
    public static final int INDEX_KBD_EN_STYPE_STATUS = 27;

    public static final int INDEX_FBAD_SETTING_SHOW_NOCACHE = 951;
    public static final int INDEX_FBAD_AA_SHOW_NOCACHE = 952;

    public static final int INDEX_KBD_EMOJI_ADD = 1137;

	public static final int INDEX_KAOMOJI_PANNEL_ADD = 1047;

    public static final int INDEX_KAOMOJI_SHOW_COUNT = 1074;
    public static final int INDEX_KAOMOJI_SHOW_TIMES = 1085;
    public static final int INDEX_HOTKAOMOJI_ACCESS_COUNT = 1179;

	//肯定 指引弹出
	public static final int INDEX_INSTRUCTION_DIALOG_SHOW = 1075;
	public static final int INDEX_INSTRUCTION_DIALOG_CONFIRM = 1076;

    // 一画面目の広告表示数（地域別）
    public static final int INDEX_FIRSTSCREEN_TOTAL_COUNT = 645;

    /**
     * The HOT_NEWS indices come in separate runs: 1299 to 1303, 1133 to 1136, and 1447 to 1448
     * further down. A shared prefix does not mean adjacent numbers.
     */
    public static final int INDEX_HOT_NEWS_KEY_WORDS_SHOW = 1299; // 到现在为止热气球展示的总次数（单词的总个数,每个词算一次):else uu
    public static final int INDEX_HOT_NEWS_KEY_WORDS_SHOW_DETAIL_CLICK = 1300;// 详情页评率总次数else uu
    public static final int INDEX_HOT_NEWS_KEY_WORDS_CLOSE_DETAIL_CLICK = 1301;// 详情页闭じる按钮总点击次数
    public static final int INDEX_HOT_NEWS_KEY_WORDS_CONTENT_SHOW = 1302;// 详情页每个热词的内容展示次数 putdata
    public static final int INDEX_HOT_NEWS_KEY_WORDS_CONTENT_OPEN_IN = 1303;//　内容展示中 in 看得次数　get;
    public static final int INDEX_HOT_NEWS_CANDIDATE_ICON_SHOW = 1133;// 联想词旁边图标在数字库指引完成后第一次展现时
    public static final int INDEX_HOT_NEWS_CANDIDATE_ICON_CLICK = 1134;// 联想词旁边图标点击次数
    public static final int INDEX_HOT_NEWS_VIEW_SHOW_COUNT = 1135;// 热词详情页面进去的次数
    public static final int INDEX_HOT_NEWS_TAG_CLICK_COUNT = 1136;// tag(屏幕最右边三个tag各自的)点击统计

    public static final int INDEX_FIXED_STAMP_CLICKED = 1108;

    public static final int INDEX_HOT_NEWS_SELF_NEWS_SHOW     = 1447;
    public static final int INDEX_HOT_NEWS_SELF_NEWS_CLICK   = 1448;

    public static final int INDEX_FIXED_PHRASE_NEVER_SHOW_CLICK    = 2150;// 指定フレーズ「見えなくする」点击回数
    public static final int INDEX_FIXED_PHRASE_NEVER_SHOW_WINDOW_OK     = 2151;// 指定フレーズ「見えなくする」ok数

    //（日本）指引环境
    public static final int INDEX_GUIDING_AGREEMENT_PAGE_COUNT = 1147;
    /**
     * Together with AGREEMENT_PAGE_COUNT above, the guiding indices fill 1147 to 1163 without
     * gaps, one per step name.
     */
    public static final int INDEX_GUIDING_AGREEMENT_AGREE_COUNT     = 1148;
    public static final int INDEX_GUIDING_AGREEMENT_CANCEL_COUNT     = 1149;
    public static final int INDEX_GUIDING_AGREEMENT_CLICK_LOG_COUNT     = 1150;
    public static final int INDEX_GUIDING_SELECT_SIMEJI_PAGE_COUNT     = 1151;
    public static final int INDEX_GUIDING_ENABLE_SIMEJI_COUNT     = 1152;
    public static final int INDEX_GUIDING_SELECT_SIMEJI_COUNT     = 1153;
    public static final int INDEX_GUIDING_CLOUD_PAGE_COUNT     = 1154;
    public static final int INDEX_GUIDING_CLOUD_USE_CLOUD_COUNT     = 1155;
    public static final int INDEX_GUIDING_CLOUD_NOT_USE_CLOUD_COUNT     = 1156;
    public static final int INDEX_GUIDING_DETAIL_PAGE_COUNT     = 1157;
    public static final int INDEX_GUIDING_DETAIL_NEXT_COUNT     = 1158;
    public static final int INDEX_GUIDING_DETAIL_START_SIMEJI_COUNT     = 1159;
    public static final int INDEX_GUIDING_FROM_NOT_DEFAULT_IN     = 1160;
    public static final int INDEX_GUIDING_FROM_NOT_DEAULT_IN_CLOSE     = 1161;
    public static final int INDEX_GUIDING_FROM_NOT_DEFAULT_NEXT_CLICK     = 1162;
    public static final int INDEX_GUIDING_FROM_SELECT_SIMEJI     = 1163;

	/**
	 * The twelve first-input-time buckets take consecutive values 806 to 817 in the order of their
	 * name bounds. A bucket's value is 806 plus its position counted from zero: 2500_3000 is the
	 * ninth bucket, giving 806 + 8 = 814. The name bounds meet end to end, and 5000 has only a
	 * lower bound, so it is the last, open bucket.
	 */
	public static final int INDEX_FIRST_INPUT_TIME_0_200 = 806;
	public static final int INDEX_FIRST_INPUT_TIME_200_400 = 807;
	public static final int INDEX_FIRST_INPUT_TIME_400_600 = 808;
	public static final int INDEX_FIRST_INPUT_TIME_600_800 = 809;
	public static final int INDEX_FIRST_INPUT_TIME_800_1000 = 810;
	public static final int INDEX_FIRST_INPUT_TIME_1000_1500 = 811;
	public static final int INDEX_FIRST_INPUT_TIME_1500_2000 = 812;
	public static final int INDEX_FIRST_INPUT_TIME_2000_2500 = 813;
	public static final int INDEX_FIRST_INPUT_TIME_2500_3000 = 814;
	public static final int INDEX_FIRST_INPUT_TIME_3000_4000 = 815;
	public static final int INDEX_FIRST_INPUT_TIME_4000_5000 = 816;
	public static final int INDEX_FIRST_INPUT_TIME_5000 = 817;

	public static final int INDEX_GIF_TAB_SELECTED = 783;
	public static final int INDEX_GIF_COMMIT = 784;
	public static final int INDEX_GIF_COMMIT_OK = 785;

	/**
	 * The first cloud indices 1552 to 1561 pair a SHOW and a CLICK for each feature. SHOW always
	 * takes the even value and CLICK the odd value right after it.
	 */
	public static final int INDEX_FIRST_CLOUD_WORD_SHOW = 1552;
	public static final int INDEX_FIRST_CLOUD_WORD_CLICK = 1553;
	public static final int INDEX_FIRST_CLOUD_ALADDIN_SHOW = 1554;
	public static final int INDEX_FIRST_CLOUD_ALADDIN_CLICK = 1555;
	public static final int INDEX_FIRST_CLOUD_TRANSLATE_SHOW = 1556;
	public static final int INDEX_FIRST_CLOUD_TRANSLATE_CLICK = 1557;
	public static final int INDEX_FIRST_CLOUD_KOAMOJI_SHOW = 1558;
	public static final int INDEX_FIRST_CLOUD_KAOMOJI_CLICK = 1559;
	public static final int INDEX_FIRST_CLOUD_PRECISION_SHOW = 1560;
	public static final int INDEX_FIRST_CLOUD_PRECISION_CLICK = 1561;

	// invitation campaign
	public static final int INDEX_INVITATION_MAIN_ENTRY = 2320;// 招待キャンペーン挨拶起動
	public static final int INDEX_INVITATION_MAIN_WRITE_CLICK = 2321;// 招待キャンペーンコード記入
	public static final int INDEX_INVITATION_MAIN_SHARE_CLICK = 2322;// 招待キャンペーン起動分友達に教える
	public static final int INDEX_INVITAITON_MAIN_SHARE_DIALOG_SHARE = 2323;// 中にある日本語フリック開放
	public static final int INDEX_INVITATION_MAIN_FLICK_CLICK = 2324;// メイン画面フリック入力解放(鎖＋案内メッセージ)
	public static final int INDEX_INVITATION_MAIN_FLICK_UNLOCK = 2325;// メイン画面フリック登場
	public static final int INDEX_INVITATION_MAIN_FLICK_UNLOCK_DO = 2326;//フリック使い始める
	public static final int INDEX_INVITATION_MAIN_FLICK_SHARE_SHOW = 2327;//友達に教える
	public static final int INDEX_INVITATION_MAIN_FLICK_SHARE_DO = 2328;

	public static final int INDEX_INVITATION_STORE_FLICK_UNLOCK = 2329;// 特集画面フリック登場
	public static final int INDEX_INVITATION_STORE_FLICK_UNLOCK_DO = 2330;//フリック使い始める
	public static final int INDEX_INVITATION_STORE_FLICK_SHARE_SHOW = 2331;//友達に教える
	public static final int INDEX_INVITATION_STORE_FLICK_SHARE_DO = 2332;


	public static final int INDEX_INVITATION_SETTING_FLICK_UNLOCK = 2333;// 指定画面フリック登場
	public static final int INDEX_INVITATION_SETTING_FLICK_UNLOCK_DO = 2334;//フリック使い始める
	public static final int INDEX_INVITATION_SETTING_FLICK_SHARE_SHOW = 2335;//友達に教える
	public static final int INDEX_INVITATION_SETTING_FLICK_SHARE_DO = 2336;

	public static final int INDEX_INVITATION_MAIN_SKIN_UNLOCK = 2337;
	public static final int INDEX_INVITATION_MAIN_SKIN_UNLOCK_DO = 2338;
	public static final int INDEX_INVITATION_MAIN_SKIN_SHARE_SHOW = 2339;//友達に教える
	public static final int INDEX_INVITATION_MAIN_SKIN_SHARE_DO = 2340;

	public static final int INDEX_INVITATION_STORE_SKIN_UNLOCK = 2341;
	public static final int INDEX_INVITATION_STORE_SKIN_UNLOCK_DO = 2342;
	public static final int INDEX_INVITATION_STORE_SKIN_SHARE_SHOW = 2343;//友達に教える
	public static final int INDEX_INVITATION_STORE_SKIN_SHARE_DO = 2344;

	public static final int INDEX_INVITATION_MAIN_PREMIUM_UNLOCK = 2345;
	public static final int INDEX_INVITATION_MAIN_PREMIUM_UNLOCK_DO = 2346;
	public static final int INDEX_INVITATION_MAIN_PREMIUM_SHARE_SHOW = 2347;//友達に教える
	public static final int INDEX_INVITATION_MAIN_PREMIUM_SHARE_DO = 2348;

	public static final int INDEX_INVITATION_STORE_PREMIUM_UNLOCK = 2349;
	public static final int INDEX_INVITATION_STORE_PREMIUM_UNLOCK_DO = 2350;
	public static final int INDEX_INVITATION_STORE_PREMIUM_SHARE_SHOW = 2351;//友達に教える
	public static final int INDEX_INVITATION_STORE_PREMIUM_SHARE_DO = 2352;

	public static final int INDEX_INVITATION_PREIMIUM_TIPS_SHOW = 2353;
	public static final int INDEX_INVITATION_PREMIUM_TIPS_CLICK = 2354;

	public static final int INDEX_INVITATION_FLICK_LIST_SHOW = 2355;
	public static final int INDEX_INVITATION_FLICK_LIST_UNLOCK = 2356;

	public static final int INDEX_INVITATION_WRITECODE_DIALOG_MAIN_DO = 2357;
	public static final int INDEX_INVITATION_WRITECODE_DIALOG_MAIN_SUCCESS = 2358;
	public static final int INDEX_INVITATION_WRITECODE_DIALOG_SHOW = 2359;
	public static final int INDEX_INVITATION_WRITECODE_DIALOG_DO = 2360;
	public static final int INDEX_INVITATION_WRITECODE_DIALOG_SUCCESS = 2361;

	public static final int INDEX_INVITATION_MAIN_LINK = 2362;
	public static final int INDEX_INVITATION_MAIN_ACTIVITY = 2363;
}
