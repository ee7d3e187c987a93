/*
 * Builds the User-Agent for HTTP requests by appending an SDK tag to the device's default WebView
 * User-Agent. init must run first; getUserAgent returns null until both parts are set. The default
 * string is read only once and kept for the life of the process.
 */
package jp.co.weltalin.android.ads.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

/**
 * HTTPリクエストで使用するUser-Agentをセットアップするクラス
 */
public class UserAgentHelper {

    private static String userAgent = null;
    private static String sdkVersion = null;

    /**
     * User-Agentのセットアップを行う
     *
     * @param context   コンテキスト
     */
    public static void init(Context context) {
        loadUserAgent(context);
        setSdkVersion();
    }

    /**
     * User-Agentを取得する
     *
     * @return User-Agent
     */
    public static String getUserAgent() {
        // Example: a default agent X gives "X YJAd-ANDROID/4.0.14".
        if (!TextUtils.isEmpty(userAgent) && !TextUtils.isEmpty(sdkVersion)) {
            return buildUserAgent();
        } else {
            return null;
        }
    }

    private static void loadUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = readDefaultUserAgent(context);
        }
    }

    private static void setSdkVersion(){
        sdkVersion = "4.0.14";
    }

    private static String readDefaultUserAgent(Context context) {
        String userAgent;
        // API 17 and up read the default through the public WebSettings call, held in a separate
        // class reached only on those versions. API 16 and below build a settings object through
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = ModernUserAgent.getDefaultUserAgent(context);
        } else {
            try {
                Constructor<? extends WebSettings> constructor;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    constructor = getWebSettingsConstructor();
                } else {
                    constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                }
                constructor.setAccessible(true);
                try {
                    // The WebView argument is null; only the settings object is needed to read its
                    // User-Agent.
                    WebSettings settings = constructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                } finally {
                    // Access is restored whether construction succeeds or throws.
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                // Any reflection failure falls back to creating a real WebView and reading its
                // settings.
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }
        return userAgent;
    }

    private static Constructor<? extends WebSettings> getWebSettingsConstructor()
            throws ClassNotFoundException, NoSuchMethodException {
        // API 16 uses the classic WebSettings and WebView classes, looked up by name; a missing
        // class throws and triggers the WebView fallback.
        Class<? extends WebSettings> webSettingsClass =
                Class.forName("android.webkit.WebSettingsClassic").asSubclass(WebSettings.class);
        Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
        return webSettingsClass.getDeclaredConstructor(Context.class, webViewClassicClass);
    }

    private static String buildUserAgent() {
        return userAgent + " YJAd-ANDROID/" + sdkVersion;
    }
}
