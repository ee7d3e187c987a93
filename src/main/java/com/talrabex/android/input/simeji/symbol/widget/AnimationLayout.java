/*
 * Overlay that moves views along scroller paths. showAnimation adds a view at its start margins
 * and registers its scroller. Each computeScroll pass during drawing then moves every registered
 * child so that its centre sits at the scroller's current point. onLayout records the layout's
 * on-screen rectangle, which turns those points, treated as screen-global, into local margins.
 * Views whose scroller has finished are removed together with their map entry.
 */
package com.talrabex.android.input.simeji.symbol.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.widget.ScrollerCompat;

public class AnimationLayout extends RelativeLayout {

    /**
     * Maps each animated child to its scroller; a child with no entry is removed on the next pass.
     */
    private final Map<View, ScrollerCompat> mViewScrollerMap = new HashMap<View, ScrollerCompat>();

    private final Rect mRect = new Rect();

    public AnimationLayout(Context context) {
        super(context);
    }

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showAnimation(View v, ScrollerCompat scroller, int orgX, int orgY) {
        // An already finished scroller would be removed at once, so its view is never added.
        if (scroller.isFinished()) {
            return;
        }

        scroller.performAnimationStart();
        mViewScrollerMap.put(v, scroller);
        RelativeLayout.LayoutParams params = generateDefaultLayoutParams();
        params.leftMargin = orgX;
        params.topMargin = orgY;
        addView(v, params);

        requestLayout();
    }

    @Override
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Kept for computeScroll, which subtracts this rectangle's left and top to turn global
        // coordinates into margins.
        getGlobalVisibleRect(mRect);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        List<View> delList = new ArrayList<View>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }

            ScrollerCompat scroller = mViewScrollerMap.get(view);
            if (scroller == null || scroller.isFinished()) {
                if (scroller != null) {
                    scroller.performAnimationEnd();
                }

                // Removal waits until after the loop, since removing a child now would shift the
                // child indices and skip views.
                delList.add(view);
                continue;
            }

            scroller.computeScrollOffset();

            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            // Centres the view on the current point: at x 300, with a 40-pixel-wide view and a
            // layout left edge of 20, the margin is 300 - 20 - 20 = 260.
            layoutParams.leftMargin = scroller.getCurrX() - view.getMeasuredWidth() / 2 - mRect.left;
            layoutParams.topMargin = scroller.getCurrY() - view.getMeasuredHeight() / 2 - mRect.top;
            view.setLayoutParams(layoutParams);
            // Requests another frame so that computeScroll runs again until every scroller
            // finishes.
            invalidate();
        }

        for (View view : delList) {
            removeView(view);
            mViewScrollerMap.remove(view);
        }
    }

}
