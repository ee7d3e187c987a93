package jp.obdanor.simeji.widget;

import android.content.Context;

/**
 * Moves a point along a parabola: evenly across, and vertically with growing speed, as a thrown
 * object falls.
 */
public class ParabolaScroller extends LinearScroller {

    public ParabolaScroller(Context context) {
        super(context);
    }

    @Override
    protected void update(float t) {
        mCurrX = mStartX + Math.round(mDx * t);
        mCurrY = mStartY + Math.round(mDy * t * t);
    }
}
