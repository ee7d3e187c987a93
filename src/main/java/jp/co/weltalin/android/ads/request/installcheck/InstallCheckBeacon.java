package jp.co.weltalin.android.ads.request.installcheck;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ads.util.AdExecutor;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.UserAgentHelper;
import jp.co.weltalin.android.ads.util.httprequest.HttpRequestSender;
import jp.co.weltalin.android.ads.util.httprequest.HttpResponse2;

/**
 * 広告のうちインストール済みのアプリのパッケージ名を, カンマ区切りの "pkg" パラメータとして
 * インストールチェックURLへ GET で通知する.
 */
public class InstallCheckBeacon {

    public static void send(final Context context, final String url, final List<String> installedPackages) {
        if (TextUtils.isEmpty(url) || installedPackages == null || installedPackages.isEmpty()) {
            return;
        }
        final String requestUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("pkg", TextUtils.join(",", installedPackages)).build().toString();
        final HashMap<String, String> headers = new HashMap<String, String>();
        String userAgent = UserAgentHelper.getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        AdExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = HttpRequestSender.send(context, 1, requestUrl, headers);
                AdLogger.logInfo("Install check beacon : " + (response == null ? "failed" : response.getStatusCode()));
            }
        });
    }
}
