package jp.co.weltalin.android.ads.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebSettings;

/**
 * API Level 17以上用モジュール
 */
@TargetApi(17)
class ModernUserAgent {
    /**
     * 標準のUser-Agentを取得する
     *
     * @param context   コンテキスト
     * @return User-Agent
     */
    static String getDefaultUserAgent(Context context) {
        // Call this only on API 17 or later. The separate class keeps this call out of code paths
        // that run on older levels.
        return WebSettings.getDefaultUserAgent(context);
    }
}
