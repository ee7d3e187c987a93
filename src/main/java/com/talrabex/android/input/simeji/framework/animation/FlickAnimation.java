/*
 * Fades a theme-tinted drawable in and out at the centre of a view for two loops, then ends
 * itself. Each draw works out the elapsed time, paints at the matching alpha and invalidates the
 * drawable's bounds to ask for the next frame.
 */
package com.talrabex.android.input.simeji.framework.animation;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

public class FlickAnimation extends AbstractAnimation {
	
	/**
	 * This gives 2250 ms per loop, so the whole animation lasts 4500 ms.
	 */
	private static final int LOOP_TIME = 1500 + 250 + 250 + 250;
	
	private static final int LOOP_COUNT = 2;
	
	private Drawable mFlickDrawable;
	private long mStartTime;
	private boolean mHasInit;
	
	public FlickAnimation(View view, Drawable flickDrawable) {
		super(view);
		mFlickDrawable = flickDrawable;
	}
	
	@Override
	public void endAnimation() {
		mFlickDrawable = null;
		super.endAnimation();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mIsInAnimation && mFlickDrawable != null) {
			// Bounds, tint and start time are set on the first frame drawn rather than at start,
			// once the view has its measured size.
			if (!mHasInit) {
				mHasInit = true;
				// This centres the drawable: a view 100 wide and a drawable 40 wide give left =
				// 30.
				int left = (mView.getMeasuredWidth() - mFlickDrawable.getIntrinsicWidth()) / 2;
				int top = (mView.getMeasuredHeight() - mFlickDrawable.getIntrinsicHeight()) / 2;
				mFlickDrawable.setBounds(
						left, 
						top, 
						mFlickDrawable.getIntrinsicWidth() + left, 
						mFlickDrawable.getIntrinsicHeight() + top);
				ITheme theme = ThemeManager.getInstance().getCurTheme();
				if (theme != null) {
					int color = theme.getCandidatePlusFlickColor(App.instance);
					mFlickDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				} else {
					mFlickDrawable.setColorFilter(null);
				}
				
				mStartTime = System.currentTimeMillis();
			}
			
			long timePassed = System.currentTimeMillis() - mStartTime;
			// Ends at 4500 ms, which also clears the drawable and the view.
			if (timePassed >= LOOP_TIME * LOOP_COUNT) {
				endAnimation();
			} else {
				canvas.save();
				mFlickDrawable.setAlpha(getAlphaAtOffset(timePassed));
				mFlickDrawable.draw(canvas);
				canvas.restore();
				
				mView.postInvalidate(
						mFlickDrawable.getBounds().left, 
						mFlickDrawable.getBounds().top, 
						mFlickDrawable.getBounds().right, 
						mFlickDrawable.getBounds().bottom);
			}
		}
	}

	// Fades in during even half-loops and out during odd ones.
	private int getAlphaAtOffset(long timePassed) {
		// Half-loops last 1125 ms, so at 1500 ms times is 1 and the offset is 375, the ease gives
		// 0.148, and alpha is 255 - 37 = 217.
		long times = timePassed / (LOOP_TIME / 2);
		long offsetBetween = timePassed % (LOOP_TIME / 2);
		int result = 0;
		if (times % 2 == 0) {
			result = (int) (255 * getEaseInOutCubic(offsetBetween, 0, 1, (LOOP_TIME / 2)));
		} else {
			result = (int) (255 - 255 * getEaseInOutCubic(offsetBetween, 0, 1, (LOOP_TIME / 2)));
		}
		return result;
	}
	
	/**
	 * Ease-in-out cubic: it returns startValue at time 0, half the change at the midpoint and
	 * startValue plus changeValue at duration.
	 */
	private float getEaseInOutCubic(float currentTime, float startValue, float changeValue, float duration) {
		if ((currentTime /= duration / 2) < 1) {
			return changeValue / 2 * currentTime * currentTime * currentTime + startValue;
		}
		return changeValue / 2 * ((currentTime -= 2) * currentTime * currentTime + 2) + startValue;
	}
	

}
