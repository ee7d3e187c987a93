/*
 * Collects keyboard usage counters and setting flags in two static int arrays and uploads them
 * once a day to a statistics server as one little-endian binary record. Counters live in
 * gUserLogData, indexed by the INDEX_ constants; setting values live in the 28 gStatusData slots.
 * Callers update them through addCount, setUU, setStatue, updateuserinfo and inputStatistic.
 * saveData writes both arrays to a JSON file and clears the counters, and getDataFromFile adds the
 * file back and deletes it, so each save needs one restore before the next save or its counts are
 * overwritten. runSend checks the daily gate and network access, and sendlog refreshes derived
 * values with updateStatus, builds the record with setUploadData and clears the counters only
 * after an HTTP 200.
 */
package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.userlog.UserLogFacade;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import jp.obdanor.simeji.util.WordUtil;
import jp.co.cymera.openwnn.WnnWord;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.zhineng.riyu.shurufangpsagswsb.R;
import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.ime.engine.CustomTerm;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.music.key.KeyMusicHelper;
import jp.obdanor.simeji.theme.ThemeManager;

public class UserLog {

    /**
     * The counters' file in the app's own data dir.
     */
    private static String fileName() {
        // saveData and getDataFromFile both use this path. The file holds a JSON object even
        // though the name ends in .xml, and App.instance is dereferenced directly, so it must be
        // set before either method runs.
        return com.talrabex.android.input.simeji.App.instance.getApplicationInfo().dataDir + "/userxml.xml";
    }

    /**
     * updateuserinfo takes one of these as conversionType, and only 1 (RENBUN) takes its
     * sentence-conversion branch into counters 4 and 5. setconvertstatus_onscreen stores 3 and
     * setconvertstatus_predict stores 0 in gConvertType.
     */
    public static final int CONVERT_TYPE_NONE = 0;
    public static final int CONVERT_TYPE_RENBUN = 1;
    public static final int CONVERT_TYPE_EISU_KANA = 2;
    public static final int CONVERT_TYPE_ON_SCREEN = 3;

    /**
     * These byte lengths, with RED_SKIN and NORMAL_SKIN, are the same values that updateStatus
     * writes as literals when it compares the size of port_bg.png. A background of any of these
     * four sizes, or of length 0, leaves counter 73 at 0.
     */
    private static final long GREEN_SKIN = 277361;
    private static final long BLUE_SKIN = 254701;

    /**
     * Values 6 and 8 here are gStatusData slots, not counter indexes. They match updateStatus's
     * setStatue(6, ...) for key_ad_filter and setStatue(8, ...) for the buy-entrance preference,
     * while the other CLOUDSERVICE values in this group index gUserLogData.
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
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_CLICK = 868;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_FAIL = 869;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_REQUEST = 870;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_SHOW = 867;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_SHOW2 = 872;
    public static final int INDEX_AD_ADMODS_SKINSTORE_FIRST_IN_TO_FB = 871;
    /**
     * Inclusive upper bound of the counter block that setUploadData refills from AdLog on every
     * upload; see INDEX_AD_START.
     */
    public static final int INDEX_AD_END = 2100;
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
    public static final int INDEX_AD_FB_WALL_LOAD = 926;
    public static final int INDEX_AD_FB_WALL_LOAD_FAIL = 928;
    public static final int INDEX_AD_FB_WALL_LOAD_SUCCESS = 927;
    public static final int INDEX_AD_GUIDE_SHOW_COUNT_PANEL = 1522;
    public static final int INDEX_AD_GUIDE_SHOW_COUNT_SEARCH = 1523;
    public static final int INDEX_AD_IMOBILE_OTHERSEARCH_CLICK = 1473;
    public static final int INDEX_AD_IMOBILE_OTHERSEARCH_FILLED = 1471;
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
    /**
     * Slots 1601 through 2100, which is 500 counters, are overwritten inside gUserLogData by
     * AdLog.getInstance().getUserData() each time setUploadData runs. Anything addCount put into
     * this range is replaced by AdLog's values at the next upload attempt, whether or not the
     * upload then succeeds.
     */
    public static final int INDEX_AD_START = 1601;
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
    /**
     * 212 is in UU_INDEX, so it is always sent and merged by maximum on restore. updateStatus does
     * not derive it from 211, so the flag has to be raised directly, for example through setUU.
     */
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
    /**
     * This is counter index 25 in gUserLogData. The same number also names status slot 25
     * (INDEX_KBD_CORRECT_MAIN_SWITCH_STATUS), which lives in the separate gStatusData array, so
     * which array a value reaches depends only on the method it is passed to.
     */
    public static final int INDEX_BACKSPACE = 25;
    /**
     * isUploadBaiduEngineFailLog reads this slot, written there as 0x01B1, and reports true once
     * it holds more than 0.
     */
    public static final int INDEX_BAIDUENGINE_INIT_FAIL = 433;
    public static final int INDEX_BAIDUENGINE_PREF_NULL = 432;
    public static final int INDEX_BAIDUENGINE_WORDLIST_EMPTY = 434;
    public static final int INDEX_BANNER_ADS_CLICK_COUNT = 307;
    public static final int INDEX_BANNER_ADS_SHOWING_COUNT = 306;
    public static final int INDEX_BANNER_ADS_TYPE = 312;
    public static final int INDEX_BEHIND_PANNEL_CONTACT_PICKER = 660;
    public static final int INDEX_BEHIND_PANNEL_OPERATION_CLICKED = 676;
    public static final int INDEX_BUTTONSKIN = 393;
    public static final int INDEX_BUTTONSKIN_1 = 394;
    public static final int INDEX_BUTTONSKIN_2 = 395;
    public static final int INDEX_BUTTONSKIN_3 = 396;
    /**
     * updateStatus overwrites counter 397 with the stored theme_preference ordinal before every
     * upload, so it carries the current theme type rather than a count of events.
     */
    public static final int INDEX_BUTTONSKIN_STATUS = 397;
    public static final int INDEX_CANDIDATE_DEL_COUNT = 2318;
    public static final int INDEX_CANDIDATE_DEL_SHOW_COUNT = 2319;
    public static final int INDEX_CANDIDATE_SETTING_CLICKED = 786;
    public static final int INDEX_CANDIDATE_WORDS = 1342;
    public static final int INDEX_CAPITALIZED = 363;
    /**
     * updateStatus turns counter 89 into the 0/1 flag at 90 and 91 into the flag at 92. Both flag
     * slots are in UU_INDEX.
     */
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
    /**
     * updateStatus sets 338 to 1 or 0 from the opt_cloud_engine preference, which defaults to off,
     * so it reports the current cloud-input setting at upload time.
     */
    public static final int INDEX_CLOUDINPUT_STATUS = 338;
    public static final int INDEX_CLOUDSERVICES_ACCESS_COUNT = 1185;
    public static final int INDEX_CLOUDSERVICE_BUY_ONE_MONTH = 1562;
    public static final int INDEX_CLOUDSERVICE_BUY_ONE_MONTH_TRAIL = 2101;
    public static final int INDEX_CLOUDSERVICE_BUY_SIX_MONTH = 1563;
    public static final int INDEX_CLOUDSERVICE_BUY_TWELVE_MONTH = 1564;
	public static final int INDEX_EN_NO_WORD_DEL = 2182;		// 子音呕吐时消除按钮点击个数（接收日文记录数）
	public static final int INDEX_EN_MOVE_CUSOR = 2184;			// 英语区按住并移动光标次数
	public static final int INDEX_EN_SPACE_KEY_OPERATOR_POPUP = 2185;	// 英语空格区操作弹框
	
	//====用户行为日志部分索引号===========
	public static final int INDEX_INSTRUCTIONPAGE1 = 98;
	/**
	 * Pages 1 to 5 (98 to 102) and the UU slots 103, 107 and 109 are in UU_INDEX, so they are
	 * uploaded even at 0 and merged by maximum in getDataFromFile. The select slots 104, 108 and
	 * 110 are set-type in addCount(int, int): a call stores the given value instead of adding one.
	 */
	public static final int INDEX_INSTRUCTIONPAGE2 = 99;
	public static final int INDEX_INSTRUCTIONPAGE3 = 100;
	public static final int INDEX_INSTRUCTIONPAGE4 = 101;
	public static final int INDEX_INSTRUCTIONPAGE5 = 102;
	public static final int INDEX_INSTRUCTIONJPUU = 103;
	public static final int INDEX_INSTRUCTIONJPSELECT = 104;
	public static final int INDEX_INSTRUCTIONGOSKINGALLERY = 106;
	public static final int INDEX_INSTRUCTIONENUU = 107;
	public static final int INDEX_INSTRUCTIONENSELECT = 108;
	public static final int INDEX_INSTRUCTIONSKINUU = 109;
	public static final int INDEX_INSTRUCTIONSKINSELECT = 110;
	public static final int INDEX_INSTRUCTIONPAGE6 = 356;
	/**
	 * Like 351, 352, 360 and 361, slots 357 and 358 are set-type in addCount(int, int), so a later
	 * call replaces an earlier value. These slots are not in UU_INDEX, so getDataFromFile still
	 * adds a saved value to what memory holds when the file is read back.
	 */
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
	public static final int INDEX_INSTRUCTION_PAGE5_FINISH = 252;
	public static final int INDEX_KAOMOJI = 474;

	/**
	 * inputStatistic writes 464 to 467 as 0x01d0 to 0x01d3 for commits that are not on-screen
	 * predictions: every commit, first-choice commits, first-screen commits and direct commits
	 * with index -1.
	 */
	public static final int INDEX_INPUT_ALL = 464;
	public static final int INDEX_INPUT_FIRSTSELECT = 465;
	public static final int INDEX_INPUT_FIRSTSCREEN = 466;
	public static final int INDEX_INPUT_DIRECT = 467;
	public static final int INDEX_INPUT_KEY = 468;
	public static final int INDEX_INPUT_BACK = 469;
	public static final int INDEX_INPUT_HENKAN = 477;
	public static final int INDEX_INPUT_DEL = 478;

	/**
	 * addSymbolCount increments 56 for attribute 4000 and 58 for attribute 4001. updateStatus then
	 * sets the UU slots 57 and 59 to 1 when those counters are positive.
	 */
	public static final int INDEX_KAOMOJICOUNT = 56;
	public static final int INDEX_KAOMOJIUU = 57;
	public static final int INDEX_JPSYMBOLCOUNT = 58;
	public static final int INDEX_JPSYMBOLUU = 59;

	/**
	 * updateStatus stores getUu of counter 78 in 77, so 77 is 1 whenever 78 has been counted since
	 * the last reset or restore.
	 */
	public static final int INDEX_KANAUU = 77;
	public static final int INDEX_KANA = 78;

	/**
	 * setGprsCloudTotalTime adds milliseconds to 48, while 49 counts connections. setUploadData
	 * zeroes both when the integer average 48/49 reaches 5000, so pairs with a high average are
	 * never sent.
	 */
	public static final int INDEX_GPRSCLOUDTOTALTIME = 48;
	public static final int INDEX_GPRSCLOUDTIMES = 49;

	public static final int INDEX_FIRSTSCREENONSCREEN = 50;

	/**
	 * updateuserinfo fills these on the on-screen-prediction path in the hiragana and katakana
	 * modes. Attribute 5 adds one to 69 and its stroke length to 70, and attribute 1 does the same
	 * with 71 and 72.
	 */
	public static final int INDEX_JPONSCREENPREDICTLEARNCOUNT = 69;
	public static final int INDEX_JPONSCREENPREDICTLEARNCHARS = 70;
	public static final int INDEX_JPONSCREENPREDICTBECOUNT = 71;
	public static final int INDEX_JPONSCREENPREDICTBECHARS = 72;

	/**
	 * All five close counters, 205 to 209, are in UU_INDEX, so each is uploaded even at 0 and
	 * restored by maximum rather than by sum.
	 */
	public static final int INDEX_INSTRUCTIONCLOSE1 = 205;
	public static final int INDEX_INSTRUCTIONCLOSE2 = 206;
	public static final int INDEX_INSTRUCTIONCLOSE3 = 207;
	public static final int INDEX_INSTRUCTIONCLOSE4 = 208;
	public static final int INDEX_INSTRUCTIONCLOSE5 = 209;

	/**
	 * updateuserinfo adds one here, written as 0x00D6, whenever a committed word had index 0,
	 * before the attribute switch runs, so it counts for every attribute.
	 */
	public static final int INDEX_FIRSTCANDIDATE = 214;

	/**
	 * updateStatus derives 194 from 193 and 196 from 195 as 0/1 flags; both flag slots are in
	 * UU_INDEX.
	 */
	public static final int INDEX_FEEDBACK = 193;
	public static final int INDEX_FEEDBACKUU = 194;
	public static final int INDEX_FEEDBACKSUCCESS = 195;
    public static final int INDEX_FEEDBACKSUCCESSUU = 196;

	/**
	 * addCount treats 210 specially: every call counts, and each call also raises
	 * gHasFirstCloudCandidate, which the next updateuserinfo turns into a count at 245.
	 */
	public static final int INDEX_FIRSTCLOUDSHOW = 210;

	/**
	 * updateuserinfo adds one to each of these for every committed word that followed
	 * addCount(199), addCount(197) or addCount(210) respectively, and then clears the three flags.
	 */
	public static final int INDEX_HASCORRECTED = 243;
	public static final int INDEX_HASSUBSECTION = 244;
	public static final int INDEX_HASFIRSTCLOUD = 245;

	/**
	 * updateStatus writes 279 as 0 or 1 from getIsServerKeyboardSet before each upload.
	 */
	public static final int INDEX_ISSERVERSET = 279;
	public static final int INDEX_GPRS_CLOUDTIMEOUT = 327;
	public static final int INDEX_GPRS_CLOUDEXCEPTION = 329;
	/**
	 * updateStatus copies the raw flick-toggle duration preference into 296, so the upload carries
	 * the setting's value, not a count.
	 */
	public static final int INDEX_FLICKTOGGLEDURATION = 296;

	public static final int INDEX_EXT_INSTALL_CONTACT_PICKER = 669;
	public static final int INDEX_EXT_UNINSTALL_CONTACT_PICKER = 670;
	public static final int INDEX_EXT_INSTALL_RECORD_INPUT = 671;
	public static final int INDEX_EXT_UNINSTALL_RECORD_INPUT = 672;


	/**
	 * updateStatus sets 405 to 0 or 1 from opt_extdict_autoupdate, default on; 404 is an ordinary
	 * counter.
	 */
	public static final int INDEX_EXTDICT_MANUPDATE = 404;
	public static final int INDEX_EXTDICT_AUTOUPDATE_STATUS = 405;
	public static final int INDEX_EXTDIC_ACCESS_COUNT = 1178;

	/**
	 * updateStatus stores 1 for off and 2 for on in 406 to 408, from the key_install_ preferences,
	 * so these slots never hold 0.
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


	/**
	 * inputStatistic adds the length of inputText here for instant-candidate commits; the
	 * four-argument overload passes "", which adds 0.
	 */
	public static final int INDEX_INPUT_STRING_LENGHT = 649;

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
     * Values 16 to 27 in this group are gStatusData slots written through setStatue; updateStatus
     * fills 16, 17, 24, 25 and 27. Passing one of them to addCount would instead increment an
     * unrelated counter: addCount(16) bumps INDEX_SOCIALONSCREENCOUNT.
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

