/*
 * An animation drawn on a badge and started after a delay in milliseconds.
 */
package com.talrabex.android.input.simeji.framework.animation;

import android.graphics.Canvas;

public interface IBadgeAnimation {
	
	void startAnimation(int delay);
	
	void endAnimation();
	
	void draw(Canvas canvas);
	
}
