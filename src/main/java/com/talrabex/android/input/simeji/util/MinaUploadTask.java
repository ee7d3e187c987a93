/*
 * Sends each given word's reading and candidate to a remote endpoint on a background thread, one
 * HTTP GET per word, then shows a toast on the UI thread. doInBackground fills the URL template
 * with the URL-encoded stroke and candidate, the stored user id, the app version code and mType.
 * It counts responses whose body is exactly "OK" and reports success if at least one word got one.
 * sendGetRequest builds a fresh client per call and returns the response body or null. setType
 * must be called before execute for a type to be sent.
 */
package com.talrabex.android.input.simeji.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.cymera.openwnn.WnnWord;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MinaUploadTask extends AsyncTask<WnnWord, Void, Boolean> {

    private static final String OK = "OK";

    private static final String TAG = "MinaUploadTask";
    private static final String URL = "https://cloud.ime.example/word?py=%s&word=%s&web=1&uid=%s&version=%d&type=%s";
    private static final String RELEASE_URL = "https://cloud.ime.example/word?py=%s&word=%s&web=1&uid=%s&version=%d&type=%s";
    private static final String TEST_URL = "http://test.ime.example:8000/olimelog/word?py=%s&word=%s&web=1&uid=%s&version=%d&type=%s";
    private Context mContext;
    private boolean mIsMulti;
    /**
     * Stays -1 until setType is called, and is formatted through %s as the text "-1".
     */
    private int mType = -1;

    public MinaUploadTask(Context context, boolean isMulti) {
        mContext = context;
        mIsMulti = isMulti;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected Boolean doInBackground(WnnWord... words) {
        Logging.D(TAG, "doInBackground");
        String userId = SimejiMutiPreference.getUserId(mContext);
        int versionCode = BaiduSimeji.versionCode(mContext);
        String url = "";
        int count = 0;
        for (int index = 0; index < words.length; index++) {
            WnnWord mine = words[index];
            try {
                // Stroke and candidate are encoded as UTF-8 query values; userId is inserted
                // exactly as given.
                url = String.format(URL,
                        URLEncoder.encode(mine.stroke, "UTF-8"),
                        URLEncoder.encode(mine.candidate, "UTF-8"),
                        userId, versionCode, mType);
            } catch (UnsupportedEncodingException e) {
                Logging.E(e.toString());
            }

            // URLEncoder already turns spaces into "+", so this only affects spaces from the
            // unencoded user id.
            url = url.replace(" ", "%20");
            try {
                // A null result or any other body counts as a miss for this word; an exception is
                // logged and the loop moves on to the next word.
                if (OK.equals(sendGetRequest(url))) {
                    count++;
                }
            } catch (Exception e) {
                Logging.E(e.toString());
            }
        }
        // Example: three words with one "OK" reply return true; zero words, or no "OK" at all,
        // return false.
        if (count == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // mIsMulti only picks which success text is shown; failure uses one message in both
            // cases.
            if(mIsMulti) {
                Toast.makeText(mContext, R.string.mina_toast_mutli_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.mina_toast_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.mina_toast_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public  String sendGetRequest(String url) {

        BasicHttpParams httpParams = new BasicHttpParams();
        // The connect and read timeouts are both 5 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);

        HttpClient client = new DefaultHttpClient(httpParams);

        String result = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Connection", "close");
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The body is read only for status 200 with an entity; any other status is logged and
            // null is returned.
            if (response.getStatusLine().getStatusCode() == 200 && entity!=null) {
                result = EntityUtils.toString(entity);
            } else {
                Logging.D(TAG, "sendGetRequest " + response.getStatusLine().getStatusCode());
            }
            // Releases the request after the body has been consumed.
            httpGet.abort();
        }catch (ClientProtocolException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage().toString());
        }catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage().toString());
        }catch (IOException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage().toString());
        }
        catch (Exception e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage().toString());
        }finally{
            // Runs on every path and closes this call's client, since none is reused.
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
