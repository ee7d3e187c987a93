/*
 * Parses a JSON array of premium banner ads into PremiumBannerData, one per element, for
 * ImageBannerViewFactory to display. Several fields are reused for other values: html holds the
 * portrait image URL that the factory wraps in its own page, and the ad unit id holds the
 * impression URL. Width is not read; the factory always lays the banner out with MATCH_PARENT
 * width. A non-object element makes the whole call throw JSONException.
 */
package jp.co.weltalin.android.ads.parser;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.data.PremiumBannerData;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumBannerParser {
    public static List<BaseAdViewData> parsePremiumBanners(final String json) throws JSONException {
        List<BaseAdViewData> adList = new ArrayList<BaseAdViewData>();
        JSONArray ads = new JSONArray(json);
        for (int i = 0; i < ads.length(); i++) {
            adList.add(parsePremiumBanner(ads.getJSONObject(i)));
        }
        return adList;
    }

    private static PremiumBannerData parsePremiumBanner(final JSONObject data) throws JSONException {
        AdLogger.logInfo("[ PARSE PREMIUM BANNER DATA ]");
        PremiumBannerData adData = new PremiumBannerData();

        JSONObject image = JsonUtil.optJSONObject(data, KEY_IMAGE);
        if (image != null) {
            JSONObject banner = JsonUtil.optJSONObject(image, KEY_BANNER);
            if (banner != null) {
                // Attention!!!
                // html set to adData.setHtml only for PremiumBanner!
                adData.setHtml(JsonUtil.optString(banner, KEY_PORTRAIT));
                AdLogger.logInfo("Banner portrait : " + adData.getHtml());
                adData.setHeight(JsonUtil.optInt(banner, KEY_HEIGHT));
                AdLogger.logInfo("Banner height : " + adData.getHeight());
                // The boolean "pr" flag is stored as hasLink.
                adData.setHasLink(JsonUtil.optBoolean(banner, KEY_PR));
                AdLogger.logInfo("Banner pr : " + adData.isHasLink());
            }
        }

        // Only the first link object is used and any further links are ignored. An empty "link"
        // array makes getJSONObject(0) throw, which aborts the whole parse.
        JSONArray links = JsonUtil.optJSONArray(data, KEY_LINK);
        if (links != null) {
            JSONObject url = links.getJSONObject(0);
            // Attention!!!
            // onclick set to adData.setClickUrl only for PremiumBanner!
            adData.setClickUrl(JsonUtil.optString(url, KEY_URL));
            AdLogger.logInfo("Link url : " + adData.getClickUrl());
        }

        // Attention!!!
        // imps_url set to adData.setAdUnitId only for PremiumBanner!
        adData.setAdUnitId(JsonUtil.optString(data, KEY_IMPS_URL));
        AdLogger.logInfo("Imps url : " + adData.getAdUnitId());

        adData.setStatus(JsonUtil.optString(data, KEY_STATUS));
        AdLogger.logInfo("Status : " + adData.getStatus());

        return adData;
    }

    private static final String KEY_IMAGE = "image";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_PORTRAIT = "portrait";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_PR = "pr";
    private static final String KEY_LINK = "link";
    private static final String KEY_URL = "url";
    private static final String KEY_IMPS_URL = "imps_url";
    private static final String KEY_STATUS = "status";
}
