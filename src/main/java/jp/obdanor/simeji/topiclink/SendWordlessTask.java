/*
 * Sends one word to a fixed reporting endpoint on a background thread. doInBackground reads the
 * first argument and skips empty input. Otherwise it hands the word to sendRequest, which wraps it
 * in a one-field JSON object, Base64-encodes the bytes and POSTs them. The reply body is only
 * logged, and the task returns null in every case. Each request builds and shuts down its own HTTP
 * client, so calls share no connection state.
 */
package jp.obdanor.simeji.topiclink;

import android.os.AsyncTask;
import android.text.TextUtils;

import android.util.Base64;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class SendWordlessTask extends AsyncTask<String, Integer, String> {

    public static final String TAG = "SendWordlessTask";

    private static final String DEBUG_SERVER = "http://debug-server.example:8000/report/c/simeji/android/feedbackLackOfWord";
    private static final String RELEASE_SERVER = "https://stat-server.example/report/c/simeji/android/feedbackLackOfWord";

    /**
     * doInBackground posts only to this endpoint, which is bound to the release URL.
     */
    private static final String REQUEST_SERVER = RELEASE_SERVER;

    @Override
    protected String doInBackground(String... params) {
        // Callers must pass at least one argument, because params[0] is read outside the try
        // block; extra arguments are ignored, and TextUtils.isEmpty treats null as empty, so no
        // request is made for it.
        if (!TextUtils.isEmpty(params[0])) {
            try {
                String res = sendRequest(REQUEST_SERVER, params[0]);
                Logging.D(TAG, "RequestTask:" + res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the body text only for status 200 with an entity; any other status, or any
     * exception, yields null.
     */
    public String sendRequest(String url, String hira) {
        BasicHttpParams params = new BasicHttpParams();
        // Connect and read timeouts are 5000 ms each, so a stalled server ends each phase after
        // about five seconds.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);

        HttpClient httpClient = new DefaultHttpClient(params);
        String response = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            // For hira "abc" the body is the Base64 of {"hira":"abc"}; Base64.DEFAULT also inserts
            // line breaks and a trailing newline.
            String hira_str = "{\"hira\":\"" + hira + "\"}";
            httpPost.setEntity(new ByteArrayEntity(Base64.encode(hira_str.getBytes(), Base64.DEFAULT)));
            HttpResponse res = httpClient.execute(httpPost);
            HttpEntity entity = res.getEntity();
            if (res.getStatusLine().getStatusCode() == 200 && entity != null) {
                response = EntityUtils.toString(entity);
            } else {
                Logging.D(TAG, "sendPostRequest " + res.getStatusLine().getStatusCode());
                response = null;
            }
            httpPost.abort();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendPostRequest " + e.getMessage().toString());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendPostRequest " + e.getMessage().toString());
        } catch (IOException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendPostRequest " + e.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logging.D(TAG, "sendPostRequest " + e.getMessage().toString());
        } finally {
            // Runs whether or not the request threw, closing every connection of this per-call
            // client.
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }
}
