/*
 * Turns pressing and holding this image into a repeating key. On touch down the repeat callback
 * fires once straight away. After 400 ms a handler message starts repeating it every 50 ms. Each
 * message schedules the next one only while the callback returns true. Lifting or cancelling the
 * touch removes any queued message, which ends the chain. The handler is created with no explicit
 * looper, so it runs on the looper of the thread that builds the view.
 */
package com.talrabex.android.input.simeji.symbol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SymbolDeleteView extends ImageView {

    /**
     * This is the only message code the handler reacts to, and removeMessages uses it to stop the
     * repeat chain.
     */
    private static final int MSG_REPEAT = 3;

    /**
     * Both values are in milliseconds: the first repeat comes 400 ms after touch down, then
     * repeats come about 20 times per second.
     */
    private static final int REPEAT_INTERVAL = 50;
    private static final int REPEAT_START_DELAY = 400;

    private OnRepeatCallback mOnRepeatCallback;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new RepeatHandler(this);

    public SymbolDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            setSelected(true);
            // The first delayed repeat is queued before the immediate call, and that call's result
            // is ignored, so the delayed message goes out even if the first callback returns
            // false.
            Message msg = mHandler.obtainMessage(MSG_REPEAT);
            mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
            repeatKey();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setSelected(false);
            setPressed(false);
            // Each repeat schedules only its own successor, so removing the queued message breaks
            // the whole chain.
            mHandler.removeMessages(MSG_REPEAT);
            break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Returns false when no callback is set, which the handler treats as a signal to stop
     * repeating.
     */
    final boolean repeatKey() {
        if (mOnRepeatCallback != null) {
            return mOnRepeatCallback.onRepeat();
        }
        return false;
    }

    public void setOnRepeatCallback(OnRepeatCallback callback) {
        mOnRepeatCallback = callback;
    }

    public interface OnRepeatCallback {
        boolean onRepeat();
    }

    // Keeps firing the repeat callback while the key is held down
    private static class RepeatHandler extends Handler {

        final SymbolDeleteView view;

        RepeatHandler(SymbolDeleteView v) {
            super();
            view = v;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REPEAT:
                // Each message queues at most one follow-up, and only when the callback asks for
                // more.
                if (view.repeatKey()) {
                    Message repeat = Message.obtain(this, MSG_REPEAT);
                    sendMessageDelayed(repeat, REPEAT_INTERVAL);
                }
                break;
            }
        }
    }
}
