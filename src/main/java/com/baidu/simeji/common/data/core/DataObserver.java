package com.baidu.simeji.common.data.core;

/**
 * Told on the main thread each time the data of a provider changes, null included.
 */
public interface DataObserver<T> {
    void onDataChanged(T data);
}
