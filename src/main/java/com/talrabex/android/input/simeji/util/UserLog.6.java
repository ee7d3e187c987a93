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

public class UserLog {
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
    public static final int INDEX_USERDICONSCREEN = 219;
    public static final int INDEX_USERDICONSCREENUU = 220;
    public static final int INDEX_USERDICTIONARY = 82;
    public static final int INDEX_USERDICTIONARYUU = 81;
    public static final int INDEX_USERLOG_ACCESS_COUNT = 1194;
    public static final int INDEX_USER_GUIDE_NOTI_CLICK_COUNT = 311;
    public static final int INDEX_USER_GUIDE_NOTI_PUSH_COUNT = 310;
    public static final int INDEX_USER_KEYSOUND_CUSTOM_ENTER_STATUS = 14;
    public static final int INDEX_USER_KEYSOUND_CUSTOM_SPACE_STATUS = 15;
    public static final int INDEX_USER_KEYSOUND_STATUS = 13;
    public static final int INDEX_USER_LOGIN_SUCCESS = 2183;
    public static final int INDEX_USE_DEFAULT_UPLOAD = 2290;
    public static final int INDEX_UU_ACCESS_COUNT = 1195;
    public static final int INDEX_UU_WIKI_AGREE = 1449;
    public static final int INDEX_VIRTUALKEYBOARDUU = 52;
    public static final int INDEX_VOICEINPUT = 75;
    public static final int INDEX_VOICEINPUTUU = 76;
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
    public static final int KEYMODE_JA_FULL_ALPHABET = 1;
    public static final int KEYMODE_JA_FULL_HIRAGANA = 0;
    public static final int KEYMODE_JA_FULL_KATAKANA = 3;
    public static final int KEYMODE_JA_FULL_NUMBER = 2;
    public static final int KEYMODE_JA_HALF_ALPHABET = 4;
    public static final int KEYMODE_JA_HALF_KATAKANA = 6;
    public static final int KEYMODE_JA_HALF_NUMBER = 5;
    public static final int KEYMODE_JA_HALF_PHONE = 7;
    public static final String KEY_UPLOADDAY = "userlog_uploadday";
    public static final int LANDSCAPE = 1;
    public static final int LANG_CN = 2;
    public static final int LANG_EN = 0;
    public static final int LANG_JA = 1;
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
    private static final int SYMBOL_COUNT = 30;
    private static final String TAG = "UserLog";
    private static final String TEST_SERVER = "http://10.252.28.30:8888/wsgi/user_test.wsgi";
    public static final int TOGGLESTATUS_FLICKTOGGLE_OFF = 1;
    public static final int TOGGLESTATUS_FLICKTOGGLE_ON = 2;
    private static final String URL = "http://stats.example/numreport/get_statistic_info.cgi";
    public static String uuid;
    private static int INTERVAL = 1;
    private static int ORIGIN_ADDRESS = 83890177;
    private static boolean gIsCorrectedCounted = false;
    private static boolean gIsSubSectionCounted = false;
    private static boolean gHasCorrectedCandidate = false;
    private static boolean gHasSubSectionCandidate = false;
    private static boolean gHasFirstCloudCandidate = false;
    public static int TOGGLESTATUS_TOGGLE = 0;
    private static int gLanguage = 0;
    private static int gScreenType = 0;
    private static int gKeyboardType = 0;
    private static int gKeyboardMode = 0;
    private static int gConvertType = 0;
    public static int SKIN_TAB_GALLERY = 604;
    /**
     * Each of these ids is the previous one plus 1, starting at 604. Inserting or reordering a
     * line shifts every later id. SKIN_TAB_MYBOX is 605, and
     * KEYBOARD_BEHIND_PANNEL_SLIDE_TO_BOTTOM ends at 633, just before
     * INSTALLED_EX_ENGLISH_KEYBOARD at 634.
     */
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
    public static int INSTALLED_EX_ENGLISH_KEYBOARD = 634;
    public static int UNINSTALLED_EX_ENGLISH_KEYBOARD = 635;
    private static int LOG_LENGTH = 2369;
    /**
     * Holds 2369 ints, so valid positions are 0 to 2368. A new index at or above 2369 needs
     * LOG_LENGTH raised.
     */
    private static int[] gUserLogData = new int[UserLog.LOG_LENGTH];
    private static int STATUS_ORIGIN = 84000000;
    public static int STATUS_TEST = 0;
    private static int STATUS_LENGTH = 28;
    private static int[] gStatusData = new int[UserLog.STATUS_LENGTH];
    private static final int[] UU_INDEX = {38, 51, 52, 53, 55, 57, 59, 61, 63, 64, 68, 73, 74, 76, 77, 79, 81, 83, 90,
            92, 93, 98, 99, 100, 101, 102, 103, 107, 109, 113, 115, 117, 119, 121, 123, 125, 126, 127, 128, 131, 194,
            196, 201, 202, 203, 205, 206, 207, 84, 208, 209, 212, 216, 217, 218, 220, 222, 224, 226, 228, 230, 232, 161,
            162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182,
            183, 184, 185, 186, 187, 188, 189};
    public static int firstScreenCount = 0;

