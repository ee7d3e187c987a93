package jp.co.weltalin.android.ads.request.aag;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import jp.co.weltalin.android.ads.data.ImarkInfo;
import jp.co.weltalin.android.ads.util.AdExecutor;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.UserAgentHelper;
import jp.co.weltalin.android.ads.util.httprequest.HttpRequestSender;
import jp.co.weltalin.android.ads.util.httprequest.HttpResponse2;

/**
 * 広告サーバーへ配信要求を送る. リクエストはワーカースレッドで実行し, 結果をリスナーに渡す.
 */
public class AdRequestLauncher {

    /** 配信サーバー (プレースホルダー) */
    public static final String AAG_URL = "https://aag.ads.example/v1/ad";

    /**
     * userInfo は年齢を imageUrl, 性別を text, 地域を optoutUrl に持つ
     * (NativeAdClientBase / AdClientBase の setUser* を参照).
     */
    public static void launchRequest(final Context context, final String adUnitId, final String accessToken,
                                     final ImarkInfo userInfo, final boolean debug,
                                     final AagRequestListener listener, final String targetEntryPoint) {
        UserAgentHelper.init(context);
        final String url = buildUrl(adUnitId, userInfo, debug, targetEntryPoint);
        final HashMap<String, String> headers = new HashMap<String, String>();
        String userAgent = UserAgentHelper.getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        AdExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = HttpRequestSender.send(context, 1, url, headers);
                if (response == null || response.getStatusCode() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(response.getBody())) {
                    AdLogger.logWarning("AD request failed : "
                            + (response == null ? "no response" : String.valueOf(response.getStatusCode())));
                    listener.onError();
                    return;
                }
                AdResponse adResponse;
                try {
                    adResponse = AdResponse.parse(response.getBody(), adUnitId);
                } catch (Exception e) {
                    AdLogger.logWarning("Invalid AD response : " + e);
                    listener.onError();
                    return;
                }
                listener.onResponse(adResponse);
            }
        });
    }

    static String buildUrl(String adUnitId, ImarkInfo userInfo, boolean debug, String targetEntryPoint) {
        Uri.Builder builder = Uri.parse(AAG_URL).buildUpon()
                .appendQueryParameter("ad_unit_id", adUnitId)
                .appendQueryParameter("sdk", "YJAd-ANDROID/4.0.14");
        if (userInfo != null) {
            appendIfSet(builder, "age", userInfo.getImageUrl());
            appendIfSet(builder, "gender", userInfo.getText());
            appendIfSet(builder, "area", userInfo.getOptoutUrl());
        }
        appendIfSet(builder, "tep", targetEntryPoint);
        if (debug) {
            builder.appendQueryParameter("debug", "1");
        }
        return builder.build().toString();
    }

    private static void appendIfSet(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
