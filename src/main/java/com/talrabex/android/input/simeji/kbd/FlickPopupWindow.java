package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One directional flick popup of the English keyboards: a char or an image on the key's flick
 * background, placed by update(x, y, width, height) in window coordinates and shown by show().
 * The layout's root, or its first TextView, shows the content.
 */
public class FlickPopupWindow extends PopupWindow {

    private static final long DISMISS_DELAY = 100L;

    private final TextView mTextView;
    private char mChar;
    private int mDrawableId;
    private boolean mFlickEnabled = true;
    private int mX;
    private int mY;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public FlickPopupWindow(Context context, int layoutId, Drawable bg, int textColor, boolean isSide) {
        super(context);
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        mTextView = findTextView(content);
        if (mTextView != null) {
            mTextView.setTextColor(textColor);
            mTextView.setGravity(Gravity.CENTER);
        }
        if (bg != null) {
            content.setBackgroundDrawable(bg);
        }
        setContentView(content);
        setBackgroundDrawable(null);
        setTouchable(false);
        setClippingEnabled(false);
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the popup at the place of the last update(); keepPrevious keeps a showing one as it is. */
    public void show(View parent, boolean keepPrevious) {
        getContentView().removeCallbacks(mDismissRunnable);
        if (isShowing()) {
            if (keepPrevious) {
                return;
            }
            dismiss();
        }
        if (parent.getWindowToken() == null) {
            return;
        }
        showAtLocation(parent, Gravity.NO_GRAVITY, mX, mY);
    }

    public void dismissDelay() {
        getContentView().removeCallbacks(mDismissRunnable);
        getContentView().postDelayed(mDismissRunnable, DISMISS_DELAY);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        setWidth(width);
        setHeight(height);
        super.update(x, y, width, height);
    }

    public void setChar(char c) {
        mChar = c;
        mDrawableId = 0;
        if (mTextView != null) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTextView.setText(String.valueOf(c));
        }
    }

    public char getChar() {
        return mChar;
    }

    public void setTextImage(Context context, int imageId) {
        mDrawableId = imageId;
        mChar = 0;
        if (mTextView != null) {
            mTextView.setText("");
            mTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    context.getResources().getDrawable(imageId), null, null);
        }
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public boolean isFlickEnabled() {
        return mFlickEnabled;
    }

    public void setFlickEnabled(boolean enabled) {
        mFlickEnabled = enabled;
    }
}
