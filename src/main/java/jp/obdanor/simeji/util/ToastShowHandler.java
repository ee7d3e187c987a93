package jp.obdanor.simeji.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;

/**
 * Shows toasts on the main thread, one at a time. setShowTime, called right after showToast, cuts
 * that toast short after the given milliseconds.
 */
public class ToastShowHandler {

    private static ToastShowHandler sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Toast mToast;

    private long mShowTime;

    public static synchronized ToastShowHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ToastShowHandler();
        }
        return sInstance;
    }

    public void setShowTime(long showTime) {
        mShowTime = showTime;
    }

    public void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show(App.instance.getString(resId));
            }
        });
    }

    public void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show(text);
            }
        });
    }

    private void show(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        final Toast toast = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT);
        mToast = toast;
        toast.show();
        if (mShowTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, mShowTime);
            mShowTime = 0;
        }
    }
}
