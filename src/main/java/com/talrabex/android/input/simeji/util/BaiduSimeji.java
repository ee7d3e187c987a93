package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own helpers: which input method is current, the version, the time of day, and the
 * usage reports (UU: one report a day that the keyboard was used) sent through UserLog.
 */
public class BaiduSimeji {
    private static final String PREF_LAST_UU_DAY = "key_last_uu_day";
    private static final String PREF_ACCESS_ROW_DAY = "key_access_row_day";
    private static final String PREF_UPGRADE_VERSION = "key_uu_upgrade_version";

    private static final AtomicInteger sUuCount = new AtomicInteger();
    private static final AtomicInteger sUuSuccess = new AtomicInteger();
    private static final AtomicInteger sUuFail = new AtomicInteger();
    private static final AtomicInteger sUuTimeout = new AtomicInteger();
    private static final AtomicInteger sUuIO = new AtomicInteger();
    private static final AtomicInteger sUuHost = new AtomicInteger();
    private static final AtomicInteger sUuConnect = new AtomicInteger();
    private static final AtomicInteger sUuOther = new AtomicInteger();
    private static Timer sTimer;

    private BaiduSimeji() {
    }

    /**
     * @return the id of the current input method ("package/class"), or null
     */
    public static String getCurrentInputMethod(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public static boolean isSimejiInputMethod(Context context) {
        String id = getCurrentInputMethod(context);
        return id != null && id.startsWith(context.getPackageName() + "/");
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        return isSimejiInputMethod(context);
    }

    /**
     * @return true if this keyboard is among the enabled input methods
     */
    public static boolean isIMEEnable(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        for (InputMethodInfo info : list) {
            if (context.getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean enableInternetAccess(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String version(Context context, String def) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName != null ? pi.versionName : def;
        } catch (Exception e) {
            return def;
        }
    }

    public static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String versionCode(Context context, String def) {
        int code = versionCode(context);
        return code == 0 ? def : String.valueOf(code);
    }

    public static String getOsLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * @return the time now as "yyyy/MM/dd HH:mm:ss"
     */
    public static String now() {
        return now("%d/%02d/%02d %02d:%02d:%02d");
    }

    /**
     * @param fmt a format taking year, month, day, hour, minute and second
     */
    public static String now(String fmt) {
        Calendar c = Calendar.getInstance();
        return String.format(fmt, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Counts the day's first use of the keyboard.
     */
    public static void analytics(Context context) {
        if (SimejiPreference.getIntPreference(context, PREF_LAST_UU_DAY, 0) != today()) {
            SimejiPreference.save(context, PREF_LAST_UU_DAY, today());
            UserLog.addCount(1);
        }
    }

    public static void analyticsThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                analytics(context);
            }
        }).start();
    }

    /**
     * Saves the usage counters every ten minutes while the keyboard lives.
     */
    public static synchronized void showTimer() {
        if (sTimer != null) {
            return;
        }
        sTimer = new Timer("simeji-userlog", true);
        sTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UserLog.saveData();
            }
        }, 10 * 60 * 1000L, 10 * 60 * 1000L);
    }

    public static synchronized void stop() {
        if (sTimer != null) {
            sTimer.cancel();
            sTimer = null;
        }
    }

    /**
     * Counts the day's first start of the app's components.
     */
    public static void access_row(Context context) {
        if (SimejiPreference.getIntPreference(context, PREF_ACCESS_ROW_DAY, 0) != today()) {
            SimejiPreference.save(context, PREF_ACCESS_ROW_DAY, today());
            sendUserLogInBackground(context);
        }
    }

    /**
     * Reports once after the app was upgraded.
     */
    public static void sendUpgradeUU(Context context) {
        int code = versionCode(context);
        if (SimejiPreference.getIntPreference(context, PREF_UPGRADE_VERSION, 0) != code) {
            SimejiPreference.save(context, PREF_UPGRADE_VERSION, code);
            sendUserLogInBackground(context);
        }
    }

    /**
     * Records the input method chosen now (the UU of this keyboard when it is ours).
     */
    public static void uploadImeUU(Context context, String inputMethod) {
        if (inputMethod != null && inputMethod.startsWith(context.getPackageName() + "/")) {
            sendUuInBackground(context, -1, -1L);
        }
    }

    public static void sendUuInBackground(Context context, int type, long delay) {
        sendUuInBackground(context, type, delay, 0);
    }

    /**
     * Sends the usage report after a delay (delay below 0: at once), counting the result.
     */
    public static void sendUuInBackground(final Context context, int type, final long delay, final int logIndex) {
        sUuCount.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                    if (logIndex > 0) {
                        UserLog.addCount(logIndex);
                    }
                    if (UserLog.runSend(context, false)) {
                        sUuSuccess.incrementAndGet();
                    } else {
                        sUuFail.incrementAndGet();
                    }
                } catch (InterruptedException e) {
                    sUuOther.incrementAndGet();
                } catch (RuntimeException e) {
                    sUuOther.incrementAndGet();
                }
            }
        }).start();
    }

    public static void sendUserLog(Context context) {
        UserLog.runSend(context, true);
    }

    public static void sendUserLogInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserLog.runSend(context, false);
            }
        }).start();
    }

    public static int getUploadUuCount() {
        return sUuCount.get();
    }

    public static int getUploadUuSuccessCount() {
        return sUuSuccess.get();
    }

    public static int getUploadUuFailCount() {
        return sUuFail.get();
    }

    public static int getUploadUuSocketTimeoutExceptionCount() {
        return sUuTimeout.get();
    }

    public static int getUploadUuIOExceptionCount() {
        return sUuIO.get();
    }

    public static int getUuUploadUnknownHostExceptionCount() {
        return sUuHost.get();
    }

    public static int getUuUploadConnectExceptionCount() {
        return sUuConnect.get();
    }

    public static int getUploadUuOtherExceptionCount() {
        return sUuOther.get();
    }
}
