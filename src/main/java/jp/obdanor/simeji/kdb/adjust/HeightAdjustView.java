/*
 * View that adds one behaviour: after the normal View drawing it hands its canvas to a registered
 * OnHeightAdjustDrawListener, so another object can paint its content.
 */
package jp.obdanor.simeji.kdb.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class HeightAdjustView extends View {
	private OnHeightAdjustDrawListener mOnHeightAdjustDrawListener;

	public void setOnHeightAdjustDrawListener(
			OnHeightAdjustDrawListener onHeightAdjustDrawListener) {
		mOnHeightAdjustDrawListener = onHeightAdjustDrawListener;
	}

	public HeightAdjustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeightAdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightAdjustView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a listener, the view draws only what View itself draws.
		if (mOnHeightAdjustDrawListener != null) {
			mOnHeightAdjustDrawListener.onDraw(canvas);
		}
	}

	/**
	 * Implemented by HeightAdjustPopupWindow, which paints the height-adjust overlay in its
	 * onDraw.
	 */
	public interface OnHeightAdjustDrawListener {
		void onDraw(Canvas canvas);
	}
}
