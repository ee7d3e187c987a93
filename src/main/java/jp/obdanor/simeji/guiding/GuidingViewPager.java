/*
 * A ViewPager whose swiping can be switched off. While the flag is set, both touch handling and
 * touch interception return false without calling the superclass, so the pager neither claims nor
 * consumes gestures and the events pass on to other views.
 */
package jp.obdanor.simeji.guiding;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GuidingViewPager extends ViewPager {
    // When set, swiping between pages is disabled
    private boolean noScroll = false;

    public GuidingViewPager(Context context) {
        super(context);
    }

    public GuidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return noScroll ? false : super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return noScroll ? false : super.onInterceptTouchEvent(ev);
    }
}
