package jp.co.weltalin.android.ads.util;

import android.util.Log;

/**
 * ロギングを行うクラス
 */
public class AdLogger {

    /**
     * Debug情報のログを出力する
     *
     * @param message	出力文字列
     * @return printlnの返り値
     */
    public static int logInfo(String message) {
        // Info messages are written at DEBUG priority, not INFO.
        return printLog(Log.DEBUG, message, null);
    }

    /**
     * Warning情報のログを出力する
     *
     * @param message	出力文字列
     * @return printlnの返り値
     */
    public static int logWarning(String message) {
        return printLog(Log.WARN, message, null);
    }

    /**
     * Error情報のログを出力する
     *
     * @param message	出力文字列
     * @return printlnの返り値
     */
    public static int logError(String message) {
        return printLog(Log.ERROR, message, null);
    }

    /**
     * ログを出力する
     *
     * @param logLevel	ログ出力レベル
     * @param message	出力文字列
     * @param t	例外データ
     * @return printlnの返り値
     */
    private static int printLog(int logLevel, String message, Throwable t) {
        int ret = -1;

        // ロギングが許可されていない場合は、何もしない
        if (YJAdSdkLogLevel.getLogLevel() > logLevel) {
            return ret;
        }

        switch (logLevel) {
        case Log.VERBOSE:
            ret = Log.v("YJAdSDK", message, t);
            break;
        case Log.DEBUG:
            ret = Log.d("YJAdSDK", message, t);
            break;
        case Log.INFO:
            ret = Log.i("YJAdSDK", message, t);
            break;
        case Log.WARN:
            ret = Log.w("YJAdSDK", message, t);
            break;
        case Log.ERROR:
            ret = Log.e("YJAdSDK", message, t);
            break;
        default:
            // An unknown level is reported at error priority, and -1 is still returned.
            Log.e("YJAdSDK", "Not valid prameter kind : " + logLevel);
            break;
        }

        return ret;
    }
}
