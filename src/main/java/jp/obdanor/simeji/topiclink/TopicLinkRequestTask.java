/*
 * Fetches the topic link list with a GET request, parses the JSON reply into TopicLink objects,
 * saves them in preferences and makes TopicLinkManager rebuild its map. The request URL carries
 * the app's version code and the Android release, both fixed once when the class loads. Parsing
 * goes ahead only when the body is non-empty and "errno" is 0. The saved list then replaces the
 * previous one even when "data" is absent, in which case an empty list is stored. A failure before
 * the save is caught and leaves the stored data unchanged, and the task returns null in every
 * case.
 */
package jp.obdanor.simeji.topiclink;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicLinkRequestTask extends AsyncTask<String, Integer, String>{
    public  static final String TAG = "TopicLinkManager";

    /**
     * TopicLinkManager reads and clears the saved list under this same key.
     */
    public  static final  String KEY_TOPIC_LINK_SERVER_DATA = "key_topic_link_server_data";

    /**
     * Built during class initialization, so the version code is looked up once per process and
     * App.instance must already exist.
     */
    private static final String RELEASE_SERVER = "http://link-server.example/smallapp/lp/getLink?device=android&app_version="+ getVersionCode(App.instance) + "&system_version=" + Build.VERSION.RELEASE;

    private static final String REQUEST_SERVER = RELEASE_SERVER;
    private static final String URL = "http://link-server.example/smallapp/lp/getLink?device=android&app_version=";

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    private static int getVersionCode(Context context) {
        int i = 0;
        try {
            int j = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            i = j;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // sendGetRequest gives null for a non-200 status or any error, and the isEmpty check
            // below then skips parsing.
            String res = sendGetRequest(REQUEST_SERVER);
            Logging.D(TAG ,"RequestTask:" + res );
            if (!TextUtils.isEmpty(res)) {
                JSONObject jsonObject = new JSONObject(res);
                if (jsonObject != null) {
                    // getInt throws when "errno" is missing or not numeric; the outer catch then
                    // ends the task without saving.
                    int err_no = jsonObject.getInt("errno");
                    if (err_no == 0) {
                        JSONArray datas = jsonObject.optJSONArray("data");
                        List<TopicLink> topicLinks = new ArrayList<>();
                        if (datas != null) {
                            int len = datas.length();
                            for (int i = 0 ; i < len; i++) {
                                // Entries that are not objects, and objects without a "link"
                                // array, are skipped; a missing "word" becomes "" through
                                // optString.
                                JSONObject data = datas.optJSONObject(i);
                                if (data != null) {
                                    String word = data.optString("word");
                                    JSONArray links = data.optJSONArray("link");
                                    if(links != null) {
                                        List<TopicLink.Link> arr_link = new ArrayList<>();
                                        int link_len = links.length();
                                        for (int j = 0; j < link_len; j++) {
                                            JSONObject linkObject = links.optJSONObject(j);
                                            // Short keys map t to type, w to title and l to path,
                                            // each defaulting to "" when absent. Example:
                                            // {"t":"a","w":"b","l":"c"} gives Link(a, b, c), whose
                                            // key in the manager is "a:::b:::c".
                                            String type = linkObject.optString("t");
                                            String title = linkObject.optString("w");
                                            String path = linkObject.optString("l");
                                            arr_link.add(new TopicLink.Link(type, title, path));
                                        }
                                        topicLinks.add(new TopicLink(word, arr_link));
                                    }
                                }
                            }
                        }
                        // The save must come before init, because init reloads from preferences;
                        // in the reverse order the manager would rebuild from the old list.
                        SimejiPreference.setObject(App.instance, KEY_TOPIC_LINK_SERVER_DATA, topicLinks);
                        TopicLinkManager.getInstance().init();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the body only for status 200 with an entity, otherwise null, including after any
     * caught exception.
     */
    public String sendGetRequest(String url) {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);

        HttpClient httpClient = new DefaultHttpClient(params);
        String response = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            // Asks the server to close the socket after the reply, since this client is shut down
            // after a single request anyway.
            httpGet.setHeader("Connection", "close");
            HttpResponse res = httpClient.execute(httpGet);
            HttpEntity entity = res.getEntity();
            if (res.getStatusLine().getStatusCode() == 200 && entity != null) {
                response = EntityUtils.toString(entity);
            } else {
                Logging.D(TAG ,"sendGetRequest " + res.getStatusLine().getStatusCode());
                response = null;
            }
            // Releases the request's connection once the body has been read into a string.
            httpGet.abort();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logging.D(TAG ,"sendGetRequest " + e.getMessage().toString());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Logging.D(TAG ,"sendGetRequest " + e.getMessage().toString());
        } catch (IOException e) {
            e.printStackTrace();
            Logging.D(TAG ,"sendGetRequest " + e.getMessage().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logging.D(TAG ,"sendGetRequest " + e.getMessage().toString());
        } finally {
            // Runs on every path, shutting down the connection manager of this per-call client.
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }
}
