package jp.obdanor.simeji.widget;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * Moves a point along a straight line at constant speed.
 */
public class LinearScroller extends ScrollerCompat {

    protected int mStartX;
    protected int mStartY;
    protected int mDx;
    protected int mDy;
    protected int mCurrX;
    protected int mCurrY;
    protected long mStartTime;
    protected int mDuration;
    protected boolean mFinished = true;
    private boolean mStarted;

    public LinearScroller(Context context) {
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mStartX = startX;
        mStartY = startY;
        mDx = dx;
        mDy = dy;
        mCurrX = startX;
        mCurrY = startY;
        mDuration = Math.max(duration, 1);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mFinished = false;
        mStarted = false;
    }

    /** Where the point stands at t (0..1) of the way. */
    protected void update(float t) {
        mCurrX = mStartX + Math.round(mDx * t);
        mCurrY = mStartY + Math.round(mDy * t);
    }

    @Override
    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        }
        if (!mStarted) {
            mStarted = true;
            performAnimationStart();
        }
        long passed = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
        float t = Math.min(1f, passed / (float) mDuration);
        update(t);
        if (t >= 1f) {
            mFinished = true;
        }
        return true;
    }

    @Override
    public int getCurrX() {
        return mCurrX;
    }

    @Override
    public int getCurrY() {
        return mCurrY;
    }

    @Override
    public int getStartX() {
        return mStartX;
    }

    @Override
    public int getStartY() {
        return mStartY;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }
}