	/**
	 * 126, 127, 128 and 131 are in UU_INDEX. updateStatus derives 131 from counter 129; the other
	 * three flags are not derived there.
	 */
	public static final int INDEX_LOCALSKINUU					= 126;
	public static final int INDEX_LOCALSKINNEWUU				= 127;
	public static final int INDEX_LOCALSKINEDITUU				= 128;
	public static final int INDEX_LOCALSKINNEWCOUNT				= 129;
	public static final int INDEX_LOCALSKINEDITDELETECOUNT		= 130;
	public static final int INDEX_LOCALSKINNEWCOUNTUU			= 131;

	/**
	 * addKeyboardSymbolCount uses 977 to 1036 as a grid of two rows of 30: index 977 + 30 * first
	 * + second.
	 */
	public static final int INDEX_KEYBOARD_SYMBOL_COUNT = 977;

	public static final int INDEX_KEYBOARD_STYBOL_COUNT_END = 1036;

	//gift box
	public static final int INDEX_MY_BOX_BANNER_ADD_BUTTON = 1049;
	public static final int INDEX_MY_BOX_ADD_BUTTON = 1050;
	public static final int INDEX_MY_BOX_CUT_OK_BUTTON = 1051;
	public static final int INDEX_MY_BOX_TEXT_SELECT_COLOR = 1052;
	public static final int INDEX_MY_BOX_TEXT_NEXT = 1053;
	public static final int INDEX_MY_BOX_FLICK_SELECT_COLOR = 1054;
	public static final int INDEX_MY_BOX_FLICK_NEXT = 1055;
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

	/**
	 * updateStatus stores each keyboard-type and layout preference plus one, so a 0-based value of
	 * 0 is uploaded as 1. These slots are not in UU_INDEX, and a stored 0 would otherwise be
	 * dropped from the upload.
	 */
	public static final int INDEX_KEYBOARD_JA_PORT_STATUS = 290;
	public static final int INDEX_KEYBOARD_JA_LAND_STATUS = 291;
	public static final int INDEX_KEYBOARD_JA_LAND_LAYOUT_STATUS = 292;
	public static final int INDEX_KEYBOARD_EN_PORT_STATUS = 293;
	public static final int INDEX_KEYBOARD_EN_LAND_STATUS = 294;
	public static final int INDEX_KEYBOARD_EN_LAND_LAYOUT_STATUS = 295;

	/**
	 * Both heights are set-type in addCount(int, int): the value passed replaces the slot.
	 */
	public static final int INDEX_KEYBOARD_HEIGHT = 313;
	public static final int INDEX_KEYBOARD_HEIGHT_LAND = 326;

	/**
	 * inputStatistic counts on-screen predictions here (0x01d6 to 0x01d8): every such commit, the
	 * ones at index 0, and the ones below firstScreenCount.
	 */
	public static final int INDEX_ONSCREEN_ALL               =  470;
	public static final int INDEX_ONSCREEN_FIRSTSELECT       =  471;
	public static final int INDEX_ONSCREEN_FIRSTSCREEN       =  472;

	//新ランキング問卷調査　中止押下
	public static final int INDEX_NEW_RANKING_CANCEL_CLICK = 479;

	//ランキングが終了しましたダイアログ　中止押下
	public static final int INDEX_OLD_RANKING_CANCEL_CLICK = 480;

	//ランキングが終了しましたダイアログ　推奨押下
	public static final int INDEX_OLD_RANKING_EXCELLENT_CLICK = 481;
	/**
	 * inputStatistic adds one here (0x0286) when WordUtil.matchType returns 0 for an
	 * instant-candidate commit.
	 */
	public static final int INDEX_MATCHSECTION = 646;
	public static final int INDEX_MANUAL_CLICK = 659;//状況把握ログ

	public static final int INDEX_KEYBOARD_START_TIME_80 = 1485;
	public static final int INDEX_KEYBOARD_START_COUNT = 1486;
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


	public static final int INDEX_KEYBOARD_KYESOUND_HOT = 1378;
	public static final int INDEX_KEYBOARD_KYESOUND_ENABLE = 1379;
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
	public static final int INDEX_KB_VISIBLE_BELOW_1 = 2309;
	public static final int INDEX_KB_VISIBLE_1_3 = 2310;
	public static final int INDEX_KB_VISIBLE_3_5 = 2311;
	public static final int INDEX_KB_VISIBLE_5_10= 2312;
	public static final int INDEX_KB_VISIBLE_10_20 = 2313;
	public static final int INDEX_KB_VISIBLE_20_30 = 2314;
	public static final int INDEX_KB_VISIBLE_30_60 = 2315;
	public static final int INDEX_KB_VISIBLE_60_120 = 2316;
	public static final int INDEX_KB_VISIBLE_ABOVE_120 = 2317;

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

	/**
	 * updateStatus sets 51 to 1 whenever counter 39 (INDEX_MUSHROOMCOUNT) is positive; 51 is in
	 * UU_INDEX.
	 */
	public static final int INDEX_MUSHROOMUU = 51;
	public static final int INDEX_NEWMUSHROOM = 112;
	public static final int INDEX_NEWMUSHROOMUU = 113;
	/**
	 * Note the direction of this pair: updateStatus derives the flag at 203 from the count at 204.
	 */
	public static final int INDEX_ONLINEMANUALUU = 203;
	public static final int INDEX_ONLINEMANUAL = 204;
	public static final int INDEX_NEWGUIDEOPENSIMEJI = 190;
	public static final int INDEX_NEWGUIDESELECTSIMEJI = 191;
	public static final int INDEX_NEWGUIDECOMPLETE = 192;

	public static final int INDEX_LEFT = 85;

	/**
	 * updateStatus overwrites 45 with 0 or 1 from SimejiPreference.getLogSessionSetting before
	 * every upload.
	 */
	public static final int INDEX_LOGSESSIONSTATUS = 45;
	public static final int INDEX_LOGSESSION_ACCESS_COUNT = 1196;

	/**
	 * This count feeds the UU flag at 51 (INDEX_MUSHROOMUU) through updateStatus.
	 */
	public static final int INDEX_MUSHROOMCOUNT = 39;

	/**
	 * updateStatus derives 61 from 60, writes 74 from the single_candidates_line preference
	 * (default on), and derives 52 (INDEX_VIRTUALKEYBOARDUU) from 41.
	 */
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
	/**
	 * updateStatus fills counter 2268 with 0 or 1 from key_notification_push_service (default on),
	 * which makes 2368 the highest counter index in use.
	 */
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
    //手机日志------------------------------------------------------
    public static final int INDEX_SCENE_SHOW = 935;

    public static final int INDEX_READ_PREF_FAILURE_COUNT = 1517; // 包原始级存储统计 读取失败
    public static final int INDEX_READ_PREF_SUCCESS_COUNT = 1518; // 包原始级存储统计 读取成功

    public static final int INDEX_PREMIUM_GUIDE_A_BTN_CLICK = 1502; // PremiumNew引导 弹bottom panel时A类点击
    public static final int INDEX_PREMIUM_GUIDE_B_BTN_CLICK = 1503; // PremiumNew引导 弹bottom panel时B类点击
    public static final int INDEX_PREMIUM_GUIDE_A_ENROLLMENT_COUNT = 1504; // PremiumNew引导 A类PUSH推送进入注册会员页面
    public static final int INDEX_PREMIUM_GUIDE_B_ENROLLMENT_COUNT = 1505; // PremiumNew引导 B类PUSH推送进入注册会员页面

    public static final int INDEX_SETTINGMAIN_KEYBOARD_JA_STYLE = 286; // 提交键盘选型
    public static final int INDEX_SETTINGMAIN_KEYBOARD_EN_STYLE = 287; // 提交键盘选型
    public static final int INDEX_SETTINGMAIN_KEYBOARD_JA_SWITCH = 288; // 提交键盘切换
    public static final int INDEX_SETTINGMAIN_KEYBOARD_EN_SWITCH = 289; // 提交键盘切换

    public static final int INDEX_QWERTY_FLICK = 365; // qwerty字符flick输入
    public static final int INDEX_QWERTY_LONGCLICK = 366; // qwerty字符长按
    /**
     * updateStatus sets 367 to 0 or 1 from keyboard_qwerty_flick_status, default on, right before
     * each upload.
     */
    public static final int INDEX_QWERTY_FLICK_STATUS = 367; // Qwerty输入状态
    public static final int INDEX_POPUP_SHARE_TWITTER = 2365; // 分享user-log type=twitter
    public static final int INDEX_POPUP_SHARE_FACEBOOK = 2366; // 分享user-log type=facebook
    public static final int INDEX_POPUP_SHARE_INSTAGRAM = 2367; // 分享user-log type=Instagram
    public static final int INDEX_POPUP_SHARE_LINE = 2368; // 分享user-log type=LINE

    // 心情日志
    public static final int INDEX_SETTING_STAMP_HEART_RISEBOARD = 1491; // 心请说，我的心情
    public static final int INDEX_SETTING_STAMP_HEART_HOT = 1492; // 心情说
    public static final int INDEX_SETTING_STAMP_HEART_NEW = 1493; // 心情说
    public static final int INDEX_SETTING_STAMP_MYBOX_MAKER = 1497; // 我的主页
    public static final int INDEX_SETTING_STAMP_MYBOX_SHARE_SUCESS = 1498; // 分享结果

    // OURS
    public static final int INDEX_OURS_STAMP_RISE_MORE = 1321;
    public static final int INDEX_OURS_STAMP_RISE_PREVIEW = 1322;
    public static final int INDEX_OURS_UPLOAD_SKIN = 1323;
    public static final int INDEX_OURS_UPLOAD_STAMP = 1324;
    public static final int INDEX_OURS_UPLOAD_DELETE_SKIN = 1325;
    public static final int INDEX_OURS_UPLOAD_DELETE_STAMP = 1326;
    public static final int INDEX_OURS_UPLOAD_PREVIEW_SKIN = 1327;
    public static final int INDEX_OURS_UPLOAD_PREVIEW_STAMP = 1328;

    public static final int INDEX_POPUP_WIDTH_ADJUSTMENT_SHOWWND = 2130; // 调整键盘宽度弹窗显示时
    public static final int INDEX_POPUP_WIDTH_ADJUSTMENT_ONOK = 2131; // 点击调整键盘宽度确定按钮

    public static final int INDEX_SETTING_QWERT9 = 275;
    public static final int INDEX_SETTING_9QWERT = 276; // select 9qwert
    public static final int INDEX_SETTING_MYSKIN = 277; // select mybox

    // *** 机器日志************
    // *** PREDICT ************
    public static final int INDEX_PREDICT = 475;
    // user log
    public static final int INDEX_PREDICTION_BY_RIGHT = 364;
    /**
     * inputStatistic adds one to 651 (0x028b) and the candidate length to 647 (0x0287) for each
     * instant-candidate commit; 648 receives the stroke length.
     */
    public static final int INDEX_PREDICT_COUNT = 651;
    public static final int INDEX_PREDICT_STRING_LENGHT = 647;

    public static final int INDEX_PREDICTED_UNFOLD = 722; // 假名预测列表的展开

    /**
     * updateStatus turns counter 84 into the 0/1 flag at 83, which is in UU_INDEX.
     */
    public static final int INDEX_RECORDUU = 83;
    public static final int INDEX_RECORD = 84;
    public static final int INDEX_RIGHT = 86;
    // social
    public static final int INDEX_SETTINGSOCIALUU = 93;

    // the distrobution of prediction feature
    public static final int INDEX_REALFIRSTSCREENONSCREEN = 215;
    /**
     * updateuserinfo writes these with hex literals. Attribute 1 commits whose stroke length
     * equals writeLength go to 0 and 1, and the rest go to 32, 33 and 34. Attribute 5 full-length
     * commits go to 12 and 13, and the rest go to 35, 36 and 37. Attribute 4 goes to 14 and 15.
     */
    public static final int INDEX_PREDICTBEFULLMATCHONSCREENCOUNTS = 0;
    public static final int INDEX_PREDICTBEFULLMATCHONSCREENCHARS = 1;

    public static final int INDEX_PREDICTLEARNFULLMATCHONSCREENCOUNT = 12;
    public static final int INDEX_PREDICTLEARNFULLMATCHONSCREENCHARS = 13;

    public static final int INDEX_PREDICTFEALADINGCOUNT = 14;
    public static final int INDEX_PREDICTFEALADINGCHARS = 15;

    public static final int INDEX_PREDICTBEONSCREENCOUNT = 32;
    public static final int INDEX_PREDICTBEONSCREENCHARS = 33;
    public static final int INDEX_PREDICTBEONSCREENINPUTCHARS = 34;

    public static final int INDEX_PREDICTLEARNONSCREENCOUNT = 35;
    public static final int INDEX_PREDICTLEARNONSCREENCHARS = 36;
    public static final int INDEX_PREDICTLEARNONSCREENINPUTCHARS = 37;

    // Rate Us Dialog show user logs
    public static final int INDEX_RATESHOWUU = 201;
    public static final int INDEX_RATEOKUU = 202;

    /**
     * 38 is the first entry of UU_INDEX, so it is always uploaded and restored by maximum.
     */
    public static final int INDEX_SETTINGUU = 38;

    public static final int INDEX_SETTINGSKINGALLERY = 213;
    /**
     * 216, 217 and 218 are UU flags in UU_INDEX; updateStatus does not derive them from any count.
     */
    public static final int INDEX_SETTINGEDITJPDICUU = 216;
    public static final int INDEX_SETTINGIMPORTJPDICUU = 217;
    public static final int INDEX_SETTINGEXPORTJPDICUU = 218;

    /**
     * The UU members of this group (222 to 232, even numbers) are in UU_INDEX; updateStatus does
     * not derive them, so their flags must be raised directly.
     */
    public static final int INDEX_SETTINGMAIN_BASICSETTING = 221;
    public static final int INDEX_SETTINGMAIN_BASICSETTINGUU = 222;
    public static final int INDEX_SETTINGMAIN_CONVERTSION = 223;
    public static final int INDEX_SETTINGMAIN_CONVERTSIONUU = 224;
    public static final int INDEX_SETTINGMAIN_DICTIONARY = 225;
    public static final int INDEX_SETTINGMAIN_DICTIONARYUU = 226;
    public static final int INDEX_SETTINGMAIN_MUSHROOM = 227;// 污蘑菇输入
    public static final int INDEX_SETTINGMAIN_MUSHROOMUU = 228;
    public static final int INDEX_SETTINGMAIN_ABOUT = 229;
    public static final int INDEX_SETTINGMAIN_ABOUTUU = 230;
    public static final int INDEX_SETTINGMAIN_KEYBOARD = 231;
    public static final int INDEX_SETTINGMAIN_KEYBOARDUU = 232;
    public static final int INDEX_SETTINGMAIN_CLOUDSETTING = 344;
    public static final int INDEX_SETTINGMAIN_CLOUDSETTINGUU = 345;

    public static final int INDEX_SETTINGCONVERT_CLOUDSETTING = 431; // 云查询开启设置

    public static final int INDEX_SETTINGABOUT_FACEBOOK_LINK = 249;// about facebook
    public static final int INDEX_SETTINGABOUT_GOOGLE_PLUS = 250;// about GOOGLEPLUS

    /**
     * updateStatus writes 273 from getAppRecommendationFeature as 0 or 1, overwriting any count
     * stored here.
     */
    public static final int INDEX_POPSWITCH_UU = 273;

    // 标准软键盘设置的下拉
    public static final int INDEX_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH_CLICKED = 2186;
    public static final int INDEX_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH_ON = 2244;
    public static final int INDEX_QUICK_SETTING_SINGLE_LINE_CANDIDATE_SWITCH_OFF = 2245;

