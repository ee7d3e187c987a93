/*
 * Draws a red dot in the upper-right area of the view while the animation runs.
 */
package com.talrabex.android.input.simeji.framework.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class RedPointAnimation extends AbstractAnimation {
	
	private Paint mPaint;
	
	public RedPointAnimation(View view) {
		super(view);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(255, 81, 81));
	}


	@Override
	public void draw(Canvas canvas) {
		if (mIsInAnimation && mView != null) {
			// For a 100x80 view the dot is centred at (75, 20) with a radius of 10.
			canvas.drawCircle(
					mView.getMeasuredWidth() * 3 / 4,
					mView.getMeasuredHeight() / 4, 
					mView.getMeasuredHeight() / 8, 
					mPaint);
		}
	}

}
