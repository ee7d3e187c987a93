package jp.co.weltalin.android.ads.util;

import android.util.Log;

/**
 * SDKのログ出力レベル (android.util.Log の優先度). これより低いレベルのログは出さない.
 */
public class YJAdSdkLogLevel {

    private static int logLevel = Log.WARN;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
