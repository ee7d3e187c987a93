/*
 * Slides its content sideways with a Scroller to reveal a panel behind it, and shows an overlay
 * while the panel is open. setViews and setBehindMenuWidth must be called before opening. open and
 * close start a 320 ms decelerating scroll, and computeScroll advances it each frame. When
 * scrolling ends with the overlay gone, computeScroll snaps the content back to 0 and calls the
 * panel's onClose.
 */
package com.talrabex.android.input.simeji.kbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.talrabex.android.input.simeji.kbd.behindpanel.KeyboardBehindPannelLayout;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;

public class SlidableKeyboardBase extends FrameLayout {
	/**
	 * This stays -1 until setBehindMenuWidth is called. open() uses it as the slide distance.
	 */
	private int mBehindWidth = -1;
	private final Scroller mScroller;
	private KeyboardOverlayView mOverlay;
	private KeyboardBehindPannelLayout mBehindMenu;

	private static final int DURATION = 320;

	public SlidableKeyboardBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator(1.0f));
	}

	public void setViews(KeyboardBehindPannelLayout behindMenu, KeyboardOverlayView overlay) {
		mOverlay = overlay;
		mBehindMenu = behindMenu;
	}

	public void setBehindMenuWidth(int width) {
		mBehindWidth = width;
	}

	@Override
	public void computeScroll() {
		// computeScroll runs during drawing, so the overlay must be set before the first draw.
		// invalidate schedules the next animation frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		} else if (mOverlay.getVisibility() == GONE) {
			scrollTo(0, 0);
			mBehindMenu.onClose();
		}
	}

	public void open(int startx, int destx) {
		assert(mOverlay!=null && mBehindWidth > 0);
		// Opening the panel marks the "id_mush_room_badge" red point as no longer shown.
		RedPointData pointData = MainProcessRedPointManager.getInstance().getRedPointData("id_mush_room_badge");
		if(pointData!=null && pointData.reallyShow){
			MainProcessRedPointManager.getInstance().saveRedPointsChange(getContext(), "id_mush_room_badge", false);
		}

		mBehindMenu.onOpen();
		// The scroll moves by -destx. With open(), starting at 0 with width 300 ends at scrollX
		// -300, which moves the content right to reveal the panel.
		mScroller.startScroll(startx, 0, -destx, 0, DURATION);
		mOverlay.setVisibility(VISIBLE);
		invalidate();
	}

	public void open() {
		int startx = getScrollX();
		int destx = startx + mBehindWidth;
		open(startx, destx);
	}

	public void close(int startx, int destx) {
		assert(mOverlay!=null && mBehindWidth > 0);
		if(mBehindMenu!=null){
			mBehindMenu.setCloseFlag();
		}
		// Here destx is used as the delta itself. close() passes -startx, so the scroll always
		// ends at 0.
		mScroller.startScroll(startx, 0, destx, 0, DURATION);
		mOverlay.setVisibility(GONE);
		invalidate();
	}

	public void close() {
		int startx = getScrollX();
		int destx = -startx;
		close(startx, destx);
	}

	/**
	 * This stays false during a close animation until the scroll reaches 0.
	 */
	public boolean isClosed(){
		return getScrollX() == 0;
	}

	public void closeToShowNumKeyboard() {
		// Starting from the scroller's current position reverses an animation mid-flight instead
		// of starting from the last drawn scroll position.
		int startx = mScroller.getCurrX();
		int destx = -startx;
		close(startx, destx);
	}
}
