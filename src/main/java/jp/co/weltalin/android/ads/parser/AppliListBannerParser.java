/*
 * Turns a JSON array of app list banner ads into AppliListBannerData objects, one per element and
 * in array order. Each element yields HTML, an optional banner width and height, an order stored
 * as priority, a status, and a list of package names built from the nested "android_package_name"
 * array. A non-object element at either level makes the whole call fail with JSONException.
 */
package jp.co.weltalin.android.ads.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.AppliListBannerData;
import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppliListBannerParser {
    public static List<BaseAdViewData> parseAppliListBanners(final String json)
            throws JSONException {
        List<BaseAdViewData> adList = new ArrayList<BaseAdViewData>();
        JSONArray ads = new JSONArray(json);
        for (int i = 0; i < ads.length(); i++) {
            adList.add(parseAppliListBanner(ads.getJSONObject(i)));
        }
        return adList;
    }

    private static AppliListBannerData parseAppliListBanner(final JSONObject data)
            throws JSONException {
        AdLogger.logInfo("[ PARSE APPLI LIST BANNER DATA ]");
        AppliListBannerData adData = new AppliListBannerData();

        adData.setHtml(JsonUtil.optString(data, KEY_HTML));
        AdLogger.logInfo("AD html : " + adData.getHtml());
        
        // Width and height come only from image.banner; if either object is missing they are never
        // set.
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
        
        adData.setPriority(JsonUtil.optInt(data, KEY_ORDER));
        AdLogger.logInfo("Order : " + adData.getPriority());

        // The package names are kept in the imageUrls field.
        // [{"package_name":"a.b"},{"package_name":""}] gives ["a.b"], because empty names are
        // skipped, while an entry without "package_name" makes getString throw and aborts the
        // whole parse. When the array is absent, setImageUrls is never called.
        JSONArray packages = JsonUtil.optJSONArray(data, KEY_ANDROID_PACKAGE_NAME);
        if (packages != null) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject packageUrl = packages.getJSONObject(i);
                String url = packageUrl.getString(KEY_PACKAGE_NAME);
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
            adData.setImageUrls(list);
            AdLogger.logInfo("Package name : " + adData.getImageUrls().toString());
        }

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
    private static final String KEY_PACKAGE_NAME = "package_name";
}