    /**
     * Like 406 to 408, updateStatus stores 1 for off and 2 for on in 409 to 414, taken from the
     * key_popup_ and key_setting_ preferences.
     */
    public static final int INDEX_POPUP_JPKEYBOARDCHANGE = 409;
    public static final int INDEX_POPUP_ENKEYBOARDCHANGE = 410;
    public static final int INDEX_POPUP_NUMKEYBOARDCHANGE = 411;

    public static final int INDEX_SETTING_JPKEYBOARDCHANGE = 412;
    public static final int INDEX_SETTING_ENKEYBOARDCHANGE = 413;
    public static final int INDEX_SETTING_NUMKEYBOARDCHANGE = 414;

    /**
     * updateStatus stores KbdSizeAdjustUtils.getAlign plus one in 333, so the uploaded value
     * starts at 1.
     */
    public static final int INDEX_SETTING_KEYBOARD_ADJUST = 331;
    public static final int INDEX_SETTING_KEYBOARD_SIZE = 332;
    public static final int INDEX_SETTING_KEYBOARD_AJUST_STATUS = 333;

    public static final int INDEX_POPUPSETTING_COLOR = 319;
    public static final int INDEX_POPUPSETTING_PLACE = 318;
    public static final int INDEX_POPUPSETTING_KEYBAORD = 316;
    public static final int INDEX_POPUPSETTING_SHOW_PORT = 314;
    public static final int INDEX_POPUPSETTING_SHOW_LAND = 315;
    public static final int INDEX_POPUPSETTING_KEYBOARDSIZE = 317;

    public static final int INDEX_POPUPSETTING_SETTING = 320;
    public static final int INDEX_POPUPSETTING_TWEET = 321;
    public static final int INDEX_POPUPSETTING_INPUTMETHOD = 362;

    public static final int INDEX_POPUP_CLOUD_COUNT = 1037;
    public static final int INDEX_POPUP_CLOUD_CLICK = 1038;
    public static final int INDEX_POPUP_CLOUD_AGREE = 1039;
    public static final int INDEX_POPUP_CLOUD_CANCLE = 1040;

    // POPIN
    public static final int INDEX_POPIN_POPWND_LOAD = 936;
    public static final int INDEX_POPIN_POPWND_LOAD_SUCCESS = 937;
    public static final int INDEX_POPIN_POPWND_LOAD_FAIL = 938;
    public static final int INDEX_POPIN_SHOW = 939;
    public static final int INDEX_POPIN_CLICK = 940;
    public static final int INDEX_POPIN_POWND_ITEM_CLICK = 941;
    public static final int INDEX_POPIN_POPWND_SHOW = 949;

    // 访问次数
    public static final int INDEX_RANKING_ACCESS_COUNT = 1180;
    public static final int INDEX_POPIN_ACCESS_COUNT = 1182;
    public static final int INDEX_REWARDADS_ACCESS_COUNT = 1188;
    public static final int INDEX_POPUP_ACCESS_COUNT = 1193;

    // RANKING
    public static final int INDEX_SETTING_RANKING = 451;
    public static final int INDEX_RANKING_DIC_CLICK = 453;
    public static final int INDEX_RANKING_SHARE_CLICK = 454;
    public static final int INDEX_RANKING_EXCELLENT_CLICK = 455;

    public static final int INDEX_RANKING_KAOMOJI_LIKE = 1045;
    public static final int INDEX_RANKING_KAOMOJI_UNLIKE = 1046;
    public static final int INDEX_SELECTED_KAOMOJI_PANNEL = 1048;

    public static final int INDEX_RANKING_KAOMOJI_LINE_SHARED_COUNT = 1281;
    public static final int INDEX_RANKING_KAOMOJI_TW_SHARED_COUNT = 1280;
    public static final int INDEX_RANKING_KAOMOJI_FB_SHARED_COUNT = 1279;
    public static final int INDEX_RANKING_KAOMOJI_INS_SHARED_COUNT = 1282;

    public static final int INDEX_RANKING_EMOJI_LIKE = 1139;
    public static final int INDEX_RANKING_EMOJI_UNLIKE = 1140;
    public static final int INDEX_RANKING_EMOJI_LINE_SHARED_COUNT = 1285;
    public static final int INDEX_RANKING_EMOJI_TW_SHARED_COUNT = 1284;
    public static final int INDEX_RANKING_EMOJI_FB_SHARED_COUNT = 1283;
    public static final int INDEX_RANKING_EMOJI_INS_SHARED_COUNT = 1286;

    // Reward
    public static final int INDEX_REWARD_BANNER_CLICK_COUNT = 661;
    public static final int INDEX_REWARD_WEBSITE_OPEN_COUNT = 662;    // used when the reward website opens
    public static final int INDEX_REWARD_WEBSITE_BUTTON_CLICK_COUNT = 663;    // used when a user clicks the reward website button
    public static final int INDEX_REWARD_NOTICE_VIEW_SHOW_COUNT = 664;    // used when showing the reward notice view
    public static final int INDEX_REWARD_NOTICE_CONFIRM_CLICK_COUNT = 665;    // used when clicking the confirm button in the reward notice view
    public static final int INDEX_REWARD_DIALOG_SHARE_COUNT = 666;    // the dialog shows up
    public static final int INDEX_REWARD_DIALOG_OK_COUNT = 667; // user clicks OK button in the dialog
    public static final int INDEX_REWARD_SKIN_USED_COUNT = 668; // reward skin is used
    public static final int INDEX_REWARD_PUSH_RECIEVED_COUNT = 677;
    public static final int INDEX_REWARD_PUSH_CLICKED_COUNT = 678;

    //PANEL
    public static final int INDEX_PANEL_ITEM_FB_AD_CLICK = 781;
    public static final int INDEX_PANEL_AD_CLOSE_CLICKED = 1521;

    // KEYBOARD FLICK INPUT LOG
    public static final int INDEX_QWERT_KEYBOARD_FLICK_INPUT = 2103; // flick input
    public static final int INDEX_QWERT_KEYBOARD_FLICK_INPUT_ERROR = 2104; // flick input error

    public static final int INDEX_SETTING_FROMICON = 384; // setting activity from icon
    public static final int INDEX_SETTING_FROMCONTROL = 385; // setting activity from keyboard control

    public static final int INDEX_SETTING_ALL = 386;
    public static final int INDEX_SETTING_FEEDBACK = 387;
    public static final int INDEX_SETTING_FUNINFO = 388;
    public static final int INDEX_SETTING_JPKEYBOARDSCREEN = 389;
    public static final int INDEX_SETTING_ENKEYBOARDSCREEN = 390;
    public static final int INDEX_SETTING_KEYBOARD_DETAIL = 391;
    public static final int INDEX_SETTING_KEYBOARD_HEIGHT = 392;
    
    //软键盘中点击连接qwerty软键盘设置项
    public static final int INDEX_SETTING_KEYBOARD_FLICK_MORE = 2284;
    public static final int INDEX_SETTING_KEYBOARD_FLICK_COLOR = 2285;
    public static final int INDEX_SETTING_KEYBOARD_TEXT_COLOR = 2286;
    
    // 陈列箱里面点击事件
    public static final int INDEX_SETTING_MYBOX_FONT_COLOR = 1413; // 设置mujichar 字体颜色
    public static final int INDEX_SETTING_MYBOX_FLICK = 1414; //设置其他非mujichar皮肤的颜色
    public static final int INDEX_SETTING_MYBOX_KEYSOUND = 1415; //设置keysound
    public static final int INDEX_SETTING_MYBOX_PIC_FILTER = 1416; //设置图片滤镜
    public static final int INDEX_SETTING_MYBOX_SET_KEYSOUND = 1417; //设置keysound 
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_0 = 1418;// 1
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_1 = 1419;// 2 东西论
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_2 = 1420;// 3 Q钮音
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_3 = 1421;// 4 噗噗隆
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_4 = 1422;// 5 啪嚓
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_5 = 1423;// 6 噗噗~可爱
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_6 = 1424;// 7 pon~哔什
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_7 = 1425;// 8 啾啾啾
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_8 = 1426;// 9 嘟嘟f哗
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_9 = 1427;// 10 苍蝇
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_10 = 1428;// 11 蟋吠橙
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_11 = 1429;// 12 噗~啾
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_12 = 1430;// 13 啪.噌叮
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_13 = 1431;// 14 smd
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_14 = 1432;// 15 _服q麻n
    public static final int INDEX_SETTING_MYBOX_KYESOUND_TYPE_15 = 1433;// 16 噗~W~W露

    // 启动时获取偏好配置
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_ENABLE = 1396;//  keysound状态  1是开  0是关
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_0 = 1397;// 1
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_1 = 1398;// 2 东西论
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_2 = 1399;// 3 Q钮音
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_3 = 1400;// 4 噗噗隆
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_4 = 1401;// 5 啪嚓
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_5 = 1402;// 6 噗噗~可爱
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_6 = 1403;// 7 pon~哔什
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_7 = 1404;// 8 啾啾啾
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_8 = 1405;// 9 嘟嘟f哗
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_9 = 1406;// 10 苍蝇
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_10 = 1407;// 11 蟋吠橙
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_11 = 1408;// 12 噗~啾
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_12 = 1409;// 13 啪.噌叮
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_13 = 1410;// 14 smd
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_14 = 1411;// 15 _服q麻n
    public static final int INDEX_SETTING_PREFERENCE_KYESOUND_TYPE_15 = 1412;// 16 噗~W~W露


    // Qwert软键盘设置项点击
    public static final int INDEX_SETTING_PROVIDER_CLOUD_INPUT_ON = 882;// 设置优先选择云服务开关
    public static final int INDEX_SETTING_PROVIDER_CLOUD_INPUT_OFF = 883;// 设置优先选择云服务开关
    public static final int INDEX_SETTING_PROVIDER_KEYBOARD_LAYOUT = 884;// 设置软键盘布局
    public static final int INDEX_SETTING_PROVIDER_KEYBOARD_LAYOUT_MORE = 885;// 设置软键盘布局
    public static final int INDEX_SETTING_PROVIDER_FLICK_ONLY_ON = 886;// 设置仅FLICK输入开关
    public static final int INDEX_SETTING_PROVIDER_FLICK_ONLY_OFF = 887;// 设置仅FLICK输入开关
    public static final int INDEX_SETTING_PROVIDER_WIDTH = 888;// 设置宽度
    public static final int INDEX_SETTING_PROVIDER_CUSTOME_DICTIONARY = 889;// 设置个人字典
    public static final int INDEX_SETTING_PROVIDER_HEIGHT = 890;// 设置高度调节
    public static final int INDEX_SETTING_PROVIDER_CLOUD_SERVICE = 891;// 云服务点击
    public static final int INDEX_SETTING_PROVIDER_CLOUD_SERVICE_DIALOG_OK = 892;// 云服务点击
    public static final int INDEX_SETTING_PROVIDER_CLOUD_SERVICE_DIALOG_CANCEL = 893;// 云服务点击
    public static final int INDEX_SETTING_PROVIDER_TWITTER = 894;// 推荐twitter点击
    public static final int INDEX_SETTING_PROVIDER_DETIAL_SETTING = 895;// 设置详细设置
    public static final int INDEX_SETTING_PROVIDER_COLOR = 896;// 设置配色
    public static final int INDEX_SETTING_PROVIDER_PREMIUM_CLICK = 1524;// 设置PREMIUM会员点击
    // 升级权限
    public static final int INDEX_SETTING_AGREEMENT = 1111;

    public static final int INDEX_POPUP_REJECT_COUNT = 2269; // 在弹窗提示更新的情况下点击如下按钮：後から確認

    // 快速查询pop-up窗口
    public static final int INDEX_SEARCH_KBD_POPUP = 961;
    public static final int INDEX_SEARCH_OPENKB_GPS = 1344;// 打开快速查询
    public static final int INDEX_SEARCH_OPENKB_GOOGLE = 1346;// 打开快速查询
    public static final int INDEX_SEARCH_OPENKB_YAHOO = 1345;// 打开快速查询
    public static final int INDEX_SEARCH_OPENKB_ALL = 1343;// 打开快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_GPS = 1348;// 执行快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_GOOGLE = 1350;// 执行快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_YAHOO = 1349;//  执行快速查询
    public static final int INDEX_SEARCH_SELECTINPUT_ALL = 1347;//  执行快速查询
    public static final int INDEX_SEARCH_INPUT_GPS = 1363;// 打开快速查询，google，yahoo等，选择GPS后输入的字数
    public static final int INDEX_SEARCH_INPUT_YAHOO = 1364;// 打开快速查询，google，yahoo等，选择yahoo后输入的字数
    public static final int INDEX_SEARCH_INPUT_GOOGLE = 1365;// 打开快速查询，google，yahoo等，选择google后输入的字数
    public static final int INDEX_SEARCH_INPUT_ALL = 1362;// 打开快速查询，google，yahoo等，选择过上面三个之一后输入的字数

    // *** ADB日志************
    // 做安全输入的统计
    public static final int INDEX_SECURITY_STATUS = 375;
    public static final int INDEX_SECURITY_INPUT_NUM = 376;
    public static final int INDEX_SECURITY_BACK_NUM = 377;
    // mojikey设置的统计
    public static final int INDEX_SETTING_SECRET = 382;//	点击mojikey
    /**
     * updateStatus fills 383 with 0 or 1 from opt_secret_mode, default off.
     */
    public static final int INDEX_SECRET_STATUS = 383;//	秘密键盘状态

    // 云预测上屏的结果
    public static final int INDEX_PREDICTCLOUDONSCREENCOUNT = 10; // 云预测上屏的个数
    public static final int INDEX_PREDICTCLOUDONSCREENCHARS = 11;

    public static final int INDEX_SKIP_BUTTON_ARROW = 459;
    public static final int INDEX_SKIP_BUTTON_EN = 460;
    public static final int INDEX_SKIP_BUTTON_JA2EN = 461;
    public static final int INDEX_SLIDE_MENU_RANKING = 462;
    public static final int INDEX_SKIN_PREVIEW_SHARE_COUNT = 463;
    public static final int INDEX_STUDY = 473;
    public static final int INDEX_SUBSECTION = 476;
    /**
     * addNewSymbolCount indexes 484 to 603 as four rows of 30 (SYMBOL_COUNT): 484 + 30 * first +
     * second. INDEX_SYMBOL_KAOMOJI_HOT lies outside this block.
     */
    public static final int INDEX_SYMBOL_START = 484;
    public static final int INDEX_SYMBOL_KAOMOJI_HOT = 458;
    public static final int INDEX_SYMBOL_END = 603;
    public static final int INDEX_STROKE_STRING_LENGHT = 648;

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
     * updateStatus derives each odd UU slot in this group from the even slot just before it (115
     * from 114, and so on up to 125 from 124); all six UU slots are in UU_INDEX.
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
    /**
     * addCount counts 197 at most once until resetSubsectionAndCorrected. updateuserinfo adds to
     * 198 (0x00c6) for committed words with attribute 14.
     */
    public static final int INDEX_SUBSECTIONLEARNSHOW = 197;
    public static final int INDEX_SUBSECTIONLEARNSELECT = 198;

    /**
     * updateuserinfo counts attribute-0 words into 16 and 17 (0x0010 and 0x0011), and updateStatus
     * derives the flag 53 from counter 40.
     */
    public static final int INDEX_SOCIALONSCREENCOUNT = 16;
    public static final int INDEX_SOCIALONSCREENCHARS = 17;
    public static final int INDEX_SOCIALIMEKEYCOUNT = 40;
    public static final int INDEX_SOCIALIMEUU = 53;

