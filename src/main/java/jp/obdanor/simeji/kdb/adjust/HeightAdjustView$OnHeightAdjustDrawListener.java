package jp.obdanor.simeji.kdb.adjust;

import android.graphics.Canvas;

public interface HeightAdjustView$OnHeightAdjustDrawListener {
	/**
	 * Called from HeightAdjustView.onDraw with that view's canvas.
	 */
	void onDraw(Canvas canvas);
}
