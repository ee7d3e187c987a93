/*
 * Picks the parser for a raw ads JSON string by its ad type: "premium_banner", "ydn_banner",
 * "appli_banner" or "appli_list_banner". An empty response, empty type or unknown type only logs a
 * warning and yields null rather than an empty list. A JSONException from the chosen parser
 * propagates to the caller.
 */
package jp.co.weltalin.android.ads.parser;

import android.text.TextUtils;

import java.util.List;

import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.util.AdLogger;

import org.json.JSONException;

public class AdParser {
    public static List<BaseAdViewData> parseAds(String adResponse, String adType) throws JSONException {
        List<BaseAdViewData> adList = null;
        if (TextUtils.isEmpty(adResponse)) {
            AdLogger.logWarning("AD JSON is null");
        } else if (TextUtils.isEmpty(adType)) {
            AdLogger.logWarning("AdType is null");
        } else if (adType.equals("premium_banner")) {
            adList = PremiumBannerParser.parsePremiumBanners(adResponse);
        } else if (adType.equals("ydn_banner")) {
            adList = YdnBannerParser.parseYdnBanners(adResponse);
        } else if (adType.equals("appli_banner")) {
            adList = AppliBannerParser.parseAppliBanners(adResponse);
        } else if (adType.equals("appli_list_banner")) {
            adList = AppliListBannerParser.parseAppliListBanners(adResponse);
        } else {
            AdLogger.logWarning("Invalid AdType : " + adType);

        }
        return adList;
    }
}
