package jp.obdanor.simeji.cloudinput;

import jp.obdanor.simeji.database.SimejiContent;

public interface CloudLruCache$CloudLruCacheCallback {
    /**
     * Called only for entries dropped to keep the cache within its size limit.
     */
    void onCacheEvicted(String key, SimejiContent.CacheContent value);
}
