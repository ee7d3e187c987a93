/*
 * A ViewPager for nesting that lets horizontal scroll views and AdViewPager children keep
 * horizontal drags. It also turns an IllegalArgumentException thrown during touch handling into an
 * unhandled event instead of a crash.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import jp.obdanor.simeji.widget.AdViewPager;

public class SkinHomeSubViewPager extends ViewPager {
    private Context context;

    public SkinHomeSubViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public SkinHomeSubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returning true tells ViewPager that the child can scroll, so the pager does not start its
     * own drag. This holds whatever the drag direction and whether or not the child can actually
     * scroll further.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if ((v instanceof HorizontalScrollView) || (v instanceof AdViewPager)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * The exception is printed and false is returned, so the event counts as not consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same guard for interception: on IllegalArgumentException the pager does not intercept and
     * the child keeps the event.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
