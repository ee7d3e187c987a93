package jp.co.weltalin.android.ads.request.imps;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ads.util.AdExecutor;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.UserAgentHelper;
import jp.co.weltalin.android.ads.util.httprequest.HttpRequestSender;
import jp.co.weltalin.android.ads.util.httprequest.HttpResponse2;

/**
 * インプレッションビーコン: imps_url に GET を送る. クッキーがあれば Cookie ヘッダーに付ける.
 */
public class ImpsBeacon {

    public static void send(final Context context, final String url, final HashMap<String, String> cookies) {
        if (url == null) {
            return;
        }
        final HashMap<String, String> headers = new HashMap<String, String>();
        String userAgent = UserAgentHelper.getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            headers.put("Cookie", sb.toString());
        }
        AdExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = HttpRequestSender.send(context, 1, url, headers);
                AdLogger.logInfo("Imps beacon : " + (response == null ? "failed" : response.getStatusCode()));
            }
        });
    }
}
