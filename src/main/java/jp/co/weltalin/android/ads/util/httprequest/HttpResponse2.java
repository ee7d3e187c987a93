package jp.co.weltalin.android.ads.util.httprequest;

import java.util.HashMap;

/**
 * HTTPレスポンスのラッパー. ステータスコードが取れなかった場合は-1.
 * 二つのHTTPクライアントがそれぞれの名前のセッターで同じ値を詰める.
 */
public class HttpResponse2 {

    private int statusCode = -1;
    private String reasonPhrase = null;
    private HashMap<String, String> headers = null;
    private String body = null;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public void setStatusMessage(String statusMessage) {
        setReasonPhrase(statusMessage);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setResponseHeaders(HashMap<String, String> headers) {
        setHeaders(headers);
    }

    /** 名前の大文字小文字を区別せずにヘッダー値を返す */
    public String getHeader(String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (java.util.Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setResponseBody(String body) {
        setBody(body);
    }
}
