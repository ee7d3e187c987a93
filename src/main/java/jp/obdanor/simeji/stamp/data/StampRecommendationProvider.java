/*
 * Provides recommended stamps, cached in default SharedPreferences for one hour. The constructor
 * loads the last update time, the cached JSON and the saved deletion suffix. refresh publishes the
 * cache when it is fresh and parses; otherwise it fetches by HTTP GET on a new thread, with the
 * deletion suffix added to the query. delete records an id, removes it from the cache, saves both
 * and calls refresh. The lock on this provider covers delete and the write-back after a fetch, so
 * a result fetched before a later delete is thrown away.
 */
package jp.obdanor.simeji.stamp.data;

import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.InputStream2StringConverter;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import jp.obdanor.simeji.data.impl.fetchers.HttpGetFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampRecommendationProvider extends AbstractDataProvider<JSONArray> {
    public static final String KEY = StampRecommendationProvider.class.getName();
    public static final String SERVER = "http://stamp-internal.example:8000/passport/stamp/stamp";

    private static final String SERVER_DEBUG = "http://stamp-internal.example:8000/passport/stamp/stamp";
    private static final String SERVER_RELEASE = "http://stamp-internal.example:8000/passport/stamp/stamp";

    private static final String KEY_STAMP_RECOMMENDATION_LAST_UPDATE_TIME = "key_stamp_recommendation_last_update_time";
    private static final String KEY_STAMP_RECOMMENDATION_CACHE_DATA = "key_stamp_recommendation_data";
    private static final String KEY_STAMP_RECOMMENDATION_DELETE_DATA = "key_stamp_recommendation_delete_data";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final int UPDATE_DATA_INTERVAL = 60 * 60 * 1000;
    String2JSONArrayConverter mFetcher;
    long lastUpdateTime = 0;
    String cache = null;
    /**
     * Query suffix of deleted ids, e.g. "&del_id=7|||12"; it is null until the first delete and is
     * kept in preferences.
     */
    private String delete = null;

    public StampRecommendationProvider() {
        lastUpdateTime = PreferenceManager.getDefaultSharedPreferences(App.instance).getLong(KEY_STAMP_RECOMMENDATION_LAST_UPDATE_TIME, 0);
        cache = PreferenceManager.getDefaultSharedPreferences(App.instance).getString(KEY_STAMP_RECOMMENDATION_CACHE_DATA, null);
        delete = PreferenceManager.getDefaultSharedPreferences(App.instance).getString(KEY_STAMP_RECOMMENDATION_DELETE_DATA, null);
    }

    /**
     * Read before and after a fetch to tell whether a delete happened while the request was
     * running.
     */
    final String getDeletes() {
        return delete;
    }

    @Override
    public void refresh() {
        JSONArray data = null;
        // The cache is used only if it exists and is less than an hour old; a cache saved at time
        // t serves until t + 3,600,000.
        if (cache != null && System.currentTimeMillis() < lastUpdateTime + UPDATE_DATA_INTERVAL) {
            try {
                data = new JSONArray(cache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setData(data);
        }
        // Fetches only when no usable cache was parsed, so a stale or unparsable cache falls
        // through to the network.
        if (data == null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String url = SERVER + "?action=list_rp&device=android&app_version=" + App.sVersionCode + "&system_version=" + Build.VERSION.SDK_INT;

                    String delete = getDeletes();
                    if (delete != null) {
                        // Every id deleted so far goes into the query string of each fetch.
                        url += delete;
                    }
                    mFetcher = new String2JSONArrayConverter(new ServerJsonConverter(new InputStream2StringConverter(new HttpGetFetcher(url))));
                    JSONArray result = mFetcher.fetch();
                    synchronized (StampRecommendationProvider.this) {
                        // A null result leaves the data and cache unchanged. A changed suffix
                        // means delete ran meanwhile and started its own refresh, so this older
                        // result is dropped.
                        if (result != null && TextUtils.equals(delete, getDeletes())) {
                            lastUpdateTime = System.currentTimeMillis();
                            cache = result.toString();
                            PreferenceManager.getDefaultSharedPreferences(App.instance)
                                    .edit()
                                    .putLong(KEY_STAMP_RECOMMENDATION_LAST_UPDATE_TIME, lastUpdateTime)
                                    .putString(KEY_STAMP_RECOMMENDATION_CACHE_DATA, cache)
                                    .commit();
                            setData(result);
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public boolean isDataNeedUpdate() {
        JSONArray data = obtainData();
        // Unlike the list providers, data also counts as stale once the hour has passed.
        return data == null || data.length() == 0 || System.currentTimeMillis() > lastUpdateTime + UPDATE_DATA_INTERVAL;
    }

    /**
     * Synchronized so that the suffix and cache updates cannot interleave with a fetch's
     * write-back.
     */
    public synchronized void delete(final String id) {
        if (!TextUtils.isEmpty(id)) {
            // Deleted ids accumulate as a "&del_id=" query suffix joined by "|||"
            if (delete == null) {
                // The first delete of "7" gives "&del_id=7"; a later delete of "12" gives
                // "&del_id=7|||12".
                delete = "&del_id=";
            } else {
                delete += "|||";
            }
            delete += id;
            if (cache != null) {
                JSONArray data = null;
                try {
                    data = new JSONArray(cache);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    JSONArray update = new JSONArray();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = data.optJSONObject(i);
                        // Keeps every entry whose id differs, so all entries with the deleted id
                        // are removed.
                        if (!id.equals(j.optString("id"))) {
                            update.put(j);
                        }
                    }
                    // Only the cache text changes; lastUpdateTime stays the same, so the one-hour
                    // window is not extended.
                    cache = update.toString();
                }
            }
            PreferenceManager.getDefaultSharedPreferences(App.instance)
                    .edit()
                    .putString(KEY_STAMP_RECOMMENDATION_DELETE_DATA, delete)
                    .putString(KEY_STAMP_RECOMMENDATION_CACHE_DATA, cache)
                    .commit();
            // If the cache is still fresh, the filtered list is published at once; otherwise a
            // fetch starts with the updated suffix.
            refresh();
        }
    }
}
