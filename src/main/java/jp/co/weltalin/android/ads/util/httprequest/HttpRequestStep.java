package jp.co.weltalin.android.ads.util.httprequest;

/**
 * HTTPリクエストの各ステップ. HttpRequestRunnerがこの順に呼び出す.
 */
public interface HttpRequestStep {

    /** Authorizationヘッダーのログで, 先頭から(この値+8)文字までは伏せずに出す */
    int AUTH_MASK_OFFSET = 4;
    int NUMBER_SHOW_CHARCTOR = 4;

    void createClient();

    /** @return リクエストURL. nullならリクエストしない */
    String prepareUrl();

    void setHeaders();

    void setTimeouts();

    void execute();

    int getStatusCode();

    String getReasonPhrase();

    void readHeaders();

    String readBody();

    void close();

    HttpResponse2 toResponseData();
}
