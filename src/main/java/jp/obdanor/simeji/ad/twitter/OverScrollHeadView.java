/*
 * Header view that follows an over-scroll: it slides into sight as the list is pulled and spins a
 * loading icon until it is reset. onOverScroll handles tag 0 while scrolling and tag 2 on reset,
 * and ignores other tags.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class OverScrollHeadView extends FrameLayout implements TweetsListView.OverScrollListener {
	
	public OverScrollHeadView(Context context) {
		super(context);
		init();
	}
	
	public OverScrollHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	ImageView mLoadingIcon;
    private RotateAnimation mAnim;

    private boolean mIsAnimRunning = false;
	
	private void init() {
        mAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setDuration(1000);
        mAnim.setRepeatCount(Animation.INFINITE);
        
        setVisibility(View.GONE);
        
        // Posted so it runs after layout, when getHeight is known; offsetting the content by a
        // full height starts it out of sight.
        post(new Runnable() {
            public void run() {
            	mLoadingIcon = (ImageView) findViewById(R.id.tweets_head_loading_icon);
        		scrollTo(0, -getHeight());
            }
        });

	}

	@Override
	public void onOverScroll(float velocityY, int scrollY, int tag) {
		switch(tag) {
		// scrolling
		case 0:
			if(getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			mLoadingIcon.setVisibility(View.VISIBLE);
			
			// For example, height 80 and scrollY 30 give -50, so the content moves into place as
			// scrollY grows toward the height.
			scrollTo(0, scrollY - getHeight());
			// The flag keeps the animation from restarting on every scroll event, and the reset
			// case clears it.
			if (!mIsAnimRunning) {
				mIsAnimRunning = true;
				if (mLoadingIcon != null) {
	                mLoadingIcon.startAnimation(mAnim);
	            }
			}
			invalidate();
			break;
		// reset
		case 2:
			mLoadingIcon.clearAnimation();
			setVisibility(View.GONE);
			mIsAnimRunning = false;
			break;
		}
	}

}
