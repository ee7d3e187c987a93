/*
 * Drives an HttpRequestStep through a fixed order of calls and returns its collected response, or
 * null when prepareUrl gives no URL.
 */
package jp.co.weltalin.android.ads.util.httprequest;

import jp.co.weltalin.android.ads.util.AdLogger;

/**
 * HTTPリクエストを実行するクラス
 */
public class HttpRequestRunner {

    private HttpRequestStep request = null;

    public HttpRequestRunner(HttpRequestStep instance) {
        request = instance;
    }

    /**
     * HTTPリクエストを実行する
     * 実際のステップはインスタンス化時に代入されたHttpRequestStepインターフェースの実装クラスが判断する
     *
     * @return  HTTPレスポンスのラッパー
     */
    public HttpResponse2 execute() {
        request.createClient();
        String url = request.prepareUrl();
        if (url == null) {
            return null;
        }

        AdLogger.logInfo("[ START HTTP REQUEST ]");
        AdLogger.logInfo("Request URL : " + url);
        AdLogger.logInfo("[ HTTP HEADER ]");
        request.setHeaders();

        request.setTimeouts();
        request.execute();

        AdLogger.logInfo("[ HTTP RESPONSE ]");
        // These log calls also store the status code and reason phrase that toResponseData
        // reports. They run even when logging is off; without them the response would carry -1 and
        // null.
        AdLogger.logInfo("Status Code : " + request.getStatusCode());
        AdLogger.logInfo("Message : " + request.getReasonPhrase());
        request.readHeaders();
        request.readBody();
        request.close();

        return request.toResponseData();
    }
}
