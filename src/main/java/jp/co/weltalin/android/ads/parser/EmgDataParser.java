/*
 * Parses the ads JSON of an AdResponse into EmgAdData objects keyed by their position value. An
 * empty or null ads string throws JSONException, while an empty array returns null rather than an
 * empty map. Each element carries HTML, an impression URL, a position and a status.
 */
package jp.co.weltalin.android.ads.parser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ads.data.EmgAdData;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmgDataParser {
    public static Map<String, EmgAdData> parseEmgData(AdResponse response) throws JSONException {
        String jsonStr = response.getAds();

        if (TextUtils.isEmpty(jsonStr)) {
            throw new JSONException("AD JSON is null");
        }

        JSONArray array = new JSONArray(jsonStr);

        if (array.length() == 0) {
            return null;
        }

        Map<String, EmgAdData> map = new HashMap<String, EmgAdData>();
        for (int i = 0; i < array.length(); i++) {
            EmgAdData adData = parseEmg(array.getJSONObject(i));
            // The key is the "position" value, which parseEmg stores in the click URL field. With
            // duplicate positions the later element replaces the earlier, so two ads at "top"
            // leave only the second.
            map.put(adData.getClickUrl(), adData);
        }
        return map;
    }

    private static EmgAdData parseEmg(final JSONObject data) throws JSONException {
        AdLogger.logInfo("[ PARSE EMG DATA ]");
        EmgAdData adData = new EmgAdData();

        adData.setHtml(JsonUtil.optString(data, KEY_HTML));
        AdLogger.logInfo("AD Html : " + adData.getHtml());

        adData.setImpsUrl(JsonUtil.optString(data, KEY_IMPS_URL));
        AdLogger.logInfo("Imps url : " + adData.getImpsUrl());

        adData.setClickUrl(JsonUtil.optString(data, KEY_POSITION));
        AdLogger.logInfo("Position : " + adData.getClickUrl());

        adData.setStatus(JsonUtil.optString(data, KEY_STATUS));
        AdLogger.logInfo("Status : " + adData.getStatus());

        return adData;
    }

    private static final String KEY_HTML = "adhtml";
    private static final String KEY_IMPS_URL = "imps_url";
    private static final String KEY_POSITION = "position";
    private static final String KEY_STATUS = "status";
}
