/*
 * Fetches the popin list from the server and turns its JSON into PopinData objects. getPopinData
 * builds the request URL with appendUrl, logs a counter and makes a blocking GET through the
 * shared network client; PopinTask calls it from a background task. It then reads the "data"
 * array. appendUrl also builds the list page URL that the web view opens on back.
 */
package jp.obdanor.simeji.ad.popin;

import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.network.SimejiNetClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopinDataParser {

    public static final String URL_HOST = "http://api.example";
    public static final String URL_POPIN = URL_HOST + "/smallapp/keyboardPopin/getPopinList?";
    public static final String URL_POPIN_LIST = URL_HOST + "/smallapp/keyboardPopin/popinList?";

    /**
     * Returns null when the response is null, the body is not a JSON object, or it has no "data"
     * array. An empty array gives an empty list. Missing fields come back as 0 or as empty
     * strings. If an entry is not an object, the resulting exception is caught by the outer
     * handler, and the items read so far are returned.
     */
    public static List<PopinData> getPopinData() {
        List<PopinData> list = null;
        String url = PopinDataParser.appendUrl(URL_POPIN);
        try {
            UserLog.addCount(1182);
            String response = SimejiNetClient.getInstance().doHttpGet(url);
            if (response == null) {
                return null;
            }
            Logging.D("PopinDataParser", response);

            try {
                JSONObject jo = new JSONObject(response);
                if (jo == null) {
                    return null;
                }

                JSONArray array = jo.optJSONArray("data");
                if (array == null) {
                    return null;
                }
                list = new ArrayList<PopinData>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    PopinData data = new PopinData();
                    data.id = object.optInt("id");
                    data.title = object.optString("title");
                    data.icon = object.optString("icon");
                    data.url = object.optString("url");
                    list.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each pair is prefixed with '&', so a base ending in '?' becomes
     * "...?&device_type=android&app_version=<version name>&system_version=19" on API level 19.
     */
    public static String appendUrl(String url){
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        buffer.append("&").append("device_type").append("=").append("android");
        buffer.append("&").append("app_version").append("=").append(App.sVersionName);
        buffer.append("&").append("system_version").append("=").append(Build.VERSION.SDK_INT);
        return buffer.toString();
    }
}
