/*
 * Stand-in for the platform's legacy android.net.http.AndroidHttpClient (the org.apache.http.legacy library, which
 * no registry serves): an Apache HttpClient with a user agent, closed with close(). Only HttpUtil's pre-2.2 branch
 * creates it.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