    /**
     * updateStatus writes 44 as 2, 1 or TOGGLESTATUS_TOGGLE depending on the flick settings, and
     * derives 64 from 65. addCount(int, int) treats 65 and 66 as a pair.
     */
    public static final int INDEX_SYMBOLMODESTATUS = 43;
    public static final int INDEX_TOGGLESTATUS = 44;
    public static final int INDEX_SYMBOLONSCREENUU = 64;
    public static final int INDEX_SYMBOLONSCREENCOUNT = 65;
    public static final int INDEX_SYMBOLONSCREENCHARS = 66;

    /**
     * updateStatus stores the symbol keyboard type plus one in 253.
     */
    public static final int INDEX_SYMBOL_KEYBORD_STATUS = 253;
    public static final int INDEX_SYMBOL_KEYBORD_UU = 254;
    public static final int INDEX_SYMBOL_KEYBORD_NUMUU = 255;
    public static final int INDEX_SYMBOL_KEYBORD_SYMBOLUU = 256;

    public static final int INDEX_TEXTSTAMP_RED_SHOW = 283;
    public static final int INDEX_TEXTSTAMP_RED_CLICK = 284;
    public static final int INDEX_TEXTSTAMP_RED_USED = 285;

    /**
     * Both are set-type in addCount(int, int), storing the value passed.
     */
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


    /**
     * updateStatus sets 73 to 1 only when port_bg.png exists with a size other than the four
     * listed skin sizes.
     */
    public static final int INDEX_SKINUU = 73;

    public static final int INDEX_SKINDOWNLOAD_STATUS = 415;
    public static final int INDEX_STARTUP_INSTRUCTION_FROM_NOTIFICATION = 278;

    /**
     * These are status slots: updateStatus stores the contact-sync item count in 9, the full-sync
     * count in 10 and their difference in 11 through setStatue.
     */
    public static final int INDEX_SYNC_CONTACTS_ITEM_COUNT = 9;
    public static final int INDEX_SYNC_CONTACTS_GOOD_ITEM_COUNT = 10;
    public static final int INDEX_SYNC_CONTACTS_BAD_ITEM_COUNT = 11;

    public static final int INDEX_SYNC_CONTACTS_TIPS_DIALOG_SHOW_TIME = 862;
    public static final int INDEX_SYNC_CONTACTS_TIPS_DIALOG_OK = 863;
    public static final int INDEX_SYNC_CONTACTS_TIPS_DIALOG_CANCEL = 864;
    public static final int INDEX_SYNC_CONTACTS_MASHROOM_ITEM_CLICKED = 865;
    public static final int INDEX_SYNC_CONTACTS_IMPORT_CLICKED = 866;

    public static final int INDEX_TOPIC_LINK_SHOW_TIME = 2148;
    public static final int INDEX_TOPIC_LINK_CLICK_TIME = 2149;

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

    public static final int INDEX_SKIN_CUSTOM_AD_POSITION_SHOW = 2302;
    public static final int INDEX_SKIN_CUSTOM_AD_POSITION_CLICK = 2303;
    public static final int INDEX_SKIN_CUSTOM_AD_DIALOG_SHOW = 2304;
    public static final int INDEX_SKIN_CUSTOM_AD_GOTO_GP = 2305;


    public static final int INDEX_STAMP_HASHTAG_EDIT_INPUT = 2287;
    public static final int INDEX_STAMP_HASHTAG_ADD = 2288;
    public static final int INDEX_STAMP_CLICK_DEFAULT_HASHTAG = 2289;


    public static final int INDEX_STAMP_CUSTOM_UPLOAD_OURS = 1450;
    public static final int INDEX_STAMP_CUSTOM_UPLOAD_SUCCESS_OURS = 1451;
    public static final int INDEX_STAMP_DIALOG_SHARE = 1452;
    public static final int INDEX_STAMP_DIALOG_SHARE_LINE = 1453;
    public static final int INDEX_STAMP_DIALOG_SHARE_TWITTER = 1454;
    public static final int INDEX_STAMP_OURS_LOAD_MORE_RISE = 1455;
    public static final int INDEX_STAMP_OURS_LOAD_MORE_HOT = 1456;
    public static final int INDEX_STAMP_OURS_LOAD_MORE_NEW = 1457;

    public static final int INDEX_TWITTER_TOPIC_REQUEST = 1458;
    public static final int INDEX_TWITTER_TOPIC_SHOW = 1459;
    public static final int INDEX_TWITTER_TOPIC_CLICK = 1460;
    public static final int INDEX_TWITTER_TOPIC_JUMP_SUCESSFUL = 1461;

    public static final int INDEX_SETTING_STAMP_PAGE_RISEBOARD = 1487;
    public static final int INDEX_SETTING_STAMP_PAGE_HOT = 1488;
    public static final int INDEX_SETTING_STAMP_PAGE_NEW = 1489;
    public static final int INDEX_SETTING_STAMP_SHARE_SUCESS = 1490;
    public static final int INDEX_SETTING_STAMP_REPORT_RISEBOARD = 1494;
    public static final int INDEX_SETTING_STAMP_REPORT_HOT = 1495;
    public static final int INDEX_SETTING_STAMP_REPORT_NEW = 1496;

    public static final int INDEX_SHARE_DIALOG_SHOW = 2364;
    public static final int INDEX_UC_LOGINED_FROM_USERCENTER_BY_TWITTER = 1269;
    public static final int INDEX_UC_LOGINED_FROM_VIP_BY_FACEBOOK = 1274;
    public static final int INDEX_UC_LOGINED_FROM_VIP_BY_GMAIL = 1278;
    public static final int INDEX_UC_LOGINED_FROM_VIP_BY_MOBILE = 1273;
    public static final int INDEX_UC_LOGINED_FROM_VIP_BY_TWITTER = 1275;
    public static final int INDEX_UC_LOGIN_FORGET_BUTTON_CLICK = 1247;
    public static final int INDEX_UC_LOGIN_LOGIN_BUTTON_CLICK = 1246;
    public static final int INDEX_UC_LOGIN_SHOW = 1245;
    public static final int INDEX_UC_MANAGE_ACCOUNT_CLICK = 1235;
    public static final int INDEX_UC_MANAGE_USER_CENTER_AVATAR_CLICK = 1248;
    public static final int INDEX_UC_MANAGE_USER_CENTER_CHANGE_USERNAME_CLICK = 1249;
    public static final int INDEX_UC_MANAGE_USER_CENTER_DELETE_CANCEL_CLICK = 1252;
    public static final int INDEX_UC_MANAGE_USER_CENTER_DELETE_CLICK = 1250;
    public static final int INDEX_UC_MANAGE_USER_CENTER_DELETE_OK_CLICK = 1251;
    public static final int INDEX_UC_MANAGE_USER_CENTER_EXIT_CANCEL_CLICK = 1254;
    public static final int INDEX_UC_MANAGE_USER_CENTER_EXIT_OK_CLICK = 1253;
    public static final int INDEX_UC_REGISTERED_FROM_PICT_PUBLISH_BY_MOBILE = 1333;
    public static final int INDEX_UC_REGISTERED_FROM_PICT_REPORT_BY_MOBILE = 1338;
    public static final int INDEX_UC_REGISTERED_FROM_PUBLISH_BY_GMAIL = 1265;
    public static final int INDEX_UC_REGISTERED_FROM_PUBLISH_BY_MOBILE = 1256;
    public static final int INDEX_UC_REGISTERED_FROM_REPORT_BY_GMAIL = 1263;
    public static final int INDEX_UC_REGISTERED_FROM_REPORT_BY_MOBILE = 1258;
    public static final int INDEX_UC_REGISTERED_FROM_USERCENTER_BY_MOBILE = 1276;
    public static final int INDEX_UC_REGISTERED_FROM_VIP_BY_MOBILE = 1272;
    public static final int INDEX_UC_REGISTER_BOTTOM_BUTTON_LEFT_CLICK = 1243;
    public static final int INDEX_UC_REGISTER_BOTTOM_BUTTON_RIGHT_CLICK = 1244;
    public static final int INDEX_UC_REGISTER_FACEBOOK_BUTTON_CLICK = 1240;
    public static final int INDEX_UC_REGISTER_GMAIL_BUTTON_CLICK = 1242;
    public static final int INDEX_UC_REGISTER_LOGIN_BUTTON_CLICK = 1239;
    public static final int INDEX_UC_REGISTER_REGISTER_BUTTON_CLICK = 1238;
    public static final int INDEX_UC_REGISTER_SHOW = 1237;
    public static final int INDEX_UC_REGISTER_TWITTER_BUTTON_CLICK = 1241;
    public static final int INDEX_UC_UPLOAD_CLICK = 1234;
    public static final int INDEX_UC_UPLOAD_LIST_ADD_BUTTON_CLICK = 1271;
    public static final int INDEX_UC_VIP_CLICK = 1236;
    public static final int INDEX_UNFOLDER = 24;
    public static final int INDEX_UNPREDICTED_UNFOLD = 723;
    public static final int INDEX_UPDATA_GUIDE_CLICKCANCEL = 838;
    public static final int INDEX_UPDATA_GUIDE_CLICKOK = 837;
    public static final int INDEX_UPDATA_GUIDE_SHOW = 836;
    public static final int INDEX_UPLOADUU_IN_THREE_MINUTES = 436;
    public static final int INDEX_UPLOAD_SUCCESS = 2292;
    public static final int INDEX_URL_MORE_THEME_FROM_EXT_APK_CLICK = 448;
    /**
     * updateuserinfo adds to 219 (0x00DB) for attribute-15 words. updateStatus overwrites 82 with
     * the engine's current custom-term count and sets 81 to its 0/1 flag. 220 is a UU slot.
     */
    public static final int INDEX_USERDICONSCREEN = 219;
    public static final int INDEX_USERDICONSCREENUU = 220;
    public static final int INDEX_USERDICTIONARY = 82;
    public static final int INDEX_USERDICTIONARYUU = 81;
    /**
     * sendlog adds one here before it builds the payload, so each upload attempt counts itself.
     */
    public static final int INDEX_USERLOG_ACCESS_COUNT = 1194;
    public static final int INDEX_USER_GUIDE_NOTI_CLICK_COUNT = 311;
    public static final int INDEX_USER_GUIDE_NOTI_PUSH_COUNT = 310;
    /**
     * Status slots: updateStatus stores 1 in 13 when MusicManager is enabled, and in 14 and 15
     * when an enter or space key sound file path is selected.
     */
    public static final int INDEX_USER_KEYSOUND_CUSTOM_ENTER_STATUS = 14;
    public static final int INDEX_USER_KEYSOUND_CUSTOM_SPACE_STATUS = 15;
    public static final int INDEX_USER_KEYSOUND_STATUS = 13;
    public static final int INDEX_USER_LOGIN_SUCCESS = 2183;
    public static final int INDEX_USE_DEFAULT_UPLOAD = 2290;
    public static final int INDEX_UU_ACCESS_COUNT = 1195;
    public static final int INDEX_UU_WIKI_AGREE = 1449;
    /**
     * updateStatus derives 52 from counter 41 (INDEX_NUMBERICPANELCOUNT).
     */
    public static final int INDEX_VIRTUALKEYBOARDUU = 52;
    /**
     * updateStatus derives the flag at 76 from the count at 75.
     */
    public static final int INDEX_VOICEINPUT = 75;
    public static final int INDEX_VOICEINPUTUU = 76;
    /**
     * setWifiCloudTotalTime adds milliseconds to 46 and 47 counts connections. setUploadData
     * discards both when the integer average reaches 5000.
     */
    public static final int INDEX_WIFICLOUDTIMES = 47;
    public static final int INDEX_WIFICLOUDTOTALTIME = 46;
    public static final int INDEX_WIFI_CLOUDEXCEPTION = 330;
    public static final int INDEX_WIFI_CLOUDTIMEOUT = 328;
    public static final int INDEX_WIKI_ACCESS_COUNT = 1177;
    public static final int INDEX_WIKI_CANCLE_COUNT = 878;
    public static final int INDEX_WIKI_CLICK_ABOUT = 877;
    public static final int INDEX_WIKI_DIALOG_SHOW_COUNT = 876;
    public static final int INDEX_WIKI_OK_ACOUNT = 879;
    public static final int INDEX_WIKI_REQUEST_COUNT = 881;
    public static final int INDEX_WIKI_SHOW_BIG_WINDOW = 1109;
    public static final int INDEX_WIKI_SHOW_SMALL_WINDOW = 1110;
    public static final int INDEX_WIKI_WORD_CORRECT = 880;
    public static final int INDEX_WORDLESS_CLICK_OK_TIME = 2157;
    public static final int INDEX_WORDLESS_CLOUD_INPUT_DIALOG_CANCEL_TIME = 2154;
    public static final int INDEX_WORDLESS_CLOUD_INPUT_DIALOG_OK_TIME = 2153;
    public static final int INDEX_WORDLESS_CLOUD_INPUT_DIALOG_SHOW_TIME = 2152;
    public static final int INDEX_WORDLESS_DIALOG_TIPS_OK = 2156;
    public static final int INDEX_WORDLESS_DIALOG_TIPS_SHOW_TIME = 2155;
    public static final int INDEX_WORDLESS_TIPS_CLICK_TIME = 2159;
    public static final int INDEX_WORDLESS_TIPS_SHOW_TIME = 2158;
    public static final int INDEX_YDN_ACCESS_COUNT = 1183;
    public static final int INEDX_CLOUDSERVICE_DICT_POPUP = 745;
    public static final int KEYBOARD_12KEY = 1;
    public static final int KEYBOARD_QWERTY = 0;
    /**
     * updateuserinfo compares gKeyboardMode with these values. Modes 1 and 4 count into 22 and 23.
     * Modes 0, 3 and 6 go through the conversion and prediction counters. Modes 2, 5 and 7 record
     * no word counters, only the candidate flags.
     */
    public static final int KEYMODE_JA_FULL_ALPHABET = 1;
    public static final int KEYMODE_JA_FULL_HIRAGANA = 0;
    public static final int KEYMODE_JA_FULL_KATAKANA = 3;
    public static final int KEYMODE_JA_FULL_NUMBER = 2;
    public static final int KEYMODE_JA_HALF_ALPHABET = 4;
    public static final int KEYMODE_JA_HALF_KATAKANA = 6;
    public static final int KEYMODE_JA_HALF_NUMBER = 5;
    public static final int KEYMODE_JA_HALF_PHONE = 7;
    /**
     * Preference key holding the day of year of the last successful upload. It defaults to 0, so
     * the first canUpload always passes.
     */
    public static final String KEY_UPLOADDAY = "userlog_uploadday";
    public static final int LANDSCAPE = 1;
    public static final int LANG_CN = 2;
    public static final int LANG_EN = 0;
    public static final int LANG_JA = 1;
    /**
     * Same 5000 ms average threshold that setUploadData writes as a literal for both cloud-time
     * pairs.
     */
    private static final long MAX_CLOUDTIME = 5000L;
    private static final long NORMAL_SKIN = 247625L;
    public static final int PORTRAIT = 0;
    private static final long RED_SKIN = 250862L;
    private static final String RELEASE_SERVER = "http://stats.example/numreport/get_statistic_info.cgi";
    public static final int SKINSTORE_TAB_COLLABO = 675;
    public static final int SKINSTORE_TAB_MORE = 674;
    public static final int SKINSTORE_TAB_RECOMMEND = 673;
    public static final int SKIN_MORE_SELF_SKIN = 774;
    public static final int STATUS_EX_ENGLISH = 2;
    public static final int STATUS_FLICK_ONLY = 3;
    public static final int STATUS_RANKING_DOWN_LOADING_COUNT = 1;
    /**
     * Row width of the symbol grids; addNewSymbolCount and addKeyboardSymbolCount use the literal
     * 30.
     */
    private static final int SYMBOL_COUNT = 30;
    private static final String TAG = "UserLog";
    private static final String TEST_SERVER = "http://10.252.28.30:8888/wsgi/user_test.wsgi";
    /**
     * These match the 1 and 2 that updateStatus writes into counter 44 for the flick layout with
     * flick toggle off and on.
     */
    public static final int TOGGLESTATUS_FLICKTOGGLE_OFF = 1;
    public static final int TOGGLESTATUS_FLICKTOGGLE_ON = 2;
    /**
     * sendlog posts the binary record to this address over plain HTTP.
     */
    private static final String URL = "http://stats.example/numreport/get_statistic_info.cgi";
    public static String uuid;
    /**
     * Minimum gap in days between non-forced uploads, checked by canUpload.
     */
    private static int INTERVAL = 1;
    /**
     * Added to every counter index to form its key in both the upload and the saved JSON: index 0
     * becomes 83890177 and index 2368 becomes 83892545.
     */
    private static int ORIGIN_ADDRESS = 83890177;
    /**
     * Once-per-reset guards for counters 197 and 199 in addCount, cleared only by
     * resetSubsectionAndCorrected.
     */
    private static boolean gIsCorrectedCounted = false;
    private static boolean gIsSubSectionCounted = false;
    /**
     * These flags are raised by addCount(199), addCount(197) and addCount(210), and are consumed
     * and cleared at the end of each updateuserinfo call.
     */
    private static boolean gHasCorrectedCandidate = false;
    private static boolean gHasSubSectionCandidate = false;
    private static boolean gHasFirstCloudCandidate = false;
    /**
     * This field is public and not final, so whatever value it holds when updateStatus runs is
     * written to counter 44 for layouts other than keyboard_simeji_flick.
     */
    public static int TOGGLESTATUS_TOGGLE = 0;
    private static int gLanguage = 0;
    private static int gScreenType = 0;
    private static int gKeyboardType = 0;
    /**
     * Read only by updateuserinfo to pick the counter branch. Its initial 0 equals
     * KEYMODE_JA_FULL_HIRAGANA, so words committed before the first updateStatus(int, int, int,
     * int) call go through the conversion branch.
     */
    private static int gKeyboardMode = 0;
    private static int gConvertType = 0;
    /**
     * This run of indexes is computed at class initialization in declaration order: 604 for
     * SKIN_TAB_GALLERY up to 633 for KEYBOARD_BEHIND_PANNEL_SLIDE_TO_BOTTOM, followed by the
     * literals 634 and 635. The fields are static but not final, so they are not compile-time
     * constants: they cannot be case labels, and reassigning one at run time does not shift the
     * others.
     */
    public static int SKIN_TAB_GALLERY = 604;
    public static int SKIN_TAB_MYBOX = UserLog.SKIN_TAB_GALLERY + 1;
    public static int SKIN_GALLERY_CATEGORY_MORE_0 = UserLog.SKIN_TAB_MYBOX + 1;
    public static int SKIN_GALLERY_CATEGORY_MORE_1 = UserLog.SKIN_GALLERY_CATEGORY_MORE_0 + 1;
    public static int SKIN_GALLERY_CATEGORY_MORE_2 = UserLog.SKIN_GALLERY_CATEGORY_MORE_1 + 1;
    public static int SKIN_DETAIL_IN = UserLog.SKIN_GALLERY_CATEGORY_MORE_2 + 1;
    public static int SKIN_DETAIL_BACK = UserLog.SKIN_DETAIL_IN + 1;
    public static int SKIN_DETAIL_BUY = UserLog.SKIN_DETAIL_BACK + 1;
    public static int SKIN_DETAIL_APPLY = UserLog.SKIN_DETAIL_BUY + 1;
    public static int SKIN_DETAIL_PRIEVEW_CLICK = UserLog.SKIN_DETAIL_APPLY + 1;
    public static int SKIN_DETAIL_PRIEVEW_SCROLL = UserLog.SKIN_DETAIL_PRIEVEW_CLICK + 1;
    public static int SKIN_PREVIEW_IN = UserLog.SKIN_DETAIL_PRIEVEW_SCROLL + 1;
    public static int SKIN_PREVIEW_BACK = UserLog.SKIN_PREVIEW_IN + 1;
    public static int SKIN_PREVIEW_BUY = UserLog.SKIN_PREVIEW_BACK + 1;
    public static int SKIN_PREVIEW_APPLY = UserLog.SKIN_PREVIEW_BUY + 1;
    public static int SKIN_PREVIEW_APPLY_FOR_CUSTOM = UserLog.SKIN_PREVIEW_APPLY + 1;
    public static int SKIN_PREVIEW_COLOR_WHITE = UserLog.SKIN_PREVIEW_APPLY_FOR_CUSTOM + 1;
    public static int SKIN_PREVIEW_COLOR_GRAY = UserLog.SKIN_PREVIEW_COLOR_WHITE + 1;
    public static int SKIN_PREVIEW_COLOR_BLACK = UserLog.SKIN_PREVIEW_COLOR_GRAY + 1;
    public static int SKIN_PREVIEW_COLOR_RED = UserLog.SKIN_PREVIEW_COLOR_BLACK + 1;
    public static int SKIN_PREVIEW_COLOR_ORANGE = UserLog.SKIN_PREVIEW_COLOR_RED + 1;
    public static int SKIN_PREVIEW_COLOR_BLUE = UserLog.SKIN_PREVIEW_COLOR_ORANGE + 1;
    public static int SKIN_SHARE_IN = UserLog.SKIN_PREVIEW_COLOR_BLUE + 1;
    public static int SKIN_SHARE_BACK = UserLog.SKIN_SHARE_IN + 1;
    public static int SKIN_SHARE_TWITTER = UserLog.SKIN_SHARE_BACK + 1;
    public static int SKIN_SHARE_OTHER = UserLog.SKIN_SHARE_TWITTER + 1;
    public static int SETTING_EXT_KEYBOARD_ON = UserLog.SKIN_SHARE_OTHER + 1;
    public static int SETTING_EXT_KEYBOARD_OFF = UserLog.SETTING_EXT_KEYBOARD_ON + 1;
    public static int KEYBOARD_BEHIND_PANNEL_EX_ENGLISH_KEYBOARD = UserLog.SETTING_EXT_KEYBOARD_OFF + 1;
    public static int KEYBOARD_BEHIND_PANNEL_SLIDE_TO_BOTTOM = UserLog.KEYBOARD_BEHIND_PANNEL_EX_ENGLISH_KEYBOARD + 1;
    /**
     * These two literals continue directly after the computed run that ends at 633.
     */
    public static int INSTALLED_EX_ENGLISH_KEYBOARD = 634;
    public static int UNINSTALLED_EX_ENGLISH_KEYBOARD = 635;
    /**
     * Size of the counter array: indexes run from 0 to 2368. saveData writes every slot and
     * setUploadData scans every slot, so any new index above 2368 needs this raised first or
     * addCount throws ArrayIndexOutOfBoundsException.
     */
    private static int LOG_LENGTH = 2369;
    /**
     * Process-wide counters shared by all static methods. Values accumulate until resetdata runs,
     * which happens after an HTTP 200 upload or a successful saveData.
     */
    private static int[] gUserLogData = new int[UserLog.LOG_LENGTH];
    /**
     * Base for status keys: slot 0 becomes 84000000. It is above the highest counter key,
     * 83892545, and getDataFromFile relies on that gap to route each key to the right array.
     */
    private static int STATUS_ORIGIN = 84000000;
    public static int STATUS_TEST = 0;
    /**
     * The 28 status slots (0 to 27) are written by setStatue and getDataFromFile; resetdata never
     * zeroes them, so each keeps its last value across uploads.
     */
    private static int STATUS_LENGTH = 28;
    private static int[] gStatusData = new int[UserLog.STATUS_LENGTH];
    /**
     * Counters holding 0/1 usage flags rather than counts. setUploadData sends them even at 0, and
     * getDataFromFile keeps the larger of the memory and file values, so a flag of 1 on both sides
     * stays 1 instead of becoming 2. Entries 161 to 189 receive the flags that updateStatus
     * derives from counters 132 to 160.
     */
    private static final int[] UU_INDEX = {38, 51, 52, 53, 55, 57, 59, 61, 63, 64, 68, 73, 74, 76, 77, 79, 81, 83, 90,
            92, 93, 98, 99, 100, 101, 102, 103, 107, 109, 113, 115, 117, 119, 121, 123, 125, 126, 127, 128, 131, 194,
            196, 201, 202, 203, 205, 206, 207, 208, 209, 212, 216, 217, 218, 220, 222, 224, 226, 228, 230, 232, 161,
            162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182,
            183, 184, 185, 186, 187, 188, 189};
    /**
     * Number of leading candidates that inputStatistic treats as the first screen. It is public
     * and mutable and starts at 0, which makes the first-screen tests pass only for negative
     * indexes.
     */
    public static int firstScreenCount = 0;

