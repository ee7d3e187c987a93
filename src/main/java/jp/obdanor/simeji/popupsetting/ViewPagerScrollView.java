/*
 * A ScrollView that holds a horizontal pager and decides, for each gesture, whether a drag scrolls
 * vertically here or belongs to its children. The direction is fixed once the drag passes a
 * doubled touch slop, and it is reset on up or cancel.
 */
package jp.obdanor.simeji.popupsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView {

	private boolean isViewPagerScrolling = false;

	private int initMotionX;
	private int initMotionY;
	private int touchSlop;

	public ViewPagerScrollView(Context context) {
		super(context);
		init();
	}

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// The system touch slop is doubled by the shift, so a drag must travel twice the usual
		// distance before its direction is decided.
		touchSlop = configuration.getScaledTouchSlop() << 1;
	}

	// Vertical drags may be intercepted for scrolling; horizontal drags are left to the child pager.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercept = false;
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initMotionX = (int) event.getX();
				initMotionY = (int) event.getY();
				this.isViewPagerScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!this.isViewPagerScrolling) {
					final int deltaX = (int) Math.abs(event.getX() - this.initMotionX);
					final int deltaY = (int) Math.abs(event.getY() - this.initMotionY);
					// With a slop of 16, a move of dx 5, dy 40 defers to ScrollView's own
					// intercept logic. A move of dx 40, dy 5 marks the gesture as horizontal, and
					// every later move returns false until up or cancel.
					if (deltaY > deltaX && deltaY > touchSlop) {
						return super.onInterceptTouchEvent(event);
					} else if (deltaX > deltaY && deltaX > touchSlop) {
						this.isViewPagerScrolling = true;
						return isIntercept;
					}
				} else {
					return isIntercept;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.isViewPagerScrolling = false;
				initMotionX = 0;
				initMotionY = 0;
				break;
			}
			// The base method still sees every other event so that ScrollView keeps its touch
			// tracking current, but its result is ignored and false is returned.
			super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			;
		}
		return isIntercept;
	}


}
