package com.baidu.simeji.common.data.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one provider per key across the screens of the process. The program registers the class
 * of each key at start; the first obtain builds it, and the release that balances the last obtain
 * recycles it.
 */
public class GlobalDataProviderManager {

    private static GlobalDataProviderManager sInstance;

    private final Map<String, Class<? extends CombinedDataProvider>> mClasses = new HashMap<String, Class<? extends CombinedDataProvider>>();
    private final Map<String, CombinedDataProvider> mProviders = new HashMap<String, CombinedDataProvider>();
    private final Map<String, Integer> mCounts = new HashMap<String, Integer>();

    public static synchronized GlobalDataProviderManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataProviderManager();
        }
        return sInstance;
    }

    public synchronized void register(String key, Class<? extends CombinedDataProvider> cls) {
        mClasses.put(key, cls);
    }

    /** Returns the provider of the key, or null when no class is registered for it. */
    public synchronized Object obtainProvider(String key) {
        CombinedDataProvider provider = mProviders.get(key);
        if (provider == null) {
            Class<? extends CombinedDataProvider> cls = mClasses.get(key);
            if (cls == null) {
                return null;
            }
            try {
                provider = cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create the provider of " + key, e);
            }
            mProviders.put(key, provider);
        }
        Integer count = mCounts.get(key);
        mCounts.put(key, count == null ? 1 : count + 1);
        return provider;
    }

    public synchronized void releaseProvider(String key) {
        Integer count = mCounts.get(key);
        if (count == null) {
            return;
        }
        if (count > 1) {
            mCounts.put(key, count - 1);
        } else {
            mCounts.remove(key);
            CombinedDataProvider provider = mProviders.remove(key);
            if (provider != null) {
                provider.recycle();
            }
        }
    }
}
