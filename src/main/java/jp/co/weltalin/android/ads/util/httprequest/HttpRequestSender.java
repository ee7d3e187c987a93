/*
 * Sends one HTTP request: it checks that the app holds the INTERNET permission, picks a request
 * class by platform version, and returns the runner's response.
 */
package jp.co.weltalin.android.ads.util.httprequest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;

import jp.co.weltalin.android.ads.util.AdLogger;

/**
 * HTTPリクエストを実行するクラス
 */
public class HttpRequestSender {
    /**
     * URLとリクエストメソッドを指定してHTTPリクエストを送信する
     * @param context		コンテキスト
     * @param method		リクエストメソッド
     * @param url           URL文字列
     * @param headers		ヘッダ情報
     * @return  HTTPレスポンス
     */
    public static HttpResponse2 send(
            Context context,
            int method,
            String url,
            HashMap<String, String> headers) {

        HttpResponse2 response = null;

        // Without the permission nothing is sent and null is returned.
        if (!hasInternetPermission(context)) {
            AdLogger.logWarning("Failed to request.");
            AdLogger.logWarning("Missing permission: INTERNET");
            return response;
        }

        // APIバージョンに従って、リクエストに使うHTTPクライアントを判定する
        HttpRequestRunner runner;
        // Both request classes go through the same runner steps; only the client underneath
        // differs.
        if (isLegacyApiLevel(Build.VERSION.SDK_INT)) {
            runner = new HttpRequestRunner(new ApacheHttpRequest(method, url, headers));
        } else {
            runner = new HttpRequestRunner(new HttpUrlConnectionRequest(method, url, headers));
        }
        // Null also comes back when the URL is null, so callers must check for null.
        response = runner.execute();

        return response;
    }

    private static boolean hasInternetPermission(Context context) {
        // Passes if either the calling process or this app holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isLegacyApiLevel(int apiLevel) {
        // FROYO is API 8, so SDK_INT 8 picks ApacheHttpRequest and 9 picks
        // HttpUrlConnectionRequest.
        return apiLevel <= Build.VERSION_CODES.FROYO;
    }

}
