package jp.obdanor.simeji.ad.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import org.json.JSONObject;

import java.util.Iterator;

import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.logsession.GlobalValueUtils;

/**
 * Static helpers of the ad layer: switches and unit ids kept in AdPreference (set by the server
 * through saveServerValue), the advertising id, and the AdLog/UserLog counters per mid.
 * Mids: 10095 search box, 10220 other search, 10096 panel item, 10097 symbol panel,
 * 10143 store entry, 10165 store head.
 */
public class AdUtils {
    private static final String TAG = "AdUtils";

    private static final String KEY_ADVERTISING_ID = "opt_ad_advertising_id";
    private static final String KEY_ADVERTISING_ENABLE = "opt_ad_advertising_enable";

    /** Cleared when a search field opens; each is counted once per search. */
    public static boolean isLogInput = false;
    public static boolean isLogSelectWord = false;

    public static void log(String msg) {
        Logging.D(TAG, msg);
    }

    // ---------------------------------------------------------------- switches

    /** A switch is "on"/"off"; one pushed by the server as a JSON boolean is read as such. */
    private static boolean isOn(String key, boolean def) {
        try {
            return "on".equals(AdPreference.getString(App.instance, key, def ? "on" : "off"));
        } catch (ClassCastException e) {
            return AdPreference.getBoolean(App.instance, key, def);
        }
    }

    public static boolean getADSwitch() {
        return isOn("opt_ad_all_switch", true);
    }

    /**
     * NONE is the mid's own switch; the network switches are keyed by network and mid.
     */
    public static boolean getSDKSwitch(int mid, AdMainProvider.ADTYPE type) {
        switch (type) {
            case FB:
                return isOn("opt_ad_fb_switch_" + mid, true);
            case ADMOB:
                return isOn("opt_ad_admob_switch_" + mid, true);
            case IMOBILE:
                return isOn("opt_ad_imb_switch_" + mid, false);
            case YDN:
                return isOn("opt_ad_ydn_switch_" + mid, false);
            case YAHOO:
                return isOn("opt_ad_yahoo_switch_" + mid, false);
            default:
                return isOn("opt_ad_switch_" + mid, true);
        }
    }

    public static boolean getSwitch(String key) {
        return isOn(key, false);
    }

    /**
     * Shows once every n calls, n stored under key (default def). With update false the count
     * only is read; with update true the call counts, and the count resets once it reaches n.
     */
    public static boolean checkFreq(String key, int def, boolean update) {
        int freq = AdPreference.getInt(App.instance, key, def);
        int count = AdPreference.getInt(App.instance, key + "_count", 1);
        boolean can = count >= freq;
        if (update) {
            count = can ? 1 : count + 1;
            AdPreference.saveInt(App.instance, key + "_count", count);
        }
        log("checkFreq " + key + " (" + count + "|" + freq + ") = " + can);
        return can;
    }

    public static boolean getGuideSwitch() {
        return isOn("opt_ad_guide_switch", true);
    }

    public static boolean getTwitterTopicSwitch() {
        return isOn("opt_twitter_topic_switch", false);
    }

    /** How long fetched topics stay valid, in ms (default one hour). */
    public static long getTwitterTopicEffectiveTime() {
        return AdPreference.getLong(App.instance, "opt_twitter_topic_effective_time", 60 * 60 * 1000L);
    }

