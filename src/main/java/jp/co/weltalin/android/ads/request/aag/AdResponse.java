package jp.co.weltalin.android.ads.request.aag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告サーバーの応答. 本文は
 * {"ad_unit_id", "ad_type", "ads":[...], "install_check":{"value","url"}, "yc", "tc"} で,
 * getAds は ads 配列を JSON 文字列で返す.
 */
public class AdResponse {

    private String adUnitId;
    private String adType;
    private String ads;
    private String installCheckValue;
    private String installCheckUrl;
    private String yc;
    private String tc;

    /**
     * @param body          応答本文
     * @param requestUnitId 本文に ad_unit_id が無い場合に使う広告ユニットID
     * @throws JSONException 本文が JSON オブジェクトでない場合
     */
    public static AdResponse parse(String body, String requestUnitId) throws JSONException {
        JSONObject json = new JSONObject(body);
        AdResponse response = new AdResponse();
        response.adUnitId = json.optString("ad_unit_id", requestUnitId);
        response.adType = json.isNull("ad_type") ? null : json.optString("ad_type");
        JSONArray ads = json.optJSONArray("ads");
        response.ads = ads == null ? null : ads.toString();
        JSONObject installCheck = json.optJSONObject("install_check");
        if (installCheck != null) {
            response.installCheckValue = installCheck.isNull("value") ? null : installCheck.optString("value");
            response.installCheckUrl = installCheck.isNull("url") ? null : installCheck.optString("url");
        }
        response.yc = json.isNull("yc") ? null : json.optString("yc");
        response.tc = json.isNull("tc") ? null : json.optString("tc");
        return response;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAds() {
        return ads;
    }

    public String getInstallCheckValue() {
        return installCheckValue;
    }

    public String getInstallCheckUrl() {
        return installCheckUrl;
    }

    public String getYc() {
        return yc;
    }

    public String getTc() {
        return tc;
    }
}
