/*
 * Provides the list of stamp packs available online as a JSON array. The constructor builds a
 * fetch chain that runs from an HTTP GET to a string and then to a JSON array. refresh hands that
 * chain to a background thread, which filters items with isFormatSupported and then sets the data.
 * Lookups read only the cached array, so they return null until that thread finishes.
 */
package jp.obdanor.simeji.stamp.data;

import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.InputStream2StringConverter;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import jp.obdanor.simeji.data.impl.fetchers.HttpGetFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线表情包列表Provider
 */
public class StampOnlineProvider extends AbstractDataProvider<JSONArray> {

    /**
     * Full class name, unlike the downloaded provider's simple name.
     */
    public static final String KEY = StampOnlineProvider.class.getName();

    private static final String STAMP_ONLINE_SERVER_DEBUG =
            "http://build-host.example:8999/smallapp/stamp/android/getStampList";
    private static final String STAMP_ONLINE_SERVER_RELEASE =
            "http://stamp-server.example/smallapp/stamp/android/getStampList";
    public static final String STAMP_ONLINE_SERVER =
            STAMP_ONLINE_SERVER_RELEASE;

    // 当前版本能够接受的格式
    private static final String[] SUPPORT_FORMATS = {"png", "gif"};

    /**
     * Package-private so the fetch thread can call it.
     */
    String2JSONArrayConverter mFetcher;

    public StampOnlineProvider() {
        // The query is fixed at construction and carries the app version code, the SDK level and
        // is_top=0.
        String url = STAMP_ONLINE_SERVER + "?app_version=" + App.sVersionCode
                + "&system_version=" + Build.VERSION.SDK_INT + "&is_top=" + 0;
        HttpGetFetcher inputStreamFetcher = new HttpGetFetcher(url);
        InputStream2StringConverter inputStream2StringConverter = new InputStream2StringConverter(inputStreamFetcher);
        ServerJsonConverter serverJsonConverter = new ServerJsonConverter(inputStream2StringConverter);
        mFetcher = new String2JSONArrayConverter(serverJsonConverter);
    }

    @Override
    public void refresh() {
        // Returns at once; the data arrives when the thread calls setData.
        new StampOnlineFetchThread(this).start();
    }

    //查找表情详情
    public JSONObject findStampByUrl(String pkg) {
        // Matches on the package field, not on a URL.
        JSONObject stamp;
        JSONArray array = obtainData();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    stamp = array.getJSONObject(i);
                    if (stamp.opt("package").equals(pkg)) {
                        return stamp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public JSONObject findStampById(int stampId) {
        JSONObject stamp;
        JSONArray array = obtainData();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    stamp = array.getJSONObject(i);
                    // optInt gives 0 for a missing id, so such items match stampId 0.
                    int id = stamp.optInt("id");
                    if (id == stampId) {
                        return stamp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 当前版本是否支持此格式的表情包<br/>
     * 最起码, 得支持 png
     * @param format 表情包图片格式, 例如: png, gif
     * @return 是否支持
     */
    final boolean isFormatSupported(String format) {
        // The match is exact and case-sensitive, so "PNG" or null counts as unsupported.
        boolean support = false;
        for (String i : SUPPORT_FORMATS) {
            if (i.equals(format)) {
                support = true;
                break;
            }
        }
        return support;
    }

    @Override
    public boolean isDataNeedUpdate() {
        // Treats an empty list the same as no data, so an empty server response keeps asking for
        // an update.
        JSONArray array = obtainData();
        return array == null || array.length() == 0;
    }
}
