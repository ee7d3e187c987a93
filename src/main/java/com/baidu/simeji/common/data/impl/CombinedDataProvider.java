package com.baidu.simeji.common.data.impl;

import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.common.data.core.DataObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of providers, each under its key.
 */
public class CombinedDataProvider {

    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Map<String, AbstractDataProvider> mProviders = new HashMap<String, AbstractDataProvider>();

    public void put(String key, AbstractDataProvider provider) {
        synchronized (mProviders) {
            mProviders.put(key, provider);
        }
    }

    public AbstractDataProvider getProvider(String key) {
        synchronized (mProviders) {
            return mProviders.get(key);
        }
    }

    @SuppressWarnings("unchecked")
    public void registerDataObserver(String key, DataObserver observer) {
        AbstractDataProvider provider = getProvider(key);
        if (provider != null) {
            provider.registerDataObserver(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public void unregisterDataObserver(String key, DataObserver observer) {
        AbstractDataProvider provider = getProvider(key);
        if (provider != null) {
            provider.unregisterDataObserver(observer);
        }
    }

    public void refresh(String key) {
        AbstractDataProvider provider = getProvider(key);
        if (provider != null) {
            provider.refresh();
        }
    }

    public void notifyDataChanged(String key) {
        AbstractDataProvider provider = getProvider(key);
        if (provider != null) {
            provider.notifyDataChanged();
        }
    }

    public void recycle() {
        synchronized (mProviders) {
            for (AbstractDataProvider provider : mProviders.values()) {
                provider.recycle();
            }
        }
    }
}
