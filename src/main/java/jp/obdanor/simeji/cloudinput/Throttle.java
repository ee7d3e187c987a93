package jp.obdanor.simeji.cloudinput;

import android.os.Handler;
import android.os.SystemClock;

import com.talrabex.android.input.simeji.util.Logging;

/**
 * Gathers events and runs one callback for them: the callback runs on the handler minTimeout
 * after the last event, but never later than maxTimeout after the first event it gathers. Used to
 * batch log writes.
 */
public class Throttle {

    private final String mName;
    private final Runnable mCallback;
    private final Handler mHandler;
    private final int mMinTimeout;
    private final int mMaxTimeout;

    private final Object mToken = new Object();
    private long mFirstEventTime = -1;
    private int mPendingEvents = 0;

    private final Runnable mFire = new Runnable() {
        @Override
        public void run() {
            int events;
            synchronized (Throttle.this) {
                events = mPendingEvents;
                mPendingEvents = 0;
                mFirstEventTime = -1;
            }
            Logging.D("Throttle", mName + " fires for " + events + " events");
            mCallback.run();
        }
    };

    public Throttle(String name, Runnable callback, Handler handler, int minTimeout, int maxTimeout) {
        mName = name;
        mCallback = callback;
        mHandler = handler;
        mMinTimeout = minTimeout;
        mMaxTimeout = Math.max(minTimeout, maxTimeout);
    }

    /**
     * Records count more events and (re)schedules the callback.
     */
    public synchronized void onEvent(int count) {
        long now = SystemClock.uptimeMillis();
        mPendingEvents += count;
        if (mFirstEventTime < 0) {
            mFirstEventTime = now;
        }
        long runAt = Math.min(now + mMinTimeout, mFirstEventTime + mMaxTimeout);
        mHandler.removeCallbacksAndMessages(mToken);
        mHandler.postAtTime(mFire, mToken, runAt);
    }
}