    /**
     * Uploads the log when forced or when a day has passed. Returns false when nothing was sent or
     * the send failed.
     */
    public static boolean runSend(Context context, boolean force) {
        Logging.D(TAG, "runSend");
        // force skips only the day check. A null context or disabled internet access still returns
        // false.
        if (force || canUpload(context)) {
            if (null == context || !BaiduSimeji.enableInternetAccess(context)) {
                return false;
            } else {
                return sendlog(context);
            }
        }
        return false;
    }

    /**
     * True when at least INTERVAL days have passed since the day stored under KEY_UPLOADDAY.
     */
    public static boolean canUpload(Context context) {
        // 最后上传时间
        int currentday = getDay();
        int uploadday = SimejiPreference.getIntPreference(context, KEY_UPLOADDAY, 0);
        // 防止跨年后天数变小
        if (currentday < uploadday) {
            currentday += 365;
        }
        // With INTERVAL 1, a second call on the same day gives 0 and returns false. A missing
        // preference reads as 0, so any later day passes.
        if (currentday - uploadday >= INTERVAL) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the 10-short upload header: four version numbers, then year, month, day, hour,
     * minute and second.
     */
    private static short[] getfilehead(Context context) {
        PackageInfo packageInfo = null;
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            try {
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
        // Calendar.MONTH is zero-based, so January is sent as 0. Day and hour are not zero-based;
        // the hour runs 0-23.
        short month = (short) now.get(Calendar.MONTH);
        short day = (short) now.get(Calendar.DAY_OF_MONTH);

        short hour = (short) now.get(Calendar.HOUR_OF_DAY);
        short minute = (short) now.get(Calendar.MINUTE);
        short second = (short) now.get(Calendar.SECOND);

        short[] filehead = new short[10];
        // File version
        filehead[0] = 0;
        filehead[1] = 0;
        filehead[2] = 0;
        filehead[3] = 0;
        if (null != packageInfo) {
            // versionName must have at most four dot-separated parts, each numeric and within
            // short range. Parse errors are not caught in this method. For "2.3.1" the head starts
            // {2, 3, 1, 0}.
            String[] version = packageInfo.versionName.split("\\.");
            for (int i = 0; i < version.length; i++) {
                filehead[i] = Short.parseShort(version[i]);
            }
        }
        filehead[4] = year;
        filehead[5] = month;
        filehead[6] = day;
        filehead[7] = hour;
        filehead[8] = minute;
        filehead[9] = second;
        return filehead;
    }

    /**
     * Builds the binary body and POSTs it. The body is the 10 head shorts through short2byte, 76
     * uuid bytes, 52 zero bytes, an int count, then that many ints through int2byte. Returns true
     * only on HTTP 200.
     */
    private static boolean sendlog(Context context) {
        UserLogFacade.sendLog();
        Logging.D(TAG, "sendlog");
        // This literal must stay equal to INDEX_USERLOG_ACCESS_COUNT. It is counted before the
        // data is collected, so this upload already includes its own access.
        addCount(1194 /* INDEX_USERLOG_ACCESS_COUNT */);
        // This runs before setUploadData, so the snapshot taken below holds the refreshed status.
        updateStatus(context);
        boolean result = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        short[] filehead = getfilehead(context);
        // This local array shadows the static uuid field.
        char[] uuid = getUuid(context);
        int[] log = setUploadData(context);
        try {
            for (int i = 0; i < filehead.length; i++) {
                out.write(short2byte(filehead[i]));
            }
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each char becomes one
            // byte. The array from getUuid must hold at least 76 entries; otherwise the index
            // exception is caught below and the send returns false.
            for (int i = 0; i < 76; i++) {
                out.write(uuid[i]);
            }
            // status block (reserved, zero-filled)
            byte[] status = new byte[52];
            out.write(status);
            // log block
            out.write(int2byte(log.length));
            for (int i = 0; i < log.length; i++) {
                out.write(int2byte(log[i]));
            }
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);
            ByteArrayEntity byteEntity = new ByteArrayEntity(out.toByteArray());
            httppost.setEntity(byteEntity);
            // Both the connect timeout and the read timeout are 30 seconds, so a stalled server
            // blocks the calling thread for at most about that long per phase.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
            HttpResponse response = client.execute(httppost);
            int ret = response.getStatusLine().getStatusCode();
            // Only a 200 reply clears the counters and records the upload day. Any other status or
            // an exception leaves the data in place, so canUpload stays true and the same counts
            // go out on the next attempt.
            if (ret == HttpStatus.SC_OK) {
                result = true;
                // The counters and the ad log are cleared only after the server has accepted them,
                // so a failed request loses nothing.
                resetdata();
                AdLog.getInstance().resetdata();
                AdLog.getInstance().deleteData();
                // This saved value is what canUpload compares against, so the next automatic
                // upload waits for a later day.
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

}
