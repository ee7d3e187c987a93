/*
 * ViewPager that takes mostly horizontal drags away from its parent, catches
 * IllegalArgumentException thrown while handling touches, and sets its height to that of its
 * tallest child. ACTION_DOWN records the start point. Each ACTION_MOVE compares horizontal and
 * vertical distance from that point; when the horizontal distance is at least as large, the parent
 * is asked not to intercept. onMeasure measures every child with the pager's own specs and keeps
 * the largest result from measureHeight.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AdViewPager extends ViewPager {

    public AdViewPager(Context context) {
        this(context, null);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float gTouchStartX;
    private float gTouchStartY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gTouchStartX = ev.getX();
                gTouchStartY = ev.getY();
                super.onTouchEvent(ev); // 让ViewPager先处理ACTION_DOWN
                break;
            case MotionEvent.ACTION_MOVE:
                float absX = Math.abs(ev.getX() - gTouchStartX);
                float absY = Math.abs(ev.getY() - gTouchStartY);
                // Ties count as horizontal, so a move of 30 px sideways and 30 px down still
                // blocks the parent.
                if (absX >= absY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        boolean result = false;
        try {
            // If the call throws IllegalArgumentException, the event is reported as not handled.
            result = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int maxHeight = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child != null)
                child.measure(widthMeasureSpec, heightMeasureSpec);
            // A null child still passes through measureHeight, which gives 0 for it unless the
            // mode is EXACTLY.
            int height = measureHeight(heightMeasureSpec, child);
            maxHeight = Math.max(maxHeight, height);
        }
        setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }


    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY returns specSize. Otherwise the child's measured height is used, capped by
        // specSize under AT_MOST. For example, a child of 400 under AT_MOST 300 gives 300, while
        // UNSPECIFIED keeps 400.
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null)
                result = view.getMeasuredHeight();
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