    /**
     * Returns true only when an upload was sent and answered with 200. force skips just the daily
     * check: a null context, or enableInternetAccess returning false, still returns false before
     * any counter or status is touched.
     */
    public static boolean runSend(Context context, boolean force) {
        Logging.D(TAG, "runSend");
        // canUpload is evaluated only when force is false, thanks to the short-circuit.
        if (force || canUpload(context)) {
            // The null check comes after canUpload, which passes the context on to
            // SimejiPreference first.
            if (null == context || !BaiduSimeji.enableInternetAccess(context)) {
                return false;
            } else {
                return sendlog(context);
            }
        }
        return false;
    }

    /**
     * Compares today's day of year with the day saved after the last successful upload. With
     * INTERVAL at 1, non-forced uploads happen at most once per calendar day.
     */
    public static boolean canUpload(Context context) {
        // 最后上传时间
        int currentday = getDay();
        // Until an upload has succeeded the stored day is 0, and any day of year, starting at 1,
        // is at least one day later.
        int uploadday = SimejiPreference.getIntPreference(context, KEY_UPLOADDAY, 0);
        // 防止跨年后天数变小
        if (currentday < uploadday) {
            currentday += 365;
        }
        if (currentday - uploadday >= INTERVAL) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds the ten 16-bit header fields that sendlog writes first: four version numbers, then
     * year, month, day, hour, minute and second from the local clock.
     */
    private static short[] getfilehead(Context context) {
        PackageInfo packageInfo = null;
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            try {
                // If the package is not found, packageInfo stays null and all four version slots
                // remain 0.
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        /*
         * File time
         */
        Calendar now = Calendar.getInstance();
        short year = (short) now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January goes out as 0 and December as 11, while
        // DAY_OF_MONTH starts at 1.
        short month = (short) now.get(Calendar.MONTH);
        short day = (short) now.get(Calendar.DAY_OF_MONTH);

        short hour = (short) now.get(Calendar.HOUR_OF_DAY);
        short minute = (short) now.get(Calendar.MINUTE);
        short second = (short) now.get(Calendar.SECOND);

        // The array is filled from slot 0 and returned to sendlog, which writes each entry as two
        // bytes.
        short[] filehead = new short[10];
        // File version
        filehead[0] = 0;
        filehead[1] = 0;
        filehead[2] = 0;
        filehead[3] = 0;
        if (null != packageInfo) {
            // Each dot-separated part of versionName fills the next slot from 0: 12.3.1 gives 12,
            // 3 and 1, and slot 3 stays 0. A part that is not numeric makes Short.parseShort throw
            // NumberFormatException; getfilehead is called outside sendlog's try, so the exception
            // propagates from sendlog and runSend. A fifth or later part lands in slot 4 onward,
            // which the date assignments below overwrite.
            String[] version = packageInfo.versionName.split("\\.");
            for (int i = 0; i < version.length; i++) {
                filehead[i] = Short.parseShort(version[i]);
            }
        }
        // Slots 4 to 9 are set after the version parts, so the date and time always win over any
        // extra version parts.
        filehead[4] = year;
        filehead[5] = month;
        filehead[6] = day;
        filehead[7] = hour;
        filehead[8] = minute;
        filehead[9] = second;
        return filehead;
    }

    /**
     * Performs one upload attempt. It counts the attempt, refreshes derived values, builds header,
     * identifier and log blocks into a byte buffer and posts it. On HTTP 200 it clears this
     * class's counters and AdLog's data and records today as the upload day. On any other status
     * or exception, counters and the upload day stay as they were, so another attempt can follow.
     */
    private static boolean sendlog(Context context) {
        UserLogFacade.sendLog();
        Logging.D(TAG, "sendlog");
        // Counted before the payload is built, so this attempt is already included in the counter
        // 1194 it uploads.
        addCount(1194 /* INDEX_USERLOG_ACCESS_COUNT */);
        // Refreshes preference-derived counters, UU flags and status slots so the payload
        // describes the current settings.
        updateStatus(context);
        boolean result = false;
        DefaultHttpClient client = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        short[] filehead = getfilehead(context);
        // This local char array shadows the static String field uuid within this method.
        char[] uuid = getUuid(context);
        // setUploadData changes gUserLogData itself: it copies AdLog's counters into slots 1601 to
        // 2100 and may zero the cloud-time pairs, and these changes remain even if the post fails.
        int[] log = setUploadData(context);
        try {
            // The record is all little-endian: 10 shorts (20 bytes), 76 identifier bytes and 52
            // zero bytes make a 148-byte header, followed by an int count and that many ints.
            for (int i = 0; i < filehead.length; i++) {
                out.write(short2byte(filehead[i]));
            }
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each identifier char
            // becomes exactly one byte, and characters above U+00FF lose their high byte.
            for (int i = 0; i < 76; i++) {
                out.write(uuid[i]);
            }
            // status block (reserved, zero-filled)
            byte[] status = new byte[52];
            // The status values are not written in this block; they reach the server as
            // address/value pairs at the end of the log block from setUploadData.
            out.write(status);
            // log block
            out.write(int2byte(log.length));
            for (int i = 0; i < log.length; i++) {
                out.write(int2byte(log[i]));
            }
            client = new DefaultHttpClient();
            // The whole record is sent as a single POST body; no content type is set.
            HttpPost httppost = new HttpPost(URL);
            ByteArrayEntity byteEntity = new ByteArrayEntity(out.toByteArray());
            httppost.setEntity(byteEntity);
            // Connecting and reading each time out after 30 seconds. A timeout ends in the catch
            // below, which keeps every counter for the next attempt.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
            HttpResponse response = client.execute(httppost);
            int ret = response.getStatusLine().getStatusCode();
            // Only 200 counts as delivered. Any other code, such as 500, leaves KEY_UPLOADDAY
            // unchanged, so canUpload allows another attempt the same day.
            if (ret == HttpStatus.SC_OK) {
                result = true;
                // resetdata clears only gUserLogData; status slots keep their values, because they
                // describe settings rather than counts.
                resetdata();
                // AdLog's counters were copied into this upload, so they are cleared here too; on
                // failure they stay and are copied again next time.
                AdLog.getInstance().resetdata();
                AdLog.getInstance().deleteData();
                // Storing today's day of year makes canUpload refuse non-forced uploads until the
                // day of year changes.
                SimejiPreference.save(context, KEY_UPLOADDAY, getDay());
                Logging.D(TAG, "sendlog success");
            } else {
                result = false;
                Logging.D(TAG, "sendlog fail with code: " + ret);
            }
        } catch (Exception e) {
            Logging.D(TAG, "sendlog Exception: " + e.toString());
            result = false;
        } finally {
            // The connection manager is shut down on every path, including after exceptions, so
            // each call opens and releases its own client.
            if (null != client) {
                client.getConnectionManager().shutdown();
            }
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Flattens the arrays into address/value pairs. A counter is added as ORIGIN_ADDRESS + index
     * followed by its value when it is nonzero or in UU_INDEX, and all 28 status slots are added
     * afterwards whatever their value. For example, counter 4 at 7 produces 83890181 and 7.
     */
    private static int[] setUploadData(Context context) {
        int[] data;
        List<Integer> dataList = new ArrayList<Integer>();
        // getUserData must return at least 500 entries, one for each slot from 1601 to 2100, or
        // the copy below throws ArrayIndexOutOfBoundsException, which sendlog's catch turns into a
        // failed upload.
        int[] userData = AdLog.getInstance().getUserData();
        for (int i = 0; i < LOG_LENGTH; i++) {
            // This check runs when the loop reaches 46, before 46 and 47 are appended, so a
            // discarded pair is never sent. The average uses integer division: 60000 ms over 10
            // connections is 6000, at least 5000, so both reset to 0, while 30000 over 10 is 3000
            // and both are kept. A connection count of 0 skips the division.
            if(i == 46 && gUserLogData[47] != 0 && gUserLogData[46]/gUserLogData[47] >= 5000) {
                gUserLogData[46] = 0; //无线联网耗时
                gUserLogData[47] = 0; //无线联网次数
            }
            // The same rule applies to the GPRS pair 48 and 49 when the loop reaches 48; only 48
            // and 49 are cleared here.
            if(i == 48 && gUserLogData[49] != 0 && gUserLogData[48]/gUserLogData[49] >= 5000) {
                gUserLogData[48] = 0; //无线流量联网耗时
                gUserLogData[49] = 0; //无线流量联网次数
            }
            // The AdLog values are written into gUserLogData, not only into the output. They stay
            // in memory, and are saved by saveData, until resetdata or the next call replaces
            // them.
            if(i >= 0x0641 && i <= 0x0834) { //1601 - 2100
                gUserLogData[i] = userData[i - 0x0641];
            }
            // UU flags are sent even when 0, so their value always appears; any other counter at 0
            // is left out and the server receives no entry for it.
            if (gUserLogData[i] != 0 || isUUIndex(i)) {
                dataList.add(getAddress(i));
                dataList.add(gUserLogData[i]);
            }
        }
        // Status pairs always follow all counter pairs, in slot order 0 to 27.
        for (int i = 0; i < STATUS_LENGTH; i++) {
            dataList.add(getStatusAddress(i));
            dataList.add(gStatusData[i]);
        }
        data = new int[dataList.size()];
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = dataList.get(i);
        }
        return data;
    }

    /**
     * 0x01B1 is 433, INDEX_BAIDUENGINE_INIT_FAIL. This returns true once that counter is above 0
     * and until resetdata clears it after a successful upload or a successful saveData.
     */
    public static boolean isUploadBaiduEngineFailLog(){
        return gUserLogData[0x01B1] > 0;
    }

    /**
     * Out-of-range indexes, negative or 2369 and above, return 0 instead of throwing.
     */
    public static int getUserLogDataByIndex(int index) {
        int value = 0;
        if (index >= 0 && index < LOG_LENGTH) {
            value = gUserLogData[index];
        }
        return value;
    }

    /**
     * Gives the numeric key used in both the upload and the saved JSON: index 4 maps to 83890181.
     */
    private static int getAddress(int index) {
        return ORIGIN_ADDRESS + index;
    }

    /**
     * Inverse of getAddress; getDataFromFile applies it to keys below STATUS_ORIGIN.
     */
    private static int getIndex(int address) {
        return address - ORIGIN_ADDRESS;
    }

    /**
     * Status slot 5 maps to 84000005; getStatusIndex reverses this.
     */
    private static int getStatusAddress(int index) {
        return STATUS_ORIGIN + index;
    }

    private static int getStatusIndex(int address) {
        return address - STATUS_ORIGIN;
    }

    private static char[] getMacAddress(Context context) {
        char[] smac = new char[76]; //{0123456789AB}\0
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiMan != null) {
            wifiInfo = wifiMan.getConnectionInfo();
        }
        String mac = "";
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
            if (mac == null) {
                mac = "no address";
            }
        }
        int macLength = mac.length();
        mac.getChars(0, macLength, smac, 1);
        smac[0] = '{';
        smac[macLength + 1] = '}';
        for (int i = 75; i > macLength + 1; i--) {
            smac[i] = '\0';
        }
        return smac;
    }

    private static char[] getImei(Context context) {
        char[] simei = new char[76]; //{0123456789012345}\0
        TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (teleMan != null) {
            imei = teleMan.getDeviceId();
            if (imei == null) {
                imei = "no imei";
            }
        }
        int imeiLength = imei.length();
        imei.getChars(0, imeiLength, simei, 1);
        simei[0] = '{';
        simei[imeiLength + 1] = '}';
        for (int i = 75; i > imeiLength + 1; i--) {
            simei[i] = '\0';
        }
        return simei;
    }

    /**
     * Wraps the user id from SimejiMutiPreference.getUserId in braces inside a fixed 76-char
     * buffer and zero-fills the rest. Id abc gives '{', 'a', 'b', 'c', '}' with zeros at positions
     * 5 to 75. The id may be at most 74 characters; a longer one makes getChars or the
     * closing-brace store throw.
     */
    private static char[] getUuid(Context context) {
        char[] uuid = new char[76]; //{0123456789ABCDEF}\0
        String uuidTxt = SimejiMutiPreference.getUserId(context);
        int uuidTxtLength = uuidTxt.length();
        // Characters are copied starting at position 1, which leaves position 0 for the opening
        // brace.
        uuidTxt.getChars(0, uuidTxtLength, uuid, 1);
        uuid[0] = '{';
        uuid[uuidTxtLength + 1] = '}';
        // The loop counts down from 75 and stops just after the closing brace at uuidTxtLength +
        // 1.
        for (int i = 75; i > uuidTxtLength + 1; i--) {
            uuid[i] = '\0';
        }
        return uuid;
    }

    /**
     * Writes every counter and status slot, zeros included, as one JSON object that maps address
     * strings to values, replacing the previous file content. It returns the number of entries
     * put: 2369 + 28 = 2397 when both loops finish, or 0 if the file cannot be opened.
     */
    public static int saveData() {
        int count = 0;
        String fileName = fileName();
        File file = new File(fileName);
        BufferedWriter bw = null;
        boolean saved = false;
        try {
            // false means overwrite. A second saveData before getDataFromFile replaces the first
            // file, and because the first call already cleared memory, the counts it saved are
            // lost.
            bw = new BufferedWriter(new FileWriter(file, false));
            JSONObject jo = new JSONObject();
            for (int i = 0; i < LOG_LENGTH; i++) {
                count++;
                // Keys are decimal address strings, such as "83890181" for counter 4;
                // getDataFromFile parses them back with Integer.valueOf.
                jo.put(String.valueOf(getAddress(i)), gUserLogData[i]);
            }
            for (int i = 0; i < STATUS_LENGTH; i++) {
                count++;
                jo.put(String.valueOf(getStatusAddress(i)), gStatusData[i]);
            }
            bw.write(jo.toString());
            bw.close();
            saved = true;
        } catch (Exception e) {
            Logging.D("UserLog", e.toString());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    Logging.D("UserLog", e.toString());
                }
            }
        }
        // After a write the counters for the session exist only in the file; if it failed, memory
        // keeps them for the next save.
        if (saved) {
            // Only gUserLogData is cleared. Status slots stay in memory and are overwritten, not
            // summed, when the file is read back.
            resetdata();
        }
        return count;
    }

    /**
     * Merges the file written by saveData into memory and then deletes it. Ordinary counters are
     * added, UU_INDEX entries take the larger value and status slots are overwritten. For example,
     * memory 3 and file 5 give 8 for a normal counter, while memory 1 and file 1 give 1 for a UU
     * flag.
     */
    public static void getDataFromFile() {
        String fileName = fileName();
        File file = new File(fileName);
        BufferedReader br = null;
        try {
            String str = "";
            // If the file is missing, str stays empty and new JSONObject("") throws JSONException,
            // which is caught; memory is unchanged and there is nothing to delete.
            if (file.exists() && file.isFile()) {
                br = new BufferedReader(new FileReader(file));
                StringBuffer sb = new StringBuffer();
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                str = sb.toString();
            }
            // The lines are joined without separators, which matches saveData writing the whole
            // object as one line.
            JSONObject jo = new JSONObject(str);
            Iterator it = jo.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // A key that is not a number, or that maps outside either array, throws. The
                // generic catch ends the merge there, entries already merged stay merged, and the
                // file is still deleted in the finally block.
                int addr = Integer.valueOf(key);
                // Counter keys run from 83890177 to 83892545 and status keys from 84000000 to
                // 84000027, so a single comparison with STATUS_ORIGIN sends each key to the right
                // array.
                if (addr < STATUS_ORIGIN) {
                    int index = getIndex(Integer.valueOf(key));
                    if (!isUUIndex(index)) {
                        // Ordinary counters add up, so counts from several saved sessions add
                        // together after each restore.
                        gUserLogData[index] += jo.getInt(key);
                    } else {
                        // Taking the maximum keeps a 0/1 flag at 1 rather than summing it to 2.
                        gUserLogData[index] = gUserLogData[index] > jo.getInt(key) ?
                                gUserLogData[index] : jo.getInt(key);
                    }
                } else {
                    int index = getStatusIndex(addr);
                    // Status slots take the file's value outright, replacing whatever setStatue
                    // stored since the save.
                    gStatusData[index] = jo.getInt(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logging.D("UserLog", e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Logging.D("UserLog", e.toString());
                }
            }
            // The file is deleted whether or not parsing succeeded, so a later call finds no file
            // to add a second time, unless the delete itself fails.
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Logs each counter as index, address and value; status slots are not printed.
     */
    public static void showData() {
        for (int i = 0; i < gUserLogData.length; i++) {
            Logging.D("UserLog", i + ":" + getAddress(i) + ":" + gUserLogData[i]);
        }
    }

    /**
     * updateuserinfo reads gKeyboardMode to choose which counters a committed word feeds, so this
     * has to be called when the keyboard mode changes for words to be counted under the right
     * mode.
     */
    public static void updateStatus(int language, int screentype, int keyboardtype, int keyboardmode) {
        gLanguage = language;
        gScreenType = screentype;
        gKeyboardType = keyboardtype;
        gKeyboardMode = keyboardmode;
    }

    /**
     * Has the same effect as addCount(4, charCount). updateStatus later derives the UU flag 68
     * from counter 4.
     */
    public static void updatesentenceconvertinfo(int charCount) {
        gUserLogData[0x0004]++;
        gUserLogData[0x0005] += charCount;
    }

    /**
     * Increments counter 6 and adds charCount to counter 7, with no UU derivation for this pair.
     */
    public static void updatedirectword(int charCount) {
        gUserLogData[0x0006]++;
        gUserLogData[0x0007] += charCount;
    }

    /**
     * Stores 3, the value of CONVERT_TYPE_ON_SCREEN; setconvertstatus_predict stores
     * CONVERT_TYPE_NONE.
     */
    public static void setconvertstatus_onscreen() {
        gConvertType = 3;
    }

    public static void setconvertstatus_predict() {
        gConvertType = 0;
    }

    /**
     * The long is added through a compound assignment, which casts the sum back to int. This does
     * not increment the connection count at 47; setUploadData divides this total by 47 to discard
     * high averages.
     */
    public static void setWifiCloudTotalTime(long time) {
        gUserLogData[0x002E] += time; //无线联网耗时
    }

    /**
     * Same as setWifiCloudTotalTime for the pair 48 and 49.
     */
    public static void setGprsCloudTotalTime(long time) {
        gUserLogData[0x0030] += time; //无线流量联网耗时
    }

    /**
     * 0x01A5 is 421, INDEX_NEWINTRODUCTION_PAGENUM. Only the highest page reached is kept: with 3
     * stored, a call with 2 leaves 3 and a call with 5 stores 5.
     */
    public static void setNewIntroductionPageNum(int pageNum) {
        if (pageNum > gUserLogData[0x01A5]) {
            gUserLogData[0x01A5] = pageNum; //引导页，最大停留页的index
        }
    }

    /**
     * Maps a symbol attribute to a counter: 4000 to 56, 4001 to 58, 4002 to 54, 4003 to 62 and
     * 4004 to 60; any other attribute changes nothing. updateStatus derives the flags 57, 59, 55,
     * 63 and 61 from these counters.
     */
    public static void addSymbolCount(int attribute) {
        if (attribute == 4000) {
            gUserLogData[0x0038]++;
        } else if (attribute == 4001) {
            gUserLogData[0x003A]++;
        } else if (attribute == 4003) {
            gUserLogData[0x003E]++;
        } else if (attribute == 4004) {
            gUserLogData[0x003C]++;
        } else if (attribute == 4002) {
            gUserLogData[0x0036]++;
        }
    }


    /**
     * Records one committed word by the current gKeyboardMode, using the stroke length as the
     * character measure. Whatever branch runs, the candidate flags raised since the last reset
     * each add one to 243, 244 or 245, and then all three are cleared.
     */
    public static void updateuserinfo(WnnWord word, int conversionType, int writeLength) {
        int selectLength = 0;
        // A null word or empty stroke counts as length 0. The alphabet branch then still
        // increments 22 and adds nothing to 23.
        if (word != null && !TextUtils.isEmpty(word.stroke)) {
            selectLength = word.stroke.length();
        }
        // Modes 1 and 4 (full and half alphabet) count every commit into 22 and 23, whatever the
        // attribute.
        if (gKeyboardMode == 1 || gKeyboardMode == 4) {
            gUserLogData[0x0016]++;
            gUserLogData[0x0017] += selectLength;
        } else if (gKeyboardMode == 0 || gKeyboardMode == 3 || gKeyboardMode == 6) {
            // conversionType 1 (CONVERT_TYPE_RENBUN) counts as a sentence conversion in 4 and 5,
            // the same pair that updatesentenceconvertinfo uses.
            if (conversionType == 1) {
                gUserLogData[0x0004]++;
                gUserLogData[0x0005] += selectLength;
            } else {
                // On this path word must be non-null, because its fields are read without a check;
                // only the stroke read above is guarded.
                if (word.isOnScreenPredict) {
                    // On-screen predictions count only attributes 5 and 1; others are ignored here
                    // and never reach the switch below.
                    if (word.attribute == 5) {
                        gUserLogData[0x0045]++;
                        gUserLogData[0x0046] += selectLength;
                    }
                    else if (word.attribute == 1) {
                        gUserLogData[0x0047]++;
                        gUserLogData[0x0048] += selectLength;
                    }
                } else {
                    // 0x00D6 is 214, INDEX_FIRSTCANDIDATE. It is counted for any attribute
                    // whenever the chosen word was the first candidate.
                    if (word.index == 0) addCount(0x00D6); //总首选数
                    switch (word.attribute) {
                        case 0:
                            gUserLogData[0x0010]++;
                            gUserLogData[0x0011] += selectLength;
                            break;
                        case 4:
                            gUserLogData[0x000E]++;
                            gUserLogData[0x000F] += selectLength;
                            break;
                        // 0x00DB is 219, INDEX_USERDICONSCREEN; no length is recorded for this
                        // attribute.
                        case 15:
                            addCount(0x00DB);
                            break;
                        // Attributes 2, 7 and 18 share the cloud on-screen counters 10 and 11
                        // (INDEX_PREDICTCLOUDONSCREENCOUNT and CHARS).
                        case 2:
                        case 7:
                        case 18:
                            gUserLogData[0x000A]++;
                            gUserLogData[0x000B] += selectLength;
                            break;
                        // Attribute 1 compares the stroke length with writeLength. Stroke かな (2)
                        // with writeLength 2 adds 1 to counter 0 and 2 to counter 1. With
                        // writeLength 3 it adds 1 to 32, 2 to 33 and 3 to 34.
                        case 1:
                            if (selectLength == writeLength) {
                                gUserLogData[0x0000]++;
                                gUserLogData[0x0001] += selectLength;
                            } else {
                                gUserLogData[0x0020]++;
                                gUserLogData[0x0021] += selectLength;
                                gUserLogData[0x0022] += writeLength;
                            }
                            break;
                        // Attribute 5 uses the same split, with 12 and 13 for full-length commits
                        // and 35, 36 and 37 for partial ones.
                        case 5:
                            if (selectLength == writeLength) {
                                gUserLogData[0x000C]++;
                                gUserLogData[0x000D] += selectLength;
                            } else {
                                gUserLogData[0x0023]++;
                                gUserLogData[0x0024] += selectLength;
                                gUserLogData[0x0025] += writeLength;
                            }
                            break;
                        // 0x00c6 is 198, INDEX_SUBSECTIONLEARNSELECT.
                        case 14:
                            addCount(0x00c6);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // 0x00f3, 0x00f4 and 0x00f5 are 243, 244 and 245 (INDEX_HASCORRECTED, INDEX_HASSUBSECTION,
        // INDEX_HASFIRSTCLOUD).
        if(gHasCorrectedCandidate) {
            addCount(0x00f3);
        }
        if(gHasSubSectionCandidate) {
            addCount(0x00f4);
        }
        if(gHasFirstCloudCandidate) {
            addCount(0x00f5);
        }
        // The has-flags are cleared here, but gIsSubSectionCounted and gIsCorrectedCounted stay
        // set until resetSubsectionAndCorrected, so 197 and 199 are not counted again before then.
        resetHasMark();
    }

    /**
     * Delegates with an empty inputText and isLearnWord false, so counter 649 receives 0 from
     * calls through this overload.
     */
    public static void inputStatistic(WnnWord word, boolean isCandidate, boolean isOnlyInput, int regionType) {
        inputStatistic(word,isCandidate, isOnlyInput,regionType, "", false);
    }
    public static void inputStatistic(WnnWord word, boolean isCandidate, boolean isOnlyInput, int regionType, String inputText, boolean isLearnWord) {
        // Candidate-only events and null words record nothing.
        if (isCandidate || word == null) {
            return;
        }
        // On-screen predictions use their own counters 470 to 472 and skip every statistic in the
        // else branch.
        if (word.isOnScreenPredict) {
            gUserLogData[0x01d6]++;
            Logging.D("UserLog", "上屏后预测总数:" + gUserLogData[0x01d6]);
            if (word.index == 0) {
                //选择词条在用户输入词条区域位置为第一个的上屏数
                gUserLogData[0x01d7]++;
                Logging.D("UserLog", "上屏后预测首选数:" + gUserLogData[0x01d7]);
            }
            // firstScreenCount starts at 0. While it is 0 only a negative index passes this test;
            // set to 12, indexes 0 through 11 pass.
            if (word.index < firstScreenCount) {
                gUserLogData[0x01d8]++;
                Logging.D("UserLog", "上屏后预测首屏数:" + gUserLogData[0x01d8]);
            }

        } else {
            gUserLogData[0x01d0]++;
            Logging.D("UserLog", "总上屏数:" + gUserLogData[0x01d0]);
            // First-cloud words are kept out of the first-choice count here, but the next test
            // counts them on the first screen.
            if (word.index == 0 && !word.isFirstCloud) {
                gUserLogData[0x01d1]++;
                Logging.D("UserLog", "首选数:" + gUserLogData[0x01d1]);
            }
            // && binds tighter than ||, so this reads (index < firstScreenCount and index != -1)
            // or isFirstCloud. A first-cloud word at index 20 is counted even with
            // firstScreenCount at 12.
            if (word.index < firstScreenCount && word.index != -1 || word.isFirstCloud) {
                gUserLogData[0x01d2]++;
                Logging.D("UserLog", "首屏数:" + gUserLogData[0x01d2]);
            }
            // Index -1 marks a direct commit. It is counted in 467 and kept out of the
            // first-screen count above unless the word is first-cloud.
            if (word.index == -1) {
                gUserLogData[0x01d3]++;
                Logging.D("UserLog", "直接上屏数:" + gUserLogData[0x01d3]);
            }
            // 0x01da is 474 (INDEX_KAOMOJI) and emoji go to 950 (0x03b6). Because of the else, a
            // word counted as kaomoji is not also counted as emoji.
            if (word.isKaomoji()) {
                gUserLogData[0x01da]++;
                Logging.D("UserLog", "颜文字上屏数:" + gUserLogData[0x01da]);
            } else if (word.isEmoji()) {
                gUserLogData[0x03b6]++;
                Logging.D("UserLog", "绘文字上屏数:" + gUserLogData[0x03b6]);
            }
            // 0x01d9 is 473, INDEX_STUDY. It is counted independently of the kaomoji and emoji
            // tests.
            if (word.attribute == 5) {
                gUserLogData[0x01d9]++;
                Logging.D("UserLog", "学习上屏数:" + gUserLogData[0x01d9]);
            }
            // Instant-candidate statistics skip input-only commits, region type 1 and learned
            // words. On this path word.candidate, word.stroke and inputText must be non-null,
            // since their lengths are read.
            if (!isOnlyInput && regionType!=1 && !isLearnWord) {
                int type = WordUtil.matchType(word.prop);
                // Type 1048576 goes to 475 (INDEX_PREDICT), 2097152 to 476 (INDEX_SUBSECTION) and
                // 0 to 646 (INDEX_MATCHSECTION). Any other result still counts toward 651 and the
                // length totals below.
                if (type == 1048576) {
                    gUserLogData[0x01db]++;
                    Logging.D("UserLog", "预测上屏数:" + gUserLogData[0x01db]);
                } else if (type == 2097152) {
                    gUserLogData[0x01dc]++;
                    Logging.D("UserLog", "前缀上屏数:" + gUserLogData[0x01dc]);
                } else if (type == 0) {
                    gUserLogData[0x0286]++;
                    Logging.D("UserLog", "完整匹配上屏" + gUserLogData[0x0286]);
                }
                // For example, candidate 漢字, stroke かんじ and inputText かん add 1 to 651, 2 to 647, 3
                // to 648 and 2 to 649.
                gUserLogData[0x028b]++;
                Logging.D("UserLog", "即时候选总上屏数:" + gUserLogData[0x028b]);
                gUserLogData[0x0287] += word.candidate.length();
                Logging.D("UserLog", "即时候选上屏字符数:" + gUserLogData[0x0287]);
                gUserLogData[0x0288] += word.stroke.length();
                Logging.D("UserLog", "即时候选上屏读音假名数:" + gUserLogData[0x0288]);
                gUserLogData[0x0289] += inputText.length();
                Logging.D("UserLog", "即时候选输入读音假名数:" + gUserLogData[0x0289]);
            }
        }
    }

    /**
     * Clears all counters. gStatusData and the candidate flags are left untouched.
     */
    private static void resetdata() {
        for (int i = 0; i < LOG_LENGTH; i++)
            gUserLogData[i] = 0;
    }

    /**
     * Runs right before each upload and overwrites the counters and status slots that mirror
     * settings or derive from other counters, so they carry current values rather than accumulated
     * ones. It reads the default shared preferences, SimejiPreference values and several managers.
     * A slot that no statement here assigns keeps its previous value.
     */
    private static void updateStatus(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Stat: 按键动作
        boolean flash = preferences.getBoolean("flick_toggle", false);
        String pref = preferences.getString("keyboard_ja_style",
                "keyboard_simeji_flick");
        // With the Simeji flick layout, counter 44 becomes 2 or 1 for flick toggle on or off, and
        // status slot 3 gets the opposite, 0 or 1. Any other layout stores TOGGLESTATUS_TOGGLE in
        // 44 and leaves slot 3 unchanged.
        if (pref.equals("keyboard_simeji_flick")) {
            // 日文12键
            if (flash) {
                gUserLogData[44] = 2;
                setStatue(3, 0);
            } else {
                gUserLogData[44] = 1;
                setStatue(3, 1);
            }
        } else {
            gUserLogData[44] = TOGGLESTATUS_TOGGLE;
        }

        // Stat: 多行候选开关
        boolean singleLine = preferences.getBoolean("single_candidates_line", true);
        // single_candidates_line defaults to true, so 74 is 1 unless the preference was turned
        // off.
        gUserLogData[74] = singleLine ? 1 : 0;

        boolean isPostLog = SimejiPreference.getLogSessionSetting(context);
        // Stores the current log-session setting as 0 or 1, replacing any count in 45.
        gUserLogData[45] = isPostLog ? 1 : 0;
        // Each line below turns a count into a 0/1 flag: counter 39 at 7 makes 51 equal 1. All
        // these flag slots are in UU_INDEX, so a saved 1 survives a restore as 1.
        gUserLogData[51] = getUu(gUserLogData[39]);
        gUserLogData[52] = getUu(gUserLogData[41]);
        gUserLogData[53] = getUu(gUserLogData[40]);
        gUserLogData[57] = getUu(gUserLogData[56]);
        gUserLogData[55] = getUu(gUserLogData[54]);
        gUserLogData[59] = getUu(gUserLogData[58]);
        gUserLogData[61] = getUu(gUserLogData[60]);
        gUserLogData[63] = getUu(gUserLogData[62]);
        gUserLogData[64] = getUu(gUserLogData[65]);
        gUserLogData[68] = getUu(gUserLogData[4]);
        gUserLogData[76] = getUu(gUserLogData[75]);
        gUserLogData[77] = getUu(gUserLogData[78]);
        gUserLogData[79] = getUu(gUserLogData[80]);

        // The engine's current custom-term count replaces 82 outright; 81 gets its 0/1 flag.
        final int getUserDictionaryCount = getUserDictionaryCount();
        gUserLogData[82] = getUserDictionaryCount;
        gUserLogData[81] = getUu(
                gUserLogData[82]);
        // Counter 84 (INDEX_RECORD) feeds the flag at 83.
        gUserLogData[83] = getUu(
                gUserLogData[84]);
        //自定义背景
        long customizeBgFileLen=context.getApplicationContext().getFileStreamPath("port_bg.png").length();

        // The four sizes equal RED_SKIN, BLUE_SKIN, GREEN_SKIN and NORMAL_SKIN. A file of one of
        // those sizes, or of length 0, records 0 in counter 73; any other size records 1.
        if(customizeBgFileLen == 250862L || customizeBgFileLen==254701L
                ||customizeBgFileLen == 277361L || customizeBgFileLen == 247625L || customizeBgFileLen==0L){
            gUserLogData[73] =0;
        }
        else{
            gUserLogData[73] =1;
        }
        // Flags 90 and 92 come from the popup counters 89 and 91.
        gUserLogData[90]=getUu(gUserLogData[89]);
        gUserLogData[92]= getUu(gUserLogData[91]);

        //社交浏览器功能开关
        gUserLogData[93]=SimejiPreference.getSettingSocialIme(context);

        // These lines derive the UU slots 113 to 125 from the even counters before them, 131 from
        // 129, and 196 and 194 from 195 and 193.
        gUserLogData[113]= getUu(gUserLogData[112]);
        gUserLogData[115]= getUu(gUserLogData[114]);
        gUserLogData[125]= getUu(gUserLogData[124]);
        gUserLogData[119]= getUu(gUserLogData[118]);
        gUserLogData[123]= getUu(gUserLogData[122]);
        gUserLogData[121]= getUu(gUserLogData[120]);
        gUserLogData[117]= getUu(gUserLogData[116]);
        gUserLogData[131]= getUu(gUserLogData[129]);
        gUserLogData[196]= getUu(gUserLogData[195]);
        gUserLogData[194]= getUu(gUserLogData[193]);

        // The 29 counters 132 to 160 become flags at 161 to 189: counter 140 at 3 sets 169 to 1,
        // and counter 140 at 0 sets it to 0.
        for(int i=132;i<132+29;i++){
            gUserLogData[i+29]= getUu(gUserLogData[i]);
        }

        // This pair runs backwards: the flag at 203 comes from the count at 204.
        gUserLogData[203]= getUu(gUserLogData[204]);

        //随机启动
        gUserLogData[247]=getUu(SimejiPreference.getBooleanPreference(context,"key_control_panel_random_hit",true));
        // control_panel_kbd defaults to true, so 248 is 1 unless it was turned off.
        gUserLogData[248]=getUu(SimejiPreference.getBooleanPreference(context,"control_panel_kbd",true));
        // Adding 1 makes a 0-based type nonzero. Counter 253 is not in UU_INDEX and setUploadData
        // leaves out zero counters outside it, so without the +1 type 0 would not be sent.
        gUserLogData[253]=SimejiPreference.getSymbolKeyboardType(context)+1;
        // Whatever the app-recommendation feature returns is reduced to 0 or 1 for counter 273.
        gUserLogData[273]=getUu(SimejiPreference.getAppRecommendationFeature(context));

        // Replaces any count at 279 with the current server-keyboard flag.
        gUserLogData[279] = getUu(SimejiPreference.getIsServerKeyboardSet(context));

        // The same +1 as counter 253 applies to each keyboard type and layout value, for portrait
        // (false) and landscape (true).
        gUserLogData[290]=SimejiPreference.getJaKeyboardType(context,false)+1;
        gUserLogData[291]=SimejiPreference.getJaKeyboardType(context,true)+1;
        gUserLogData[292]=SimejiPreference.getLandKeyboardLayout(context,false)+1;
        gUserLogData[293]=SimejiPreference.getEnKeyboardType(context,false)+1;
        gUserLogData[294]=SimejiPreference.getEnKeyboardType(context,true)+1;
        gUserLogData[295]=SimejiPreference.getLandKeyboardLayout(context,true)+1;
        // Counter 296 holds the raw duration value, not a flag.
        gUserLogData[296]=SimejiPreference.getFlickToggleDuration(context);
        Logging.D("UserLog","FlickToggleDuration:"+gUserLogData[296]);
        // Counter 297 is 1 when isNewLongFlickToggleUser is true.
        gUserLogData[297]=getUu(SimejiPreference.isNewLongFlickToggleUser(context));
        Logging.D("UserLog","isNewFlickToggleUser:"+gUserLogData[297]);

        //底部广告种类
        gUserLogData[312] = SimejiPreference.getIntPreference(
                context, "key_banner_ads_type",0);//初始化值是0

        // keyboard_qwerty_flick_status defaults to true.
        gUserLogData[367]=getUu(SimejiPreference.getBooleanPreference(context,"keyboard_qwerty_flick_status",true));
        Resource: {
        }
        Resources resource = context.getResources();
        // The six key-top colors are listed in a fixed order. The stored color is matched against
        // them and its 1-based position goes into counter 325: gray gives 2 and blue gives 6. A
        // stored color that matches none leaves 325 at its previous value.
        int[] keysColor = {resource.getColor(R.color.keytop_color_white),
                resource.getColor(R.color.keytop_color_gray),
                resource.getColor(R.color.keytop_color_black),
                resource.getColor(R.color.keytop_color_red),
                resource.getColor(R.color.keytop_color_orange),
                resource.getColor(R.color.keytop_color_blue)
        };
        // Opened with MODE_MULTI_PROCESS, so the preference file is reloaded from disk rather than
        // served from a cached copy.
        SharedPreferences preference = context.getApplicationContext()
                .getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        int prefColor = preference.getInt("keyboard_preview_keytop_color", -1);
        // Store the 1-based position of the selected key top color
        for (int i = 0; i < keysColor.length; i++) {
            // The first matching color wins; break ends the scan.
            if (keysColor[i] == prefColor) {
                gUserLogData[325] = i + 1;
                break;
            }
        }

        //软键盘位置
        gUserLogData[333] = KbdSizeAdjustUtils.getAlign(context) + 1;

        //云输入开关
        gUserLogData[338] = getUu(SimejiPreference.getBooleanPreference(context, "opt_cloud_engine", false));
        Logging.D("UserLog","云输入状态:"+gUserLogData[338]);


        //自动首字母开关
        gUserLogData[363] = getUu(SimejiPreference.getBooleanPreference(context, "auto_caps", true));

        Logging.D("UserLog","首字母状态:"+gUserLogData[363]);

        //隐私模式开关
        gUserLogData[383] = getUu(SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false));
        Logging.D("UserLog","隐私模式状态:"+gUserLogData[383]);

        //细胞词库自动更新开关
        gUserLogData[405] = getUu(SimejiPreference.getBooleanPreference(context,"opt_extdict_autoupdate", true));
        Logging.D("UserLog","细胞词库自动更新状态:"+gUserLogData[405]);

        //notify开关
        gUserLogData[2268] = getUu(SimejiPreference.getBooleanPreference(context, "key_notification_push_service", true));

        Log.e("UserLog","去notification开关状态:"+gUserLogData[2268]);

        //立体键盘状态
        SharedPreferences sp = context.getSharedPreferences("share_process_theme", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        if (sp != null) {
            // theme_preference holds an enum ordinal. Without a stored value, the ordinal of
            // ThemeManager.THEME_TYPE.DEFAULT is used.
            gUserLogData[397] = sp.getInt("theme_preference",ThemeManager.THEME_TYPE.DEFAULT.ordinal());
        }
        Logging.D("UserLog","立体键盘:"+gUserLogData[397]);
        // getUu(...) + 1 stores 1 for false and 2 for true. Slots 406 to 415 are therefore never 0
        // and always appear in the upload, even though they are not in UU_INDEX.
        gUserLogData[406] = getUu(SimejiPreference.getBooleanPreference(context, "key_install_jpchange", false)) + 1;
        gUserLogData[407] = getUu(SimejiPreference.getBooleanPreference(context, "key_install_enchagne", false)) + 1;
        gUserLogData[408] = getUu(SimejiPreference.getBooleanPreference(context, "key_install_numchange", false)) + 1;
        gUserLogData[409] = getUu(SimejiPreference.getBooleanPreference(context, "key_popup_jpchange", false)) + 1;
        gUserLogData[410] = getUu(SimejiPreference.getBooleanPreference(context, "key_popup_enchange", false)) + 1;
        gUserLogData[411] = getUu(SimejiPreference.getBooleanPreference(context, "key_popup_numchange", false)) + 1;
        gUserLogData[412] = getUu(SimejiPreference.getBooleanPreference(context, "key_setting_jpchange", false)) + 1;
        gUserLogData[413] = getUu(SimejiPreference.getBooleanPreference(context, "key_setting_enchange", false)) + 1;
        gUserLogData[414] = getUu(SimejiPreference.getBooleanPreference(context, "key_setting_numchange", false)) + 1;
        // Counter 415 reflects whether a skin was downloaded, using the same 1 or 2 encoding.
        gUserLogData[415] = getUu(SimejiPreference.isSkinDownload(context)) + 1;
        Logging.D("UserLog", "键盘修改即皮肤下载:" + gUserLogData[406]
                + gUserLogData[407] + gUserLogData[408]
                + gUserLogData[409] + gUserLogData[410]
                + gUserLogData[411] + gUserLogData[412]
                + gUserLogData[413] + gUserLogData[414]
                + gUserLogData[415]);

        // Status slots 4, 5 and 6 hold 0/1 for dictionary sync, translation and the ad filter.
        // Slot 6 is read with getBooleanInMulti rather than getBooleanPreference.
        setStatue(4,getUu(SimejiPreference.getBooleanPreference(context,"opt_dictsync_autoupdate",false)));//用户词典自动更新状态
        setStatue(5,getUu(SimejiPreference.getBooleanPreference(context,"key_cloud_service_translation_switch",false)));//智能翻译开关
        // Matches INDEX_CLOUDSERVICE_AD_STATUS (6).
        setStatue(6,getUu(SimejiPreference.getBooleanInMulti(context,"key_ad_filter",false)));
        // The cloud service language maps english to 1, chinese to 2 and korea to 3. Any other
        // string leaves status slot 7 unchanged, and the default english gives 1.
        String language=SimejiPreference.getPreference(context,"key_cloud_service_language","english");
            if(language.equals("english"))
            {
                setStatue(7, 1);
            }
            if(language.equals("chinese"))
            {
                setStatue(7, 2);
            }
            if(language.equals("korea"))
            {
                setStatue(7, 3);
            }
        // If the buy-entrance preference was never written, slot 8 gets 1004.
        setStatue(8,SimejiPreference.getIntPreference(context,"key_cloud_service_buy_entrance",1004));
        int contacts = SimejiPreference.getIntPreference(context, "key_sync_contacts_item_count", 0);
        int contactsFull = SimejiPreference.getIntPreference(context, "key_sync_contacts_full_item_count", 0);
        setStatue(9,contacts);//联系人同步入口，含多同步和全同步
        setStatue(10,contactsFull);//联系人全同步入口
        // Slot 11 is the difference of the two counts: 10 contacts with 4 full gives 6.
        setStatue(11,contacts-contactsFull);//联系人多同步入口
        // MusicManager's enabled state goes into slot 13 as 1 or 0.
        setStatue(13,MusicManager.getInstance().isEnable()?1:0);//按键音效开关
        // Slots 14 and 15 are 1 when a sound file path is selected for enter or space, and 0 when
        // getSelectedFilePath returns null.
        setStatue(14, KeyMusicHelper.getSelectedFilePath(context, "key_enter_music") != null?1:0);//回车键有无按键音
        setStatue(15, KeyMusicHelper.getSelectedFilePath(context, "key_space_music") != null?1:0);//空格键有无按键音
        String advertisingId=AdPreference.getString(context, "opt_ad_advertising_id");
        // Slot 16 is 1 when a stored advertising id exists and is non-empty.
        setStatue(16,TextUtils.isEmpty(advertisingId)? 0:1);
        // Slot 17 records whether the Google advertising setting reports enabled.
        setStatue(17,AdUtils.getGoogleAdvertisingEnable()? 1:0);
        // Slot 24 defaults to 0 and slot 25 to 1 when the correction preferences are unset.
        setStatue(24,KbdCorrectManager.getInstance().loadBoolPref(context, "key_correct_kbd", false)?1:0);// 键盘矫正后台界面开关
        setStatue(25,KbdCorrectManager.getInstance().loadBoolPref(context, "key_kbd_correct_main_switch", true)?1:0);// 键盘矫正主开关
        setStatue(26,EggMusicData.getInstance().canShowInputMusicEgg()?1:0);// 键盘彩蛋的使用状况
        // Slot 27 is 1 when the English style differs from keyboard_simeji_alphabet_qwerty, and 0
        // when it equals it or is unset.
        setStatue(27,!("keyboard_simeji_alphabet_qwerty".equals(SimejiPreference.getString(context, "keyboard_en_style", "keyboard_simeji_alphabet_qwerty")))?1:0);
    }

    /**
     * Negative values count as unused: -3 gives 0, while 1 and 250 both give 1.
     */
    private static int getUu(int data) {
        return data > 0 ? 1
                : 0;
    }

    /**
     * Boolean form used for preference flags: true gives 1 and false gives 0.
     */
    private static int getUu(boolean data) {
        return data ? 1
                : 0;
    }

    /**
     * A linear scan over the 90 entries. setUploadData calls it for every one of the 2369
     * counters, and getDataFromFile calls it for every counter key.
     */
    private static boolean isUUIndex(int index) {
        boolean isFind = false;
        for (int i = 0; i < UU_INDEX.length; i++) {
            if (index == UU_INDEX[i]) {
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    /**
     * Little-endian: 300 becomes 44, 1, 0, 0. Each cast keeps the low 8 bits of the shifted value,
     * so negative ints are written in two's complement.
     */
    private static byte[] int2byte(int res) {
        byte[] targets = new byte[4];

        targets[3] = (byte) (res >> 24);
        targets[2] = (byte) (res >> 16);
        targets[1] = (byte) (res >> 8);
        targets[0] = (byte) res;
        return targets;
    }

    /**
     * Same byte order as int2byte: 300 becomes 44 and 1.
     */
    private static byte[] short2byte(short res) {
        byte[] targets = new byte[2];

        targets[1] = (byte) (res >> 8);
        targets[0] = (byte) res;
        return targets;
    }

    /**
     * Day of year from the default-locale calendar, 1 to 366. canUpload's year-change adjustment
     * depends on this range.
     */
    private static int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Sums the non-shared and shared custom-term arrays from the engine, treating a null array as
     * empty. If a native method is unavailable, UnsatisfiedLinkError is caught and 0 is returned,
     * because count is assigned only after both calls succeed.
     */
    private static int getUserDictionaryCount() {
        int count = 0;
        try {
            CustomTerm[] dicts = BaiduImeEngineJni.GetAllCustomTerm(false);
            CustomTerm[] shareDicts =BaiduImeEngineJni.GetAllCustomTerm(true);
            // The two ternaries make a null array count as 0 instead of throwing
            // NullPointerException.
            count = null == dicts ? 0 : dicts.length;
            count += (null == shareDicts ? 0 : shareDicts.length);
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
        Logging.D("UserLog", "getUserDictionaryCount : " + count);
        return count;
    }

    /**
     * Adds one to a counter. The index must be within 0 to 2368, or the array access throws
     * ArrayIndexOutOfBoundsException. Indexes 197, 199 and 210 also raise the flags that
     * updateuserinfo consumes.
     */
    public static void addCount(final int index) {
        // Counter 197 is counted at most once until resetSubsectionAndCorrected. Every call still
        // raises gHasSubSectionCandidate for the next updateuserinfo, which then counts 244.
        if (index == 197) {//拆分
            if (!gIsSubSectionCounted) {
                gIsSubSectionCounted = true;
                gUserLogData[index] += 1;
                Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
            }
            gHasSubSectionCandidate = true;
        } else if (index == 199) {//纠错
            if (!gIsCorrectedCounted) {
                gIsCorrectedCounted = true;
                gUserLogData[index] += 1;
                Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);

            }
            gHasCorrectedCandidate = true;
        } else if (index == 210) {//一云
            gUserLogData[index] += 1;
            gHasFirstCloudCandidate = true;
            Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
        } else {
            gUserLogData[index] += 1;
            Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
        }
    }

    /**
     * Overwrites status slot index, 0 to 27. The value is uploaded as is, and after a save and
     * restore the file's value replaces it.
     */
    public static void setStatue(int index, int value) {

        gStatusData[index] = value;
        Logging.D("UserLog", "序号:" + index + " 数值:" + value);
    }

    /**
     * Changes no counter itself. It only sends the index in a broadcast with action
     * skin_userlog_broadcast under extra key skin_userlog_segment_key, and a null context sends
     * nothing.
     */
    public static void addCount(Context context, int index) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("skin_userlog_broadcast");
            intent.putExtra("skin_userlog_segment_key", index);
            // Explicit to this app: Android 8+ drops implicit broadcasts to manifest receivers.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sets the slot to 1 whatever it held; for UU_INDEX slots that 1 then survives restores by
     * maximum.
     */
    public static void setUU(int index) {
        gUserLogData[index] = 1;
        Logging.D("UserLog", "setUU index:" + index + " | value:" + gUserLogData[index]);
    }


    /**
     * Either index of the pairs 4 and 5, 22 and 23, or 65 and 66 adds one event and value
     * characters: addCount(5, 3) adds 1 to 4 and 3 to 5. The single slots listed below store value
     * outright. Any other index leaves the array unchanged and is only logged.
     */
    public static void addCount(int index, int value) {
        switch (index) {
            case 4:
            case 5:
                gUserLogData[4] += 1;
                gUserLogData[5] += value;
                break;
            case 22:
            case 23:
                gUserLogData[22] += 1;
                gUserLogData[23] += value;
                break;
            case 65:
            case 66:
                gUserLogData[65] += 1;
                gUserLogData[66] += value;
                break;
            // From here on, each case replaces the slot with value instead of adding to it.
            case 104:
                gUserLogData[104] = value;
                break;
            case 108:
                gUserLogData[108] = value;
                break;
            case 110:
                gUserLogData[110] = value;
                break;
            case 313:
                gUserLogData[313] = value;
                break;
            case 326:
                gUserLogData[326] = value;
                break;
            case 339:
                gUserLogData[339] = value;
                break;
            case 340:
                gUserLogData[340] = value;
                break;
            case 351:
                gUserLogData[351] = value;
                break;
            case 352:
                gUserLogData[352] = value;
                break;
            case 357:
                gUserLogData[357] = value;
                break;
            case 358:
                gUserLogData[358] = value;
                break;
            case 360:
                gUserLogData[360] = value;
                break;
            case 361:
                gUserLogData[361] = value;
                break;
        }
        // The log line reads gUserLogData[index] even for an unlisted index, so the index must
        // still be within 0 to 2368.
        Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
    }


    /**
     * Indexes a grid of 4 rows by 30 starting at INDEX_SYMBOL_START: first 2 and second 5 give 484
     * + 60 + 5 = 549. first must be 0 to 3 and second 0 to 29 to stay within 484 to 603.
     */
    public static void addNewSymbolCount(int first, int second) {
        int index = 484 + 30 * first + second;
        if (index != -1) {
            gUserLogData[index] += 1;
            Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
            Logging.D("UserLog","主项:" + first + " | 子项:" + second);
        }
    }

    /**
     * Same layout based at 977 with two rows: first 1 and second 4 give 977 + 30 + 4 = 1011.
     * second must be 0 to 29 to stay within 977 to 1036.
     */
    public static void addKeyboardSymbolCount(int first, int second) {
        // A first above 1 is ignored, which limits the grid to rows 0 and 1.
        if (first <= 1) {
            int index = 977 + 30 * first + second;
            if (index != -1) {
                gUserLogData[index] += 1;
                Logging.D("UserLog", "addCount index:" + index + " | value:" + gUserLogData[index]);
                Logging.D("UserLog", "主项:" + first + " | 子项:" + second);
            }
        }
    }

    /**
     * Re-arms the once-only counting of 197 and 199 in addCount. The per-word flags are cleared
     * separately by resetHasMark.
     */
    public static void resetSubsectionAndCorrected() {
        gIsSubSectionCounted = false;
        gIsCorrectedCounted = false;
    }

    /**
     * updateuserinfo calls this after every committed word. Calling it directly drops flags raised
     * by candidates that were never committed, so they do not count toward the next word.
     */
    public static void resetHasMark() {
        gHasSubSectionCandidate = false;
        gHasCorrectedCandidate = false;
        gHasFirstCloudCandidate = false;
    }
}
