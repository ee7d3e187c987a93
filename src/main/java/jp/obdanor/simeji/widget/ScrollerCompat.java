package jp.obdanor.simeji.widget;

import android.view.animation.Animation;

/**
 * Common interface over scroller implementations, with optional animation-style start and end
 * callbacks.
 */
public abstract class ScrollerCompat {
	public Animation.AnimationListener mListener;

	public void setAnimationListener(Animation.AnimationListener listener) {
		mListener = listener;
	}

	/**
	 * Notify the AnimationListener of the start of the animation
	 */
	public void performAnimationStart() {
		if (mListener != null) {
			// Listeners receive null as the Animation argument, both here and in
			// performAnimationEnd.
			mListener.onAnimationStart(null);
		}
	}

	/**
	 * Notify the AnimationListener of the end of the animation
	 */
	public void performAnimationEnd() {
		if (mListener != null) {
			mListener.onAnimationEnd(null);
		}
	}

	public abstract boolean computeScrollOffset();

	public abstract int getCurrX();

	public abstract int getCurrY();

	public abstract void startScroll(int startX, int startY, int dx, int dy, int duration);

	public abstract int getStartY();

	public abstract int getStartX();

	public abstract boolean isFinished();
}
