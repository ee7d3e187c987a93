package jp.obdanor.simeji.image;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drawable of an image at a URL (http, or a local path): it shows the placeholder until its
 * shared URLDrawableState has loaded the image, then the image.
 */
public class URLDrawable extends Drawable implements URLDrawableState.Callback {

    private final URLDrawableState mState;
    private final Resources mResources;
    private Drawable mCurrent;

    public URLDrawable(String url, Resources res, int reqWidth, int reqHeight, boolean saveOnDisk,
                       String outPath, Drawable placeholder) {
        this(createState(url, reqWidth, reqHeight, saveOnDisk, outPath, placeholder), res, placeholder);
    }

    private static URLDrawableState createState(String url, int reqWidth, int reqHeight, boolean saveOnDisk,
                                                String outPath, Drawable placeholder) {
        URLDrawableState state = new URLDrawableState(url, saveOnDisk, outPath, placeholder);
        state.mReqW = reqWidth;
        state.mReqH = reqHeight;
        return state;
    }

    public URLDrawable(URLDrawableState state, Resources res, Drawable defaultDrawable) {
        mState = state;
        mResources = res;
        if (res != null) {
            state.mTargetDensity = res.getDisplayMetrics().densityDpi;
        }
        state.addCallBack(this);
        if (state.mState == URLDrawableState.State.COMPLETE && state.mSuccessed != null) {
            mCurrent = res != null ? state.mSuccessed.newDrawable(res) : state.mSuccessed.newDrawable();
        } else {
            mCurrent = defaultDrawable;
            if (state.mState == URLDrawableState.State.NORMAL || state.mState == URLDrawableState.State.ERROR
                    || state.mState == URLDrawableState.State.CANCELLED) {
                state.mState = URLDrawableState.State.START;
                state.start(res);
            }
        }
    }

    @Override
    public URLDrawableState getConstantState() {
        return mState;
    }

    public void setBeingUsed(boolean used) {
        mState.setBeingUsed(used);
    }

    /** Stops waiting for the image; the load stops when nothing else waits for it. */
    public void cancel() {
        mState.removeCallback(this);
        mState.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCurrent != null) {
            mCurrent.setBounds(getBounds());
            mCurrent.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mCurrent != null) {
            mCurrent.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mCurrent != null ? mCurrent.getIntrinsicWidth() : mState.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mCurrent != null ? mCurrent.getIntrinsicHeight() : mState.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mState.mPaint.setAlpha(alpha);
        if (mCurrent != null) {
            mCurrent.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mCurrent != null) {
            mCurrent.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return mCurrent != null ? mCurrent.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoading(int progress) {
    }

    @Override
    public void onLoadError(int code) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onLoadComplete(Drawable result) {
        if (result != null && mState.mSuccessed != null) {
            mCurrent = mResources != null ? mState.mSuccessed.newDrawable(mResources) : result;
        } else {
            mCurrent = result;
        }
        if (mCurrent != null) {
            mCurrent.setBounds(getBounds());
        }
        Callback callback = getCallback();
        if (callback instanceof View) {
            ((View) callback).requestLayout();
        }
        invalidateSelf();
    }
}
