/*
 * Bounds an in-memory map from string keys to cached content entries by the LruCache size limit,
 * and tells an optional callback each time an entry is pushed out to make room. An initialized
 * flag is stored for callers to set and read.
 */
package jp.obdanor.simeji.cloudinput;

import android.support.v4.util.LruCache;

import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.simeji.database.SimejiContent;

public class CloudLruCache extends LruCache<String, SimejiContent.CacheContent> {
    private CloudLruCacheCallback mCallback;
    private boolean mIsInitialized;
    /**
     * 在指定内存大小内使用，不超过该内存大小
     */
    public CloudLruCache(int maxSize, CloudLruCacheCallback callback) {
        super(maxSize);
        this.mCallback=callback;
    }

    /**
     * Only evictions reach the callback; removals through remove() or replacement through put()
     * arrive with evicted false and are ignored. A null callback just skips the notification.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, SimejiContent.CacheContent oldValue,
            SimejiContent.CacheContent newValue) {
        if (evicted) {
            Logging.D("CloudLruCache", "cache is evicted, key="+key+"size="+size());
            if (this.mCallback!=null) {
                this.mCallback.onCacheEvicted(key, oldValue);
            }

        }
    }

    public void setInitialized(boolean b) {
        this.mIsInitialized=b;
    }

    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    public interface CloudLruCacheCallback {
        void onCacheEvicted(String key, SimejiContent.CacheContent value);
    }
}
