/*
 * Converts the ads JSON in an AdResponse into YJNativeAdData objects, one per array element, each
 * stamped with the response's ad unit id and ad type. parseNativeAds catches every JSONException
 * and returns null, as it does for an empty JSON string, so callers get either a complete list or
 * null, never a partial one. parseNativeAd reads text fields, optional standard and low image
 * variants, an optional imark block, ranking values and URLs, and passes the landing-page URL
 * through escapeUrl.
 */
package jp.co.weltalin.android.ads.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.weltalin.android.ads.data.YJNativeAdData;
import jp.co.weltalin.android.ads.request.aag.AdResponse;
import jp.co.weltalin.android.ads.util.AdLogger;
import jp.co.weltalin.android.ads.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdParser {
    public static ArrayList<YJNativeAdData> parseNativeAds(final AdResponse response) {
        ArrayList<YJNativeAdData> adList = null;
        // Elements are collected in tempList and assigned to adList only after the loop finishes,
        // so a failure on any element discards those already parsed.
        ArrayList<YJNativeAdData> tempList = new ArrayList<YJNativeAdData>();
        String jsonStr = response.getAds();

        if (TextUtils.isEmpty(jsonStr)) {
            AdLogger.logWarning("AD JSON is null");
        } else {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    YJNativeAdData adData = parseNativeAd(array.getJSONObject(i));
                    // Ad unit id and ad type are not read from the element JSON; they come from
                    // the response, so every ad carries the values of the request it belongs to.
                    adData.setAdUnitId(response.getAdUnitId());
                    adData.setAdType(response.getAdType());
                    tempList.add(adData);
                }
                adList = tempList;
            } catch (JSONException e) {
                AdLogger.logWarning("Failed to parse JSON");
                AdLogger.logWarning(e.toString());
            }
        }

        return adList;
    }

    private static YJNativeAdData parseNativeAd(final JSONObject data) throws JSONException {
        AdLogger.logInfo("[ PARSE NATIVE AD DATA ]");
        YJNativeAdData adData = new YJNativeAdData();

        adData.setTitle(JsonUtil.optString(data, KEY_TITLE));
        AdLogger.logInfo("Title : " + adData.getTitle());

        adData.setDescription(JsonUtil.optString(data, KEY_DESCRIPTION));
        AdLogger.logInfo("Description : " + adData.getDescription());

        adData.setDisplayUrl(JsonUtil.optString(data, KEY_DISPLAY_URL));
        AdLogger.logInfo("Display url : " + adData.getDisplayUrl());

        // The standard and low image variants are independent: either may be missing, and its URL,
        // width and height are then left unset.
        JSONObject image = JsonUtil.optJSONObject(data, KEY_IMAGE);
        if (image != null) {
            JSONObject standard = JsonUtil.optJSONObject(image, KEY_STANDARD);
            if (standard != null) {
                adData.setStandardImageUrl(JsonUtil.optString(standard, KEY_URL));
                AdLogger.logInfo("Standard img url : " + adData.getStandardImageUrl());
                adData.setStandardImageWidth(JsonUtil.optInt(standard, KEY_WIDTH));
                AdLogger.logInfo("Standard img width : " + adData.getStandardImageWidth());
                adData.setStandardImageHeight(JsonUtil.optInt(standard, KEY_HEIGHT));
                AdLogger.logInfo("Standard img height : " + adData.getStandardImageHeight());
            }
            JSONObject low = JsonUtil.optJSONObject(image, KEY_LOW);
            if (low != null) {
                adData.setLowImageUrl(JsonUtil.optString(low, KEY_URL));
                AdLogger.logInfo("Low img url : " + adData.getLowImageUrl());
                adData.setLowImageWidth(JsonUtil.optInt(low, KEY_WIDTH));
                AdLogger.logInfo("Low img width : " + adData.getLowImageWidth());
                adData.setLowImageHeight(JsonUtil.optInt(low, KEY_HEIGHT));
                AdLogger.logInfo("Low img height : " + adData.getLowImageHeight());
            }
        }

        // The imark text and opt-out URL are set only when the "imark" object is present.
        JSONObject imark = JsonUtil.optJSONObject(data, KEY_IMARK);
        if (imark != null) {
            adData.setImarkText(JsonUtil.optString(imark, KEY_TEXT));
            AdLogger.logInfo("Imark text : " + adData.getImarkText());
            adData.setImarkOptoutUrl(JsonUtil.optString(imark, KEY_OPTOUT_URL));
            AdLogger.logInfo("Imark optout url : " + adData.getImarkOptoutUrl());
        }
        
        adData.setPrincipal(JsonUtil.optString(data, KEY_PRINCIPAL));
        AdLogger.logInfo("Principal : " + adData.getPrincipal());

        adData.setRank(JsonUtil.optInt(data, KEY_RANK));
        AdLogger.logInfo("Rank : " + adData.getRank());
        
        // app_rating is read as a double, unlike rank and order, which are ints.
        adData.setAppRating(JsonUtil.optDouble(data, KEY_APP_RATING));
        AdLogger.logInfo("Rating : " + adData.getAppRating());
        
        adData.setOrder(JsonUtil.optInt(data, KEY_ORDER));
        AdLogger.logInfo("Order : " + adData.getOrder());
        
        adData.setImpsUrl(JsonUtil.optString(data, KEY_IMPS_URL));
        AdLogger.logInfo("Imps url : " + adData.getImpsUrl());

        // Only the escaped form of lp_url is kept on the ad.
        adData.setLpUrl(escapeUrl(JsonUtil.optString(data, KEY_LP_URL)));
        AdLogger.logInfo("LandingPage url : " + adData.getLpUrl());

        adData.setPackageName(JsonUtil.optString(data, KEY_ANDROID_PACKAGE_NAME));
        AdLogger.logInfo("Package name : " + adData.getPackageName());

        adData.setDesignCode(JsonUtil.optString(data, KEY_DESIGN_CODE));
        AdLogger.logInfo("Design Code : " + adData.getDesignCode());

        adData.setStatus(JsonUtil.optString(data, KEY_STATUS));
        AdLogger.logInfo("Status : " + adData.getAdStatus());

        return adData;
    }

    /**
     * Percent-encodes only three characters and leaves everything else, existing percent signs
     * included, unchanged: "a{b}|c" becomes "a%7Bb%7D%7Cc", and null stays null.
     */
    private static String escapeUrl(String url) {
        if (url == null) {
            return null;
        }
        // replaceAll takes a regular expression, so the braces and pipe must be escaped; an
        // unescaped "|" would match the empty string at every position.
        String escapedUrl = url.replaceAll("\\{", "%7B");
        escapedUrl = escapedUrl.replaceAll("\\}", "%7D");
        escapedUrl = escapedUrl.replaceAll("\\|", "%7C");
        return escapedUrl;
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_DISPLAY_URL = "display_url";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_STANDARD = "standard";
    private static final String KEY_LOW = "low";
    private static final String KEY_IMARK = "imark";
    private static final String KEY_URL = "url";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_TEXT = "text";
    private static final String KEY_OPTOUT_URL = "optout_url";
    private static final String KEY_PRINCIPAL = "principal";
    private static final String KEY_RANK = "rank";
    private static final String KEY_APP_RATING = "app_rating";
    private static final String KEY_ORDER = "order";
    private static final String KEY_IMPS_URL = "imps_url";
    private static final String KEY_LP_URL = "lp_url";
    private static final String KEY_ANDROID_PACKAGE_NAME = "android_package_name";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DESIGN_CODE = "design_code";

}
