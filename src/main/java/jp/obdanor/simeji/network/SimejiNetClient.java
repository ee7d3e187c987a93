/*
 * Gives the process one entry point for HTTP calls. It picks a NetRequest implementation by API
 * level and forwards every call to it. getInstance returns the single eagerly created client, and
 * each helper goes through getRequest, so the transport is built on the first call and reused
 * afterwards.
 */
package jp.obdanor.simeji.network;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SimejiNetClient {

    private SimejiNetClient() {
    }

    /**
     * Marked volatile so the double-checked locking in getRequest makes a fully constructed
     * instance visible to other threads.
     */
    volatile NetRequest netRequest;
    private static final SimejiNetClient client = new SimejiNetClient();

    public static SimejiNetClient getInstance() {
        return client;
    }

    public NetRequest getRequest() {
        if (netRequest == null) {
            synchronized (this) {
                if (netRequest == null) {
                    // API 14 and above get OkhttpNetRequest; older devices fall back to
                    // SimejiNetRequest. The choice is made once and never revisited.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        netRequest = new OkhttpNetRequest();
                    } else {
                        netRequest = new SimejiNetRequest();
                    }
                }
            }
        }
        return netRequest;
    }

    public String doHttpGet(final String url) {
        return getRequest().doHttpGet(url, null, true);
    }

    /**
     * Sends the agent as a single User-Agent header, with SSL verification kept on.
     */
    public String doHttpGet(final String url, final String userAgent) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("User-Agent", userAgent));
        return getRequest().doHttpGet(url, headers, true);
    }

    /**
     * Passes sslCheck as false; the other two GET helpers pass true.
     */
    public String doHttpGetWithoutSslVerify(final String url) {
        return getRequest().doHttpGet(url, null, false);
    }

    public String doHttpPost(String url, List<NameValuePair> paramList) {
        return getRequest().doHttpPost(url, paramList);
    }

    public String postImage(String url, Map<String, String> paramList, String path, String type) {
        return getRequest().postImage(url, paramList, path, type);
    }

    public String postString(String url, String encoded) {
        return getRequest().postString(url, encoded);
    }

}
