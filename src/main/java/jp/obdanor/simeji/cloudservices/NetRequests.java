package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.passport.SessionManager;
import com.talrabex.android.input.simeji.App;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.network.SimejiNetClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking requests to the cloud-service server (CloudServicesUrlUtils); call them off the main
 * thread. Replies are {errno, errmsg, data}; errno 0 is success.
 */
public class NetRequests {

    /** errno when the server could not be reached or answered nothing readable. */
    public static final int NET_ERROR = -1;

    public static String MD5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the session token (bduss) when a session is open. */
    public static void addBdussParams(List<NameValuePair> pairs) {
        String bduss = SessionManager.getSessionIDWithoutLogin();
        if (!TextUtils.isEmpty(bduss)) {
            pairs.add(new BasicNameValuePair("bduss", bduss));
        }
    }

    static List<NameValuePair> commonParams(String action) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", action));
        pairs.add(new BasicNameValuePair("device", "android"));
        pairs.add(new BasicNameValuePair("app_version", App.sVersionName));
        pairs.add(new BasicNameValuePair("system_version", Build.VERSION.RELEASE));
        addBdussParams(pairs);
        return pairs;
    }

    static String query(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair.getName()).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        return value == null ? "" : android.net.Uri.encode(value);
    }

    /** The reply as JSON, or null when there was none. */
    static JSONObject post(List<NameValuePair> pairs) {
        return parse(SimejiNetClient.getInstance().doHttpPost(CloudServicesUrlUtils.CLOUD_USER, pairs));
    }

    static JSONObject get(String url) {
        return parse(SimejiNetClient.getInstance().doHttpGet(url));
    }

    private static JSONObject parse(String reply) {
        if (TextUtils.isEmpty(reply)) {
            return null;
        }
        try {
            return new JSONObject(reply);
        } catch (Exception e) {
            return null;
        }
    }

    static int errno(JSONObject reply) {
        return reply == null ? NET_ERROR : reply.optInt("errno", NET_ERROR);
    }

    /**
     * Reports a store purchase to the server, which grants the premium. Returns the errno: 0 when
     * granted, 22 when the purchase was already counted. A grant refreshes the session's VIP data.
     */
    public static int dealPurchase(Context context, Purchase purchase, String type) {
        if (purchase == null) {
            return NET_ERROR;
        }
        List<NameValuePair> pairs = commonParams("purchase");
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("product_id", purchase.getSku()));
        pairs.add(new BasicNameValuePair("order_id", purchase.getOrderId()));
        pairs.add(new BasicNameValuePair("purchase_token", purchase.getToken()));
        pairs.add(new BasicNameValuePair("package_name", purchase.getPackageName()));
        pairs.add(new BasicNameValuePair("purchase_time", String.valueOf(purchase.getPurchaseTime())));
        int errno = errno(post(pairs));
        if (errno == 0) {
            SessionManager.getSession(context).refreshUserInfo();
        }
        return errno;
    }

    /** Asks the server for the free trial of product pid; returns the errno like dealPurchase. */
    public static int dealFreeTrail(Context context, String pid, String source, String type) {
        List<NameValuePair> pairs = commonParams("free_trial");
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("product_id", pid));
        pairs.add(new BasicNameValuePair("source", source));
        int errno = errno(post(pairs));
        if (errno == 0) {
            SessionManager.getSession(context).refreshUserInfo();
        }
        return errno;
    }

    /** The texts of the cloud page, or null. */
    public static CloudTextData getLoginString() {
        JSONObject reply = get(CloudServicesUrlUtils.CLOUD_USER + query(commonParams("text")));
        JSONObject data = errno(reply) == 0 ? reply.optJSONObject("data") : null;
        return data == null ? null : JSON.parseObject(data.toString(), CloudTextData.class);
    }

    /** Image URLs of the cloud page's banners; empty when there are none. */
    public static List<String> getBannerList() {
        List<String> banners = new ArrayList<String>();
        JSONObject reply = get(CloudServicesUrlUtils.CLOUD_USER + query(commonParams("banner")));
        JSONArray data = errno(reply) == 0 ? reply.optJSONArray("data") : null;
        for (int i = 0; data != null && i < data.length(); i++) {
            String url = data.optString(i);
            if (!TextUtils.isEmpty(url)) {
                banners.add(url);
            }
        }
        return banners;
    }
}
