/*
 * Base for ad providers. It holds the context, the mid and the registered load and click
 * callbacks, and leaves loading, showing, view building, release and filtering to subclasses.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.view.View;

public abstract class AbstractAdProvider implements IAdProvider{
	
	protected int mAdMid;
	protected IAdEvent mLoadedEvent;
	protected IAdEvent mClickEvent;
	protected Context mContext;
	protected boolean mFlag = true;

    protected long mAdRequstTime = 0;
    protected long mAdShowTime = 0;

	public AbstractAdProvider(Context context, int adMid){
		this.mContext = context;
		this.mAdMid = adMid;
		// This runs the subclass's initDefaultFlag before that subclass's own field initializers,
		// so the override must not depend on them.
		initDefaultFlag();
	}
	
	@Override
	public void registLoadedEvent(IAdEvent evt){
		mLoadedEvent = evt;
	}
	
	@Override
	public void registClickEvent(IAdEvent evt){
		mClickEvent = evt;
	}

	public int getADMid() {
		return mAdMid;
	}
	
	public abstract void initDefaultFlag();
	
	@Override
	public abstract void loadAd();
	
	@Override
	public abstract void showAd(View parentView);

	@Override
    public abstract View buildAdView();
	
	/**
	 * Re-running initDefaultFlag here returns mFlag to its default before new data is used.
	 */
	@Override
	public void updateData(){
		// 重置开关
		initDefaultFlag();
	}
	
	@Override
	public abstract void releaseAd();
	
	@Override
	public abstract boolean filter();
}
