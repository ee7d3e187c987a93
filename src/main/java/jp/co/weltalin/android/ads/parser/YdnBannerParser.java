/*
 * Parses a JSON array of banner ads into YdnBannerData, one per element in array order, which
 * HtmlBannerViewFactory renders from its HTML, width, height and status. A non-object element
 * makes the whole call throw JSONException. Optional fields are read through JsonUtil's opt
 * methods.
 */
package jp.co.weltalin.android.ads.parser;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.data.YdnBannerData;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * バナー広告にパースするクラスです。
 */
public class YdnBannerParser {

    public static List<BaseAdViewData> parseYdnBanners(final String json) throws JSONException {
        List<BaseAdViewData> adList = new ArrayList<BaseAdViewData>();
        JSONArray ads = new JSONArray(json);
        for (int i = 0; i < ads.length(); i++) {
            adList.add(parseYdnBanner(ads.getJSONObject(i)));
        }
        return adList;
    }

    private static YdnBannerData parseYdnBanner(final JSONObject data) throws JSONException {
        AdLogger.logInfo("[ PARSE YDN BANNER DATA ]");
        YdnBannerData adData = new YdnBannerData();
        
        adData.setHtml(JsonUtil.optString(data, KEY_HTML));
        AdLogger.logInfo("AD html : " + adData.getHtml());
        
        // Width and height come only from image.banner; when either level is missing they are
        // never set. HtmlBannerViewFactory treats a negative width as MATCH_PARENT and a negative
        // height as its default height.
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
        
        // The priority comes from "rank" here, whereas the app banner parsers take it from
        // "order".
        adData.setPriority(JsonUtil.optInt(data, KEY_RANK));
        AdLogger.logInfo("Rank : " + adData.getPriority());

        adData.setStatus(JsonUtil.optString(data, KEY_STATUS));
        AdLogger.logInfo("Status : " + adData.getStatus());
        return adData;
    }

    private static final String KEY_HTML = "adhtml";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_RANK = "rank";
    private static final String KEY_STATUS = "status";
}
