package jp.obdanor.simeji.cloudservices;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the cloud dictionary list and switches single dictionaries on or off. The requests run on
 * their own thread; the listener is called on the main thread.
 */
public class CloudServicesDataParser {

    public interface CloudDataListener {
        /** cList is empty when the list could not be loaded. */
        void onResult(String fileName, String version, LinkedList<CloudDataListItem> cList);

        void onUpdateCloudItemResult(String fileName, String version, boolean status, CloudDataListItem item);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * sessionId is the session token (null when logged out); loginType is handed back unchanged.
     */
    public static void getCloudDataAsync(final String sessionId, final String loginType,
                                         final CloudDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> pairs = NetRequests.commonParams("dictlist");
                if (!TextUtils.isEmpty(sessionId)) {
                    pairs.add(new BasicNameValuePair("bduss", sessionId));
                }
                final LinkedList<CloudDataListItem> list = parseList(NetRequests.get(
                        CloudServicesUrlUtils.NOLOGIN_DICT_LIST_DOMAIN + NetRequests.query(pairs)));
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(sessionId, loginType, list);
                    }
                });
            }
        }, "CloudDictList").start();
    }

    /** Asks the server to set item.status for item.id. */
    public static void updateCloudItemStatus(final CloudDataListItem item, final String sessionId,
                                             final String loginType, final CloudDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> pairs = NetRequests.commonParams("dictstatus");
                pairs.add(new BasicNameValuePair("dict_id", item.id));
                pairs.add(new BasicNameValuePair("status", String.valueOf(item.status)));
                final boolean success = NetRequests.errno(NetRequests.post(pairs)) == 0;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateCloudItemResult(sessionId, loginType, success, item);
                    }
                });
            }
        }, "CloudDictStatus").start();
    }

    static LinkedList<CloudDataListItem> parseList(JSONObject reply) {
        LinkedList<CloudDataListItem> list = new LinkedList<CloudDataListItem>();
        JSONArray data = NetRequests.errno(reply) == 0 ? reply.optJSONArray("data") : null;
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            CloudDataListItem item = new CloudDataListItem();
            item.id = obj.optString("id");
            item.status = obj.optInt("status");
            item.title = obj.optString("title");
            item.word_count = obj.optString("word_count");
            item.desc = obj.optString("desc");
            item.example = obj.optString("example");
            list.add(item);
        }
        return list;
    }
}
