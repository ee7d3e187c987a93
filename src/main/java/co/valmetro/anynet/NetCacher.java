package co.valmetro.anynet;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import org.apache.http.Header;

/**
 * Keeps the last successful reply body (as JSON) of each cacheable handler under its key (in a preferences
 * file) and hands it to the handler when attached, before the request returns.
 */
public class NetCacher extends Callback {

    private final SharedPreferences mStore;

    public NetCacher(Context context) {
        mStore = context.getApplicationContext().getSharedPreferences("anynet_cache", Context.MODE_PRIVATE);
    }

    private static String keyOf(NetHandler handler) {
        return handler instanceof ICacheable ? ((ICacheable) handler).getKey() : null;
    }

    public String get(String key) {
        return key == null ? null : mStore.getString(key, null);
    }

    public void clear() {
        mStore.edit().clear().commit();
    }

    @Override
    public void onAttachToHandler(NetHandler handler) {
        String key = keyOf(handler);
        if (key != null) {
            ((ICacheable) handler).hitCache(get(key));
        }
    }

    @Override
    public void onSuccess(NetHandler handler, NetResult result, Object body, Header[] headers, String data) {
        String key = keyOf(handler);
        if (key != null && body != null) {
            mStore.edit().putString(key, JSON.toJSONString(body)).commit();
        }
    }
}
