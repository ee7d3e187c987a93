/*
 * Turns a JSON array of app banner ads into AppliBannerData objects, one per element and in array
 * order, through parseAppliBanner. Every element must be a JSON object, or getJSONObject throws
 * and the whole parse fails with JSONException. Optional fields are read through JsonUtil's opt
 * methods.
 */
package jp.co.weltalin.android.ads.parser;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.AppliBannerData;
import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppliBannerParser {
    public static List<BaseAdViewData> parseAppliBanners(final String json) throws JSONException {
        List<BaseAdViewData> adList = new ArrayList<BaseAdViewData>();
        JSONArray ads = new JSONArray(json);
        for (int i = 0; i < ads.length(); i++) {
            adList.add(parseAppliBanner(ads.getJSONObject(i)));
        }
        return adList;
    }

    private static AppliBannerData parseAppliBanner(final JSONObject data) throws JSONException {
        AdLogger.logInfo("[ PARSE APPLI BANNER DATA ]");
        AppliBannerData adData = new AppliBannerData();

        adData.setHtml(JsonUtil.optString(data, KEY_HTML));
        AdLogger.logInfo("AD html : " + adData.getHtml());
        
        // Width and height are set only when both the "image" object and its nested "banner"
        // object exist; otherwise setWidth and setHeight are never called.
        JSONObject image = JsonUtil.optJSONObject(data, KEY_IMAGE);
        if (image != null) {
            JSONObject banner = JsonUtil.optJSONObject(image, KEY_BANNER);
            if (banner != null) {
                adData.setWidth(JsonUtil.optInt(banner, KEY_WIDTH));
                AdLogger.logInfo("Banner width : " + adData.getWidth());
                adData.setHeight(JsonUtil.optInt(banner, KEY_HEIGHT));
                AdLogger.logInfo("Banner height : " + adData.getHeight());
            }
        }
        
        // The "order" value is stored as the priority.
        adData.setPriority(JsonUtil.optInt(data, KEY_ORDER));
        AdLogger.logInfo("Order : " + adData.getPriority());
        
        // The click URL field holds the Android package name from "android_package_name", not a
        // web address.
        adData.setClickUrl(JsonUtil.optString(data, KEY_ANDROID_PACKAGE_NAME));
        AdLogger.logInfo("Package name : " + adData.getClickUrl());

        adData.setStatus(JsonUtil.optString(data, KEY_STATUS));
        AdLogger.logInfo("Status : " + adData.getStatus());
        return adData;
    }
    
    private static final String KEY_HTML = "adhtml";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ORDER = "order";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_ANDROID_PACKAGE_NAME = "android_package_name";
}
