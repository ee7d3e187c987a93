/*
 * An image button that fires its callback once at touch down and then keeps firing while held.
 * Touch down marks it selected, calls the callback at once and queues a repeat message 400 ms
 * later. Each handled repeat calls the callback again and, if it returned true, queues the next
 * one 50 ms later. Touch up or cancel clears the selected state and removes pending repeats, which
 * ends the chain.
 */
package com.talrabex.android.input.simeji.copy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CopyArrowView extends ImageView {

    public static interface OnArrowRepeatCallback {
        boolean onRepeat(View target);
    }

    private OnArrowRepeatCallback mOnRepeatCallback;

    private static final int REPEAT_START_DELAY = 400;

    private static final int REPEAT_INTERVAL = 50;

    private static final int MSG_REPEAT = 3;

    /**
     * A callback returning false, or no callback at all, ends the repeat chain because no further
     * message is queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_REPEAT:
                    if (repeatKey()) {
                        Message repeat = Message.obtain(this, MSG_REPEAT);
                        sendMessageDelayed(repeat, REPEAT_INTERVAL);
                    }
                    break;
            }
        };
    };

    public CopyArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Example: a hold of 520 ms fires the callback at 0, 400, 450 and 500 ms, and the up
            // event cancels the 550 ms message.
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                Message msg = mHandler.obtainMessage(MSG_REPEAT);
                mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
                repeatKey();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                mHandler.removeMessages(MSG_REPEAT);
                break;
        }
        // Consumes every touch event so the later up or cancel reaches this view and stops the
        // repeats.
        return true;
    }

    final boolean repeatKey() {
        if (mOnRepeatCallback != null) {
            return mOnRepeatCallback.onRepeat(this);
        }
        return false;
    }

    public void setOnRepeatCallback(OnArrowRepeatCallback onRepeatCallback) {
        mOnRepeatCallback = onRepeatCallback;
    }

}
