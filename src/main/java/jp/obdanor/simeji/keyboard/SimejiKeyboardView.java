package jp.obdanor.simeji.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

/**
 * A view that draws a SimejiKeyboard and turns touches into key events for its
 * OnKeyboardActionListener: onPress on touch down, onKey on release over the key (repeated while a
 * repeatable key is held), onLongPress after the long-press time.
 */
public class SimejiKeyboardView extends View {
    /** Debug counter of the keyboards set */
    public static int count = 0;

    /** Receives the keys the view reads. */
    public interface OnKeyboardActionListener {
        void onPress(int primaryCode);

        void onRelease(int primaryCode);

        void onKey(int primaryCode, int[] keyCodes);

        void onText(CharSequence text);
    }

    private static final int REPEAT_START_DELAY = 400;
    private static final int REPEAT_INTERVAL = 50;

    private SimejiKeyboard mKeyboard;
    private OnKeyboardActionListener mListener;
    private boolean mPreviewEnabled = true;
    private Key mCurrentKey;
    private int mCurrentPointerId;
    private boolean mAbortKey;
    private boolean mRepeated;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mKeyTextColor = Color.BLACK;
    private Drawable mKeyBackground;
    private Drawable mFunctionKeyBackground;
    /** Shows a red point on the key that opens the panel, while true */
    private boolean mPanelBadge = false;

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            Key key = mCurrentKey;
            if (key != null && onLongPress(key)) {
                mAbortKey = true;
                releaseCurrentKey();
            }
        }
    };

    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            Key key = mCurrentKey;
            if (key != null && mListener != null) {
                mRepeated = true;
                mListener.onKey(key.codes[0], key.codes);
                mHandler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public SimejiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        updataKeytopColor();
    }

    public SimejiKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        mListener = listener;
    }

    protected OnKeyboardActionListener getOnKeyboardActionListener() {
        return mListener;
    }

    public void setKeyboard(SimejiKeyboard keyboard) {
        mKeyboard = keyboard;
        mCurrentKey = null;
        requestLayout();
        invalidate();
    }

    public SimejiKeyboard getKeyboard() {
        return mKeyboard;
    }

    public boolean setShifted(boolean shifted) {
        if (mKeyboard != null && mKeyboard.setShifted(shifted)) {
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Sets the shift state: 0 off, 1 on, 2 locked.
     */
    public boolean setShifted(int state) {
        return setShifted(state != 0);
    }

    public boolean isShifted() {
        return mKeyboard != null && mKeyboard.isShifted();
    }

    public boolean isPreviewEnabled() {
        return mPreviewEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        mPreviewEnabled = previewEnabled;
    }

    /**
     * Reads the key-top colours and key backgrounds of the current theme again.
     */
    public void updataKeytopColor() {
        Context context = getContext();
        ITheme theme = null;
        try {
            theme = ThemeManager.getInstance().getCurTheme();
        } catch (RuntimeException e) {
            theme = null;
        }
        if (theme != null) {
            mKeyTextColor = theme.getKeyTextColor(context);
            mKeyBackground = theme.getKeyBackground(context, false, false);
            mFunctionKeyBackground = theme.getKeyBackground(context, true, false);
        }
        if (mKeyBackground == null) {
            mKeyBackground = plainKeyBackground(0xFFF4F4F4, 0xFFB8C4D0);
        }
        if (mFunctionKeyBackground == null) {
            mFunctionKeyBackground = plainKeyBackground(0xFFD6DAE0, 0xFF9AA8B6);
        }
        invalidate();
    }

    private static Drawable plainKeyBackground(int normal, int pressed) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressed));
        d.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(pressed));
        d.addState(new int[0], new ColorDrawable(normal));
        return d;
    }

    public void invalidateKeysWithNewKeytopColor() {
        updataKeytopColor();
        invalidateAllKeys();
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    public void invalidateKey(int keyIndex) {
        if (mKeyboard == null) {
            return;
        }
        List<Key> keys = mKeyboard.getKeys();
        if (keyIndex < 0 || keyIndex >= keys.size()) {
            return;
        }
        invalidateKey(keys.get(keyIndex));
    }

    public void invalidateKey(Key key) {
        if (key == null) {
            return;
        }
        invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());
    }

    /**
     * Shows or hides the red point on the panel key (code 5000).
     */
    public void refreshPanelBadgeStatus(boolean show) {
        mPanelBadge = show;
        invalidate();
    }

    /**
     * Closes popups; the keyboard goes back to its released state.
     */
    public void closing() {
        removeMessages();
        releaseCurrentKey();
        mCurrentKey = null;
    }

    private void removeMessages() {
        mHandler.removeCallbacks(mLongPressRunnable);
        mHandler.removeCallbacks(mRepeatRunnable);
    }

    /**
     * Called when a key is held. Returns true if the long press was used; the key then sends no
     * onKey on its release.
     */
    protected boolean onLongPress(Key key) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        int width = mKeyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The layout may give the view another height than its keyboard's (the keyboard height
     * setting): the keys are drawn and touched at this vertical scale.
     */
    private float keyScaleY() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return mKeyboard == null || mKeyboard.getHeight() <= 0 || height <= 0
                ? 1f : (float) height / mKeyboard.getHeight();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int saved = canvas.save();
        canvas.scale(1, keyScaleY(), 0, getPaddingTop());
        for (Key key : mKeyboard.getKeys()) {
            int left = key.x + getPaddingLeft();
            int top = key.y + getPaddingTop();
            Drawable bg = key.functionKey ? mFunctionKeyBackground : mKeyBackground;
            if (bg != null) {
                bg.setState(key.getCurrentDrawableState());
                bg.setBounds(left + 1, top + 1, left + key.width - 1, top + key.height - 1);
                bg.draw(canvas);
            }
            Drawable icon = key.iconNonShadow != null ? key.iconNonShadow : key.icon;
            if (key.label != null && key.label.length() > 0) {
                String label = key.label.toString();
                float size = (label.length() > 1 ? 14 : 20) * density;
                mPaint.setTextSize(Math.min(size, key.height * 0.5f));
                mPaint.setColor(mKeyTextColor);
                float y = top + (key.height - mPaint.ascent() - mPaint.descent()) / 2;
                canvas.drawText(label, left + key.width / 2f, y, mPaint);
            } else if (icon != null) {
                int iw = Math.min(icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : key.width / 2, key.width);
                int ih = Math.min(icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : key.height / 2, key.height);
                int il = left + (key.width - iw) / 2;
                int it = top + (key.height - ih) / 2;
                icon.setBounds(il, it, il + iw, it + ih);
                icon.draw(canvas);
            }
            if (mPanelBadge && key.codes[0] == 5000) {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(left + key.width - 6 * density, top + 6 * density, 3 * density, mPaint);
            }
        }
        canvas.restoreToCount(saved);
    }

    private Key findKey(int x, int y) {
        if (mKeyboard == null) {
            return null;
        }
        List<Key> keys = mKeyboard.getKeys();
        for (int i : mKeyboard.getNearestKeys(x, y)) {
            Key key = keys.get(i);
            if (key.isInside(x, y)) {
                return key;
            }
        }
        return null;
    }

    private void releaseCurrentKey() {
        if (mCurrentKey != null) {
            mCurrentKey.pressed = false;
            invalidateKey(mCurrentKey);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        MotionEvent scaled = MotionEvent.obtain(me);
        Matrix toKeys = new Matrix();
        toKeys.setScale(1, 1 / keyScaleY(), 0, getPaddingTop());
        scaled.transform(toKeys);
        boolean result = onModifiedTouchEvent(scaled, false);
        scaled.recycle();
        return result;
    }

    /**
     * Handles a touch: the key under the touch is pressed on down and sent on up.
     *
     * @param me           the event
     * @param possiblePoly true if the event may come from several pointers
     * @return true if it was used
     */
    public boolean onModifiedTouchEvent(MotionEvent me, boolean possiblePoly) {
        int index = me.getActionIndex();
        int x = (int) me.getX(index) - getPaddingLeft();
        int y = (int) me.getY(index) - getPaddingTop();
        switch (me.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN: {
            removeMessages();
            Key previous = mCurrentKey;
            releaseCurrentKey();
            if (previous != null && mListener != null) {
                if (!mAbortKey && !mRepeated) {
                    if (previous.text != null) {
                        mListener.onText(previous.text);
                    } else {
                        mListener.onKey(previous.codes[0], previous.codes);
                    }
                }
                mListener.onRelease(previous.codes[0]);
            }
            mAbortKey = false;
            mRepeated = false;
            mCurrentKey = findKey(x, y);
            mCurrentPointerId = me.getPointerId(index);
            if (mCurrentKey == null) {
                return true;
            }
            mCurrentKey.pressed = true;
            invalidateKey(mCurrentKey);
            if (mListener != null) {
                mListener.onPress(mCurrentKey.codes[0]);
            }
            if (mCurrentKey.repeatable) {
                mHandler.postDelayed(mRepeatRunnable, REPEAT_START_DELAY);
            }
            mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            Key key = findKey(x, y);
            if (mCurrentKey != null && key != mCurrentKey) {
                mHandler.removeCallbacks(mLongPressRunnable);
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP: {
            if (me.getPointerId(index) != mCurrentPointerId) {
                return true;
            }
            removeMessages();
            Key down = mCurrentKey;
            releaseCurrentKey();
            mCurrentKey = null;
            if (down == null) {
                return true;
            }
            if (mAbortKey) {
                if (mListener != null) {
                    mListener.onRelease(down.codes[0]);
                }
                return true;
            }
            Key key = findKey(x, y);
            if (key == null) {
                key = down;
            }
            if (mListener != null) {
                if (!mRepeated) {
                    if (key.text != null) {
                        mListener.onText(key.text);
                    } else {
                        mListener.onKey(key.codes[0], key.codes);
                    }
                }
                mListener.onRelease(key.codes[0]);
            }
            return true;
        }
        case MotionEvent.ACTION_CANCEL:
            removeMessages();
            releaseCurrentKey();
            if (mCurrentKey != null && mListener != null) {
                mListener.onRelease(mCurrentKey.codes[0]);
            }
            mCurrentKey = null;
            return true;
        default:
            return true;
        }
    }
}
