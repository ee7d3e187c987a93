/*
 * Builds the ad request URL, fetches it over HTTP on the calling thread and turns the first ad of
 * the JSON reply into a YdnAdData. A non-null pron produces a predict request that carries the
 * encoded keyword, and a null one produces a display request. Both get the same common parameters
 * from appendUrl. The call blocks, so YdnDataRequestTask runs it from its background thread.
 */
package jp.obdanor.simeji.ad.ydn;

import android.net.Uri;
import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.Random;

import jp.obdanor.simeji.ad.scene.SpecificSceneManager;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.network.SimejiNetClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdnDataParser {

    public static final String TAG = "YdnDataParser";

    public static final String YDN_DOMAIN = "https://stat.ime.example/";

    public static final String YDN_YDN_AD_URL = YDN_DOMAIN + "predict?";

    public static final String YDN_YDN_DISPLAY_URL = YDN_DOMAIN + "display?";


    /**
     * Returns null when the first ad lacks a non-empty title or url; network and JSON exceptions
     * are printed and do not propagate.
     */
    public static YdnAdData getYdnAdData(final String pron, final String sid, String userAgent) {
        String uid = AdUtils.getGoogleAdvertisingIdNotCheck();
        StringBuffer url = new StringBuffer();
        // Only pron goes through Uri.encode; uid, sid and the scene string are appended as they
        // are.
        if (null != pron) {
            url.append(YDN_YDN_AD_URL)
                    .append("uid=" + uid)
                    .append("&sid=" + sid)
                    .append("&pron=" + Uri.encode(pron))
                    .append("&pid=" + SpecificSceneManager.getInstance().getSceneStr(App.instance, GlobalValueUtils.gApp))
                    .append("&app=" + GlobalValueUtils.gApp);
        } else {
            url.append(YDN_YDN_DISPLAY_URL)
                    .append("uid=" + uid)
                    .append("&sid=" + sid)
                    .append("&pid=" + SpecificSceneManager.getInstance().getSceneStr(App.instance, GlobalValueUtils.gApp))
                    .append("&app=" + GlobalValueUtils.gApp);
        }
        Logging.D(TAG, appendUrl(url.toString()));
        Logging.D(TAG, "user agent :" + userAgent);
        YdnAdData data = null;
        try {
            UserLog.addCount(1183);
            String result = SimejiNetClient.getInstance().doHttpGet(appendUrl(url.toString()), userAgent);
            if (result != null) {
                Logging.D(TAG, result);
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    data = new YdnAdData();
                    data.errno = json.optInt("errno");
                    JSONObject jData = json.optJSONObject("data");
                    if (jData != null) {
                        String feedback = optString(jData, "feedback");
                        JSONArray ads = jData.optJSONArray("ads");
                        if (ads != null && ads.length() > 0) {
                            // Only the first ad is read, matching the limit=1 parameter that
                            // appendUrl sends.
                            JSONObject ad = ads.getJSONObject(0);
                            data.url = optString(ad, "url");
                            data.description = optString(ad, "description");
                            data.title = optString(ad, "title");
                            data.sitehost = optString(ad, "sitehost");
                            data.icon = optString(ad, "icon");
                            data.src = ad.optInt("src", -1);
                            // With no rating in the reply, a random value from 4.0 up to but not
                            // including 5.0 is used; for example, nextFloat 0.25 gives 4.25.
                            data.rating = ad.optDouble("rating", 4 + new Random().nextFloat());
                            data.feedback = feedback;
                            // These fields use JSONObject.optString without a fallback, so a
                            // missing key yields an empty string instead of the null the fields
                            // above get.
                            data.actiontext = ad.optString("actiontext");
                            data.banner = ad.optString("banner");
                            data.aid = ad.optString("aid");
                            data.impUrl = ad.optString("imp_url");
                        }
                    }
                    // Also reached when ads is empty or absent, since title is then still null and
                    // null is returned.
                    if (data.title == null || "".equals(data.title) || "".equals(data.url) || data.url == null) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Appends os, limit=1, the app version name and the SDK level to the end of the URL; for
     * example, SDK level 28 adds &system_version=28.
     */
    private static String appendUrl(String oldUrl) {
        StringBuffer newUrl = new StringBuffer();
        newUrl.append(oldUrl);
        newUrl.append("&").append("os").append("=").append("android");
        newUrl.append("&").append("limit").append("=").append("1");
        newUrl.append("&").append("app_version").append("=").append(App.sVersionName);
        newUrl.append("&").append("system_version").append("=").append(Build.VERSION.SDK_INT);
        return newUrl.toString();
    }

    /**
     * Returns null for a missing key or an explicit JSON null, whereas optString without a
     * fallback returns an empty string for a missing key.
     */
    public static String optString(JSONObject target, String element) {
        String ret = null;
        if (!target.isNull(element))
            ret = target.optString(element, null);
        return ret;
    }
}
