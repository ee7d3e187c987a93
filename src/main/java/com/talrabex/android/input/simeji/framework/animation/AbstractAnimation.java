/*
 * Base for badge animations drawn onto a view. startAnimation posts a delayed task that marks the
 * animation as running and invalidates the view, so the subclass's draw paints on the next pass.
 * endAnimation runs the callback once, cancels a start that is still pending and drops the view,
 * so a later start needs updateView first.
 */
package com.talrabex.android.input.simeji.framework.animation;

import android.view.View;

public abstract class AbstractAnimation implements IBadgeAnimation {
	
	public interface Callback {
		public void onAnimationEnd();
	}
	
	protected View mView;
	protected boolean mIsInAnimation;
	private Callback mCallback;
	private Runnable mDelayRunnable;
	
	public AbstractAnimation(View view) {
		mView = view;
	}
	
	public void updateView(View view) {
		mView = view;
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	@Override
	public void startAnimation(int delay) {
		if (mView != null) {
			mDelayRunnable = new Runnable() {
				
				@Override
				public void run() {
					if (mView != null) {
						mIsInAnimation = true;
						mView.invalidate();
					}
				}
			};
			mView.postDelayed(mDelayRunnable, delay);
		}
	}

	@Override
	public void endAnimation() {
		if (mCallback != null) {
			Callback callback = mCallback;
			// The field is cleared before the call, so the callback fires at most once even if it
			// calls endAnimation again.
			mCallback = null;
			callback.onAnimationEnd();
		}
		mIsInAnimation = false;
		if (mView != null && mDelayRunnable != null) {
			mView.removeCallbacks(mDelayRunnable);
		}
		mView = null;
	}

}
