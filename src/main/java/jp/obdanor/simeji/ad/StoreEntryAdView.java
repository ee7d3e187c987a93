/*
 * Store-entry overlay that stays hidden until loadAdView creates an ad provider, checks its
 * filter, inflates the layout and starts a one-second tick. The tick shows a skip text after about
 * two seconds and closes the overlay when time runs out, sooner when a skin_data_downloaded
 * broadcast has arrived. The broadcast receiver is unregistered on arrival, on close and on
 * detach, each wrapped in try/catch because unregistering a receiver that is not registered
 * throws.
 */
package jp.obdanor.simeji.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.ad.core.IAdEvent;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;

public class StoreEntryAdView extends RelativeLayout {
	private AdMainProvider mAdProvider;
	public static final long TIME_LIMIT = 4 * 1000;
    public static final long TIME_OUT = 6 * 1000;
    final public static long ONE_SECOND_INTERVAL = 1 * 1000;
    final public static long SHOW_SKIP_NOW = 1 * 1000;

    /**
     * Elapsed milliseconds counted by the tick, advanced by one second per run.
     */
    long mLastTime;

    View mAdView;
    RelativeLayout mAdLayoutSub;

    TextView mText;
    /**
     * Set by the broadcast receiver; shortens the timeout from TIME_OUT to TIME_LIMIT.
     */
    boolean isLoadFinish = false;

    Handler updateBarHandler;

    TranslateAnimation mTextAnim;

    public StoreEntryAdView(Context context) {
        super(context);
        init();
    }

    public StoreEntryAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoreEntryAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    	// Hidden until loadAdView succeeds.
    	setVisibility(View.GONE);
        updateBarHandler = new Handler();
    }

    public void loadAdView(){
    	// On FROYO and older no provider is created, so the overlay stays hidden.
    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			//新建provider
			mAdProvider = new AdMainProvider(getContext(), 10143);
    	}
		boolean canUse = mAdProvider != null;
		if(canUse) {
			// The provider's filter decides whether this placement may show at all.
			canUse = mAdProvider.filter();
		}
		if(canUse) {
			LayoutInflater.from(getContext()).inflate(R.layout.fb_native_ad_for_store_enter, this);
			setVisibility(View.VISIBLE);
	        // Slides the skip text in from one own width to the right over 500 ms and keeps the
	        // final position.
	        mTextAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
	        mTextAnim.setDuration(500);
	        mTextAnim.setFillAfter(true);
	        mAdLayoutSub = (RelativeLayout) findViewById(R.id.adLayoutSub);
	        mText = (TextView) findViewById(R.id.tv);

	        mText.setVisibility(View.INVISIBLE);
	        mText.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                //跳过
	                UserLog.addCount(App.instance, 2267);
	                closeAd();
	            }
	        });

	        initAdLayout();

	        IntentFilter filter = new IntentFilter();
	        filter.addAction("skin_data_downloaded");
			// Any earlier registration is dropped first so repeated loadAdView calls do not
			// register the receiver twice.
			if (getContext() != null && dataReceiver != null) {
				try {
					getContext().unregisterReceiver(dataReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	        getContext().registerReceiver(dataReceiver,
	                filter);

	        mLastTime = 0;
	        // The first tick runs after one second with mLastTime at 0.
	        updateBarHandler.postDelayed(updateThread, ONE_SECOND_INTERVAL);

	        // Setting a listener makes the layout clickable, so taps on its empty area are
	        // consumed here instead of reaching views behind it.
	        setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {

	            }
	        });
    	}
    }

    private void initAdLayout(){
    	// Landscape or no provider hides the overlay and skips loading.
    	if(mAdProvider == null || Util.isLand(App.instance)){
    		removeView();
    		return;
    	}
    	mAdView = mAdProvider.getDefaultView();
		// A default view, if any, is shown at once; the loaded event below replaces it with the
		// same 8 dp left, top and right margins.
		if(mAdView != null && mAdLayoutSub != null) {
			mAdLayoutSub.removeAllViews();
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			//给广告视图加上左、上、右间隔
			params.setMargins(DensityUtil.dp2px(App.instance, 8.0f), DensityUtil.dp2px(App.instance, 8.0f), DensityUtil.dp2px(App.instance, 8.0f), 0);
			mAdLayoutSub.addView(mAdView, params);
		}
    	mAdProvider.registLoadedEvent(new IAdEvent() {

			@Override
			public void event(Object obj) {
				if(obj instanceof View) {
					mAdView = (View) obj;
		    		if(mAdView != null && mAdLayoutSub != null) {
		    			mAdLayoutSub.removeAllViews();
		    			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    			//给广告视图加上左、上、右间隔
		    			params.setMargins(DensityUtil.dp2px(App.instance, 8.0f), DensityUtil.dp2px(App.instance, 8.0f), DensityUtil.dp2px(App.instance, 8.0f), 0);
		    			mAdLayoutSub.addView(mAdView, params);
		    		}
				}
			}
			
		});
    	//开始加载广告
    	mAdProvider.loadAds();
    }

    private void removeView(){
        setVisibility(View.GONE);
    }

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("skin_data_downloaded")) {
                isLoadFinish = true;
				if (getContext() != null && dataReceiver != null) {
					try {
						getContext().unregisterReceiver(dataReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            }
        }
    };

    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            boolean shouldContinue = true;
            // Trace with data loaded: runs at about 1, 2, 3, 4 and 5 s see mLastTime 0, 1000,
            // 2000, 3000 and 4000, so the skip text appears at 2 s and the overlay closes at 5 s;
            // without the broadcast it closes at 7 s.
            if ((isLoadFinish && mLastTime >= TIME_LIMIT) || (!isLoadFinish && mLastTime >= TIME_OUT)) {
                closeAd();
                shouldContinue = false;
            } else {
                if (mLastTime >= SHOW_SKIP_NOW && mText.getVisibility() != View.VISIBLE) {
                    mText.setVisibility(View.VISIBLE);
                    mText.startAnimation(mTextAnim);
                }
            }
            mLastTime += ONE_SECOND_INTERVAL;
            // After closing, the tick is not posted again.
            if (shouldContinue) {
                updateBarHandler.postDelayed(updateThread, ONE_SECOND_INTERVAL);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick so it no longer runs against a detached view.
        updateBarHandler.removeCallbacks(updateThread);
		if (getContext() != null && dataReceiver != null) {
			try {
				getContext().unregisterReceiver(dataReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    public void closeAd() {
        // Hides with GONE; the view stays in its parent.
        removeView();
		if (getContext() != null && dataReceiver != null) {
			try {
				getContext().unregisterReceiver(dataReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
}
