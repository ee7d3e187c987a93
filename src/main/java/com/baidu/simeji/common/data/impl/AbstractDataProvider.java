package com.baidu.simeji.common.data.impl;

import android.os.Handler;
import android.os.Looper;

import com.baidu.simeji.common.data.core.DataObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one piece of data and tells its observers, on the main thread, whenever it is set.
 * A new observer gets the data held so far, and a refresh starts when the data needs one.
 */
public abstract class AbstractDataProvider<T> {

    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final CopyOnWriteArrayList<DataObserver<T>> mObservers = new CopyOnWriteArrayList<DataObserver<T>>();

    private volatile T mData;

    /** Loads the data anew, and sets it through setData or setDataOnUiThread. */
    public abstract void refresh();

    public boolean isDataNeedUpdate() {
        return mData == null;
    }

    public T obtainData() {
        return mData;
    }

    /** May be called from any thread; the observers are told on the main thread. */
    public void setData(T data) {
        mData = data;
        notifyDataChanged();
    }

    /** Sets the data on the main thread. */
    protected void setDataOnUiThread(final T data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setData(data);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    setData(data);
                }
            });
        }
    }

    public void notifyDataChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            T data = mData;
            for (DataObserver<T> observer : mObservers) {
                observer.onDataChanged(data);
            }
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            });
        }
    }

    public void registerDataObserver(DataObserver<T> observer) {
        if (observer == null || mObservers.contains(observer)) {
            return;
        }
        mObservers.add(observer);
        T data = mData;
        if (data != null) {
            observer.onDataChanged(data);
        }
        if (isDataNeedUpdate()) {
            refresh();
        }
    }

    public void unregisterDataObserver(DataObserver<T> observer) {
        mObservers.remove(observer);
    }

    /** Drops the data and the observers. */
    public void recycle() {
        mObservers.clear();
        mData = null;
    }
}
