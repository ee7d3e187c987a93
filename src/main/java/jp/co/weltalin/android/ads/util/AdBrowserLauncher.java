package jp.co.weltalin.android.ads.util;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.ads.adcomponent.YJAdSdkBrowserActivity;

/**
 * ブラウザ起動を行うクラス
 */
public class AdBrowserLauncher {
    /**
     * 広告のリンク先に遷移する
     * @param context   コンテキスト
     * @param url       遷移先URL
     * @param bcookie   BCOOKIE
     */
    public static void launchBrowser(Context context, String url, String bcookie) {
        Intent intent = new Intent(context, YJAdSdkBrowserActivity.class);
        intent.putExtra("YJADSDK_URL", url);
        // The density is stored as a double, so the activity must read it with getDoubleExtra.
        intent.putExtra("YJADSDK_ADRATIO", (double)DisplayDensity.getScaledDensity(context));
        if (bcookie != null) {
            intent.putExtra("YJADSDK_BCOOKIE", bcookie);
        }
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is required because the given context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * URLがYDN Info URLかどうかを判定する
     * @param url URL文字列
     * @return  true:マッチ    false:マッチしない
     */
    public static boolean isYdnInfoUrl(String url) {
        // Both the secure and plain schemes match. Matching is case-sensitive, and the url must
        // not be null.
        return url.matches("^ydninfos://.*$") || url.matches("^ydninfo://.*$");
    }

    /**
     * YDN Info URLのスキームを変換する
     * @param url YDN Info URL
     * @return 変換後のURL
     */
    public static String toHttpUrl(String url) {
        // Every occurrence of each scheme is replaced, not only the leading one.
        return url.replace("ydninfos://", "https://").replace("ydninfo://", "http://");
    }

}
