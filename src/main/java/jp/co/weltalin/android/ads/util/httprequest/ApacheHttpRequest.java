/*
 * Performs one GET or POST with the Apache DefaultHttpClient as steps that a runner calls in
 * order. The steps are: create the client, build the request from the method code, set headers and
 * 20-second timeouts, execute, read status, reason, headers and body into fields, close, and copy
 * those fields into an HttpResponse2. The read steps only see data after a successful execute. A
 * request that cannot be built or a failed connection is logged, not thrown, and later steps
 * return -1 or null.
 */
package jp.co.weltalin.android.ads.util.httprequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.StringMasker;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * DefaultHttpClientを用いて、HTTPリクエストを行うクラス
 */
public class ApacheHttpRequest implements HttpRequestStep {

    /**
     * Method code: 1 builds a GET and 2 a POST; any other value leaves no request.
     */
    private int method = 0;

    private String url = null;

    /**
     * Headers to send; null means none.
     */
    private HashMap<String, String> requestHeaders = null;

    /**
     * Stays -1 until getStatusCode is called with a response. toResponseData reports this field.
     */
    private int statusCode = -1;

    /**
     * Stays null until getReasonPhrase runs with a response; toResponseData reports this field.
     */
    private String reasonPhrase = null;

    /**
     * Filled by readHeaders; when a header name repeats, the last value read wins because the map
     * is keyed by name.
     */
    private HashMap<String, String> responseHeaders = null;

    /**
     * Set only when readBody finishes reading without an IOException.
     */
    private String responseBody = null;

    private DefaultHttpClient client;

    private HttpUriRequest request;

    /**
     * Null until execute succeeds; each read step checks it first.
     */
    private HttpResponse httpResponse;

    public ApacheHttpRequest(int method, String url, HashMap<String, String> headers) {
        this.method = method;
        this.url = url;
        this.requestHeaders = headers;
        this.client = null;
        this.request = null;
        this.httpResponse = null;
    }

    /**
     * HttpClientを作成する
     *
     */
    @Override
    public void createClient() {
        AdLogger.logInfo("HTTP Request with : DefaultHttpClient");
        // Must run before setTimeouts, execute and close, which all use this client.
        this.client = new DefaultHttpClient();
    }

    /**
     * URLを準備する
     *
     * @return url  指定のURL
     */
    @Override
    public String prepareUrl() {
        if (this.url == null) {
            return null;
        }

        // An unknown method leaves request null but still returns the URL, so the runner goes on
        // and execute logs "Request method is null".
        switch (this.method) {
        case 1:
            this.request = new HttpGet(this.url);
            break;
        case 2:
            this.request = new HttpPost(this.url);
            break;
        }

        return this.url;
    }

    /**
     * HTTPヘッダ情報をセットする
     */
    @Override
    public void setHeaders() {
        // prepareUrl must have built the request first, since setHeader writes into it.
        if (this.requestHeaders != null) {
            for (Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
                try {
                    setHeader(entry.getKey(), entry.getValue());
                } catch (IllegalArgumentException e) {
                    AdLogger.logError("Failed to set request header parameter");
                    AdLogger.logError(entry.getKey() + " : " + entry.getValue());
                }
            }
        }
    }

    /**
     * タイムアウトを設定する
     *
     */
    @Override
    public void setTimeouts() {
        HttpParams param = this.client.getParams();
        // Both values are milliseconds: 20 seconds to connect and 20 seconds of socket inactivity.
        HttpConnectionParams.setConnectionTimeout(param, 20000);
        HttpConnectionParams.setSoTimeout(param, 20000);
    }

    /**
     * HTTPリクエストを発行する
     *
     */
    @Override
    public void execute() {
        try {
            if (this.request == null) {
                throw new IOException("Request method is null");
            }

            if (this.request instanceof HttpGet) {
                HttpGet get = (HttpGet) this.request;
                this.httpResponse = this.client.execute(get);

            } else if (this.request instanceof HttpPost) {
                HttpPost post = (HttpPost) this.request;
                this.httpResponse = this.client.execute(post);

            } else {
                throw new IOException("Invalid instance of HttpUriRequest");
            }
        } catch (IOException e) {
            AdLogger.logWarning("Failed to connect");
            AdLogger.logWarning(e.toString());
        }

    }

    /**
     * ステータスコードを取得する
     *
     * @return ステータスコード
     */
    @Override
    public int getStatusCode() {
        if (this.httpResponse == null) {
            return -1;
        }
        this.statusCode = this.httpResponse.getStatusLine().getStatusCode();

        return this.statusCode;
    }

    /**
     * ステータスメッセージを取得する
     *
     * @return ステータスメッセージ
     */
    @Override
    public String getReasonPhrase() {
        if (this.httpResponse == null) {
            return null;
        }
        this.reasonPhrase = this.httpResponse.getStatusLine().getReasonPhrase();

        return this.reasonPhrase;
    }

    /**
     * HTTPレスポンスヘッダー情報から対応するHTTPヘッダー値を取得する
     *
     */
    @Override
    public void readHeaders() {
        if (this.httpResponse == null) {
            return;
        }

        this.responseHeaders = new HashMap<String, String>();
        for (Header header : this.httpResponse.getAllHeaders()) {
            this.responseHeaders.put(header.getName(), header.getValue());
        }
    }

    /**
     * HTTPレスポンスボディ情報を読み取る
     *
     * @return HTTPレスポンスボディ
     */
    @Override
    public String readBody() {
        if (this.httpResponse == null || this.httpResponse.getEntity() == null) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            String line = null;

            // readLine strips line breaks, so a body of "a", newline, "b" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            // On a read error the field keeps its earlier value (null on first use), and that
            // value is returned.
            this.responseBody = buffer.toString();

        } catch (IOException e) {
            AdLogger.logWarning("Invalid Response Body");
            AdLogger.logWarning(e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AdLogger.logWarning("Failed to close reader");
                    AdLogger.logWarning(e.toString());
                }
            }
        }

        return this.responseBody;
    }

    /**
     * HTTPリクエストを終了する
     *
     */
    @Override
    public void close() {
        // Releases the client's connections; createClient must have run first.
        this.client.getConnectionManager().shutdown();
    }

    /**
     * HttpResponse2にレスポンス情報をすべて格納する
     *
     */
    @Override
    public HttpResponse2 toResponseData() {
        // Reports only what the read steps stored; skipping getStatusCode or getReasonPhrase
        // leaves -1 or null here.
        HttpResponse2 response = new HttpResponse2();
        response.setStatusCode(this.statusCode);
        response.setReasonPhrase(this.reasonPhrase);
        response.setHeaders(this.responseHeaders);
        response.setBody(this.responseBody);

        return response;
    }

    /**
     * HTTPヘッダー値をセットする
     * Authorizationヘッダーの値はマスクしてログ出力する
     *
     * @param name  ヘッダー名
     * @param value ヘッダー値
     */
    private void setHeader(String name, String value) {
        this.request.setHeader(name, value);

        // Authorization values are logged with everything from position AUTH_MASK_OFFSET + 8
        // onward replaced by asterisks; the request itself carries the unmasked value.
        AdLogger.logInfo(name + " : "
                + ((name.equals("Authorization")) ? StringMasker.maskString(value, AUTH_MASK_OFFSET + 8) : value));
    }
}