    /**
     * value is a JSON object of settings, each saved under its own key with its JSON type; keys
     * holding delays are saved as long. Any other value is saved as a string under adType.
     */
    public static void saveServerValue(String adType, String value) {
        log("saveServerValue " + adType + " = " + value);
        if (value == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = json.get(key);
                if (v instanceof Boolean) {
                    AdPreference.saveBoolean(App.instance, key, (Boolean) v);
                } else if (v instanceof Number) {
                    if (key.contains("_delay_") || key.contains("effective_time") || v instanceof Long) {
                        AdPreference.saveLong(App.instance, key, ((Number) v).longValue());
                    } else {
                        AdPreference.saveInt(App.instance, key, ((Number) v).intValue());
                    }
                } else {
                    AdPreference.saveString(App.instance, key, String.valueOf(v));
                }
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(adType)) {
                AdPreference.saveString(App.instance, adType, value);
            }
        }
    }

    // ---------------------------------------------------------------- unit ids (placeholders)

    public static String getFacebookId(int mid) {
        return AdPreference.getString(App.instance, "opt_ad_fb_id_" + mid, "YOUR_FACEBOOK_PLACEMENT_ID_" + mid);
    }

    public static String getAdmobId(int mid) {
        return AdPreference.getString(App.instance, "opt_ad_admob_id_" + mid, "YOUR_ADMOB_UNIT_ID_" + mid);
    }

    public static String getIMobileSpotId(int mid) {
        return AdPreference.getString(App.instance, "opt_ad_imb_id_" + mid, "YOUR_IMOBILE_SPOT_ID_" + mid);
    }

    public static String getYahooAdUnitID(int mid) {
        return AdPreference.getString(App.instance, "opt_ad_yahoo_id_" + mid, "YOUR_YAHOO_AD_UNIT_ID_" + mid);
    }

    /** Japanese text for the SDKs' English call-to-action labels, or null to keep the label. */
    public static String getCallToActionText(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().toLowerCase();
        if (t.startsWith("install")) {
            return "インストール";
        } else if (t.startsWith("learn more")) {
            return "詳しくはこちら";
        } else if (t.startsWith("download")) {
            return "ダウンロード";
        } else if (t.startsWith("open")) {
            return "開く";
        } else if (t.startsWith("shop now")) {
            return "購入する";
        } else if (t.startsWith("sign up")) {
            return "登録する";
        } else if (t.startsWith("play")) {
            return "プレイする";
        } else if (t.startsWith("use app")) {
            return "アプリを使う";
        }
        return null;
    }

    // ---------------------------------------------------------------- advertising id

    /** Fetches the id (off the main thread), caches it and returns it; "" when unavailable. */
    public static String getGaid(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                String id = info.getId();
                boolean enable = !info.isLimitAdTrackingEnabled();
                AdPreference.saveBoolean(context, KEY_ADVERTISING_ENABLE, enable);
                if (id != null) {
                    AdPreference.saveString(context, KEY_ADVERTISING_ID, id);
                    return id;
                }
            }
        } catch (Throwable e) {
            log("gaid: " + e);
        }
        return getGoogleAdvertisingIdNotCheck();
    }

    /** The cached id, whether or not the user limits ad tracking. */
    public static String getGoogleAdvertisingIdNotCheck() {
        return AdPreference.getString(App.instance, KEY_ADVERTISING_ID, "");
    }

    /** The cached id, or "" when the user limits ad tracking. */
    public static String getGoogleAdvertisingId() {
        return getGoogleAdvertisingEnable() ? getGoogleAdvertisingIdNotCheck() : "";
    }

    public static boolean getGoogleAdvertisingEnable() {
        return AdPreference.getBoolean(App.instance, KEY_ADVERTISING_ENABLE, false);
    }

    public static void updateAdvertisingIdInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGaid(App.instance);
            }
        }, "AdvertisingId").start();
    }

    // ---------------------------------------------------------------- installed apps and accounts

    public static boolean isInstall(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void checkAccount(String accountType, String pkg, String key) {
        boolean has = false;
        try {
            Account[] accounts = AccountManager.get(App.instance).getAccountsByType(accountType);
            has = accounts != null && accounts.length > 0;
        } catch (Exception e) {
            // no permission to read accounts: fall back to the app being installed
            has = isInstall(App.instance, pkg);
        }
        AdPreference.saveBoolean(App.instance, key, has);
    }

    public static void checkTwitterAccount() {
        checkAccount("com.twitter.android.auth.login", "com.twitter.android", "opt_ad_account_twitter");
    }

    public static void checkFacebookAccount() {
        checkAccount("com.facebook.auth.login", "com.facebook.katana", "opt_ad_account_facebook");
    }

    public static void checkLineAccount() {
        checkAccount("jp.naver.line.android", "jp.naver.line.android", "opt_ad_account_line");
    }

    // ---------------------------------------------------------------- search input logs

    private static void countBySearchApp(int all, int gps, int yahoo, int google) {
        UserLog.addCount(all);
        String app = GlobalValueUtils.gApp;
        if ("com.google.android.googlequicksearchbox".equals(app)) {
            UserLog.addCount(google);
        } else if (app != null && app.startsWith("jp.co.weltalin.android")) {
            UserLog.addCount(yahoo);
        } else if ("com.android.vending".equals(app)) {
            UserLog.addCount(gps);
        }
    }

    /** A key typed in a search field (action 3), counted once per search. */
    public static void searchInputLog(int gAction) {
        if (gAction == EditorInfo.IME_ACTION_SEARCH && !isLogInput) {
            isLogInput = true;
            countBySearchApp(1362, 1363, 1364, 1365);
        }
    }

    /** A candidate chosen in a search field (action 3), counted once per search. */
    public static void searchSelectInputLog(int gAction) {
        if (gAction == EditorInfo.IME_ACTION_SEARCH && !isLogSelectWord) {
            isLogSelectWord = true;
            countBySearchApp(1347, 1348, 1349, 1350);
        }
    }

    // ---------------------------------------------------------------- counters

    private static void addAdLog(int index) {
        if (index >= 0) {
            AdLog.getInstance().addCount(index);
        }
    }

    private static void addUserLog(int index) {
        if (index > 0) {
            UserLog.addCount(index);
        }
    }

    /** step: 0 request, 1 filled, 2 show, 3 click. */
    private static void fbLog(int mid, int step) {
        switch (mid) {
            case 10095:
                addAdLog(step);
                addUserLog(new int[]{956, 957, 958, 960}[step]);
                break;
            case 10220:
                addAdLog(4 + step);
                addUserLog(1351 + step);
                break;
            case 10096:
                addAdLog(8 + step);
                addUserLog(new int[]{779, 0, 780, 781}[step]);
                break;
            case 10097:
                addUserLog(new int[]{0, 0, 734, 735}[step]);
                break;
            case 10143:
                addUserLog(1225 + step);
                break;
            case 10165:
                addUserLog(1287 + step);
                break;
            default:
                break;
        }
    }

    public static void requestLog(int mid) {
        fbLog(mid, 0);
    }

    public static void fillLog(int mid) {
        fbLog(mid, 1);
    }

    public static void showLog(int mid) {
        fbLog(mid, 2);
    }

    public static void clickLog(int mid) {
        fbLog(mid, 3);
    }

    /** Network error, no fill and too-frequent errors of SDK-F, per mid. */
    public static void errorLog(int mid, AdError error) {
        if (error == null) {
            return;
        }
        int code = error.getErrorCode();
        log("facebook error(" + mid + "): " + code + " " + error.getErrorMessage());
        // network, no fill, too frequently
        int[] idx;
        switch (mid) {
            case 10095:
                idx = new int[]{974, 975, 976};
                break;
            case 10220:
                idx = new int[]{1357, 1355, 1356};
                break;
            case 10096:
                idx = new int[]{971, 972, 973};
                break;
            case 10097:
                idx = new int[]{968, 969, 970};
                break;
            case 10143:
                idx = new int[]{1231, 1229, 1230};
                break;
            case 10165:
                idx = new int[]{1293, 1291, 1292};
                break;
            default:
                return;
        }
        if (code == 1000) {
            addUserLog(idx[0]);
        } else if (code == 1001) {
            addUserLog(idx[1]);
        } else if (code == 1002) {
            addUserLog(idx[2]);
        }
    }

    private static void admobLog(int mid, int step) {
        if (mid == 10143) {
            addUserLog(1474 + step);
        } else if (mid == 10165) {
            addUserLog(1478 + step);
        }
    }

    public static void admobRequestLog(int mid) {
        admobLog(mid, 0);
    }

    public static void admobFilledLog(int mid) {
        admobLog(mid, 1);
    }

    /** An app-install ad filled (in addition to the filled count). */
    public static void admobAppAdFilledLog(int mid) {
        if (mid == 10143) {
            addUserLog(1550);
        } else if (mid == 10165) {
            addUserLog(1551);
        }
    }

    public static void admobShowLog(int mid) {
        admobLog(mid, 2);
    }

    public static void admobClickLog(int mid) {
        admobLog(mid, 3);
    }

    private static void imobileLog(int mid, int step) {
        switch (mid) {
            case 10096:
                addAdLog(29 + step * 3);
                addUserLog(1462 + step);
                break;
            case 10095:
                addAdLog(30 + step * 3);
                addUserLog(1466 + step);
                break;
            case 10220:
                addAdLog(31 + step * 3);
                addUserLog(1470 + step);
                break;
            default:
                break;
        }
    }

    public static void imobileRequestLog(int mid) {
        imobileLog(mid, 0);
    }

    public static void imobileFilledLog(int mid) {
        imobileLog(mid, 1);
    }

    public static void imobileShowLog(int mid) {
        imobileLog(mid, 2);
    }

    public static void imobileClickLog(int mid) {
        imobileLog(mid, 3);
    }

    /** Offset of a mid among the six YDN display counters of each step. */
    private static void ydnLog(int mid, int base) {
        int offset;
        switch (mid) {
            case 10096:
                offset = 0;
                break;
            case 10097:
                offset = 1;
                break;
            case 10095:
                offset = 2;
                break;
            case 10220:
                offset = 3;
                break;
            case 10143:
                offset = 4;
                break;
            case 10165:
                offset = 5;
                break;
            default:
                return;
        }
        addUserLog(base + offset);
    }

    public static void ydnRequestLog(int mid) {
        ydnLog(mid, 1525);
    }

    public static void ydnFilledLog(int mid) {
        ydnLog(mid, 1531);
    }

    public static void ydnShowLog(int mid) {
        ydnLog(mid, 1537);
    }

    public static void ydnClickLog(int mid) {
        ydnLog(mid, 1543);
    }

    /** code 0 request, 1 filled, 2 show, 3 click, 4 click on the info mark. */
    public static void yahooLog(int mid, int code) {
        if (code < 0 || code > 4) {
            return;
        }
        if (mid == 10095) {
            addAdLog(AdLog.IDX_AD_YAHOO_SEARCH_REQ + code);
        } else if (mid == 10220) {
            addAdLog(AdLog.IDX_AD_YAHOO_OSEARCH_REQ + code);
        }
    }

    private static final long[] REQUEST_EDGES = {200, 400, 600, 800, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000};
    private static final long[] SHOW_EDGES = {200, 400, 600, 800, 1000, 1500, 2000, 2500, 3000};

    private static int bucket(long elapsed, long[] edges) {
        int i = 0;
        while (i < edges.length && elapsed >= edges[i]) {
            i++;
        }
        return i;
    }

    /** Request-to-fill time into the 14 REQFILL slots starting at base. */
    public static void logRequestTime(long start, int base) {
        if (start <= 0) {
            return;
        }
        addAdLog(base + bucket(System.currentTimeMillis() - start, REQUEST_EDGES));
    }

    /** Show-to-click time into the 10 SHOWCLICK slots starting at base. */
    public static void logShowTime(long start, int base) {
        if (start <= 0) {
            return;
        }
        addAdLog(base + bucket(System.currentTimeMillis() - start, SHOW_EDGES));
    }
}
