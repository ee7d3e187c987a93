package jp.obdanor.simeji.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A background job with a key. run() calls onRunning(); the listener registered under the same key
 * hears onPreRun before and onPostRun with the result after, both on the main thread. A cancelled
 * job (ThreadManager.cancelBgRun) reports nothing more.
 */
public abstract class SimejiRunnable implements Runnable {

    public interface Listener {
        void onPreRun(String key);

        void onPostRun(String key, Object result);
    }

    private static final Map<String, Listener> sListeners = new HashMap<String, Listener>();

    private static Handler sHandler;

    private volatile String mKey;

    volatile boolean mCancelled;

    public SimejiRunnable() {
        this(null);
    }

    public SimejiRunnable(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /** Changes the key under which the next run reports. */
    public void setKey(String key) {
        mKey = key;
    }

    public abstract Object onRunning();

    public static void registerCallback(String key, Listener listener) {
        synchronized (sListeners) {
            sListeners.put(key, listener);
        }
    }

    public static void unRegisterCallback(String key) {
        synchronized (sListeners) {
            sListeners.remove(key);
        }
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        notifyListener(true, null);
        Object result = onRunning();
        if (!mCancelled) {
            notifyListener(false, result);
        }
    }

    private void notifyListener(final boolean pre, final Object result) {
        final String key = mKey;
        if (key == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Listener listener;
                synchronized (sListeners) {
                    listener = sListeners.get(key);
                }
                if (listener == null || (mCancelled && !pre)) {
                    return;
                }
                if (pre) {
                    listener.onPreRun(key);
                } else {
                    listener.onPostRun(key, result);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler().post(r);
        }
    }

    static synchronized Handler mainHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
