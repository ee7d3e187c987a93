/*
 * Fetches i-mobile native ads for one ad slot (mAdMid), limited by a persisted request counter,
 * and turns the received ad into a view. loadAd stops the previous spot. When the frequency check
 * passes, it registers and starts the spot, requests native data and installs a click listener.
 * The data callback stores the first ad in mIMAdData and passes it to mLoadedEvent. buildAdView
 * inflates a layout from mIMAdData, so it relies on a load having delivered data; showAd stamps
 * mAdShowTime, which the click listener uses to log how long the ad was shown.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Iterator;
import java.util.List;

import jp.obdanor.simeji.ad.core.AdMainProvider.ADTYPE;
import jp.obdanor.simeji.ad.report.AdReport;
import jp.obdanor.simeji.ad.report.AdReport.AD_TYPE;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.ImobileSdkAdsNativeAdData;

public class IMobileAdProvider extends AbstractAdProvider {

	/**
	 * Latest ad delivered by the data callback; buildAdView reads it to fill the view and wire
	 * clicks.
	 */
	ImobileSdkAdsNativeAdData mIMAdData;
	/**
	 * -1 means the persisted counter has not been read yet; after the first load the count is kept
	 * in memory.
	 */
	private int count = -1;
	/**
	 * Reread from preferences on every load, so a changed frequency applies from the next call.
	 */
	private int freq = -1;
	
	public IMobileAdProvider(Context context,int adMid) {
		super(context,adMid);
	}

	@Override
	public boolean filter() {
		return mFlag;
	}

	@Override
	public void loadAd() {
		// Stops the spot before a new request; SDK exceptions are printed and do not reach the
		// caller.
		releaseAd();
		try {
			imobileLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void imobileLoad(){
		if(mContext == null){
			return;
		}
		
		if(count < 0){
			count = AdPreference.getInt(mContext, "opt_ad_imb_freq_count_"+mAdMid, 0);
		}
		
		freq = AdPreference.getInt(mContext, "opt_ad_imb_freq_"+mAdMid, 1);
		// Zero or negative frequencies become 1, so the modulo below never divides by zero and
		// every call loads.
		if(freq <= 0){
			freq = 1;
		}
		
		// Loads on every freq-th call. With freq 3 and a stored count of 0, calls one and two
		// raise count to 1 and 2 and skip; call three reaches 3, loads and resets. Only the reset
		// value 0 is written back.
		count++;
		if(count % freq == 0){
			count = 0;
			AdPreference.saveInt(mContext, "opt_ad_imb_freq_count_"+mAdMid, count);
			AdUtils.log("imobile start load.");
			String spotId = AdUtils.getIMobileSpotId(mAdMid);
			ImobileSdkAd.registerSpotInline(mContext,
					"YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID",
					spotId);
			ImobileSdkAd.start(spotId);
		    ImobileSdkAd.getNativeAdData(mContext,spotId,
		            new ImobileSdkAdListener() {
		                @Override
		                public void onNativeAdDataReciveCompleted(List<ImobileSdkAdsNativeAdData> dataList) {
		                	AdUtils.log("imobile onNativeAdDataReciveCompleted.");
		                	// A non-null list is logged as filled even when it is empty, and the
		                	// elapsed request time is logged in every case.
		                	if(dataList != null){
			                	Iterator iterator = dataList.iterator();
			                	// only the first ad of the list is used
		                        if (iterator.hasNext()) {
		                            mIMAdData = (ImobileSdkAdsNativeAdData) iterator.next();
		                            if(mLoadedEvent != null){
		                            	mLoadedEvent.event(mIMAdData);
		                            }
		                        }
		                    	AdUtils.imobileFilledLog(mAdMid);
		                	}
		                    AdUtils.logRequestTime(mAdRequstTime,55);
		                }
		                
		                @Override
		                public void onFailed(FailNotificationReason reason) {
		                	super.onFailed(reason);
		                	AdUtils.log("imobile fail:"+reason.toString());
		                }
		         });
		    // Click listener for the spot: each click logs, sends an AdReport for this slot, drops
		    // the report singleton and logs the time since showAd.
		    ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
		    	@Override
		    	public void onAdCliclkCompleted() {
		    		super.onAdCliclkCompleted();
		    		AdUtils.imobileClickLog(mAdMid);
		    		AdReport.getInstance().setViceMsg("", mAdMid, "").report(AD_TYPE.IMOBILE);
		    		AdReport.destroyInstance();
		    		AdUtils.logShowTime(mAdShowTime,107);
		    	}
		    	
		    });
		    AdUtils.imobileRequestLog(mAdMid);
		    // Taken after the request is issued; the data callback measures elapsed time from it.
		    mAdRequstTime = System.currentTimeMillis();
		} else{
			AdUtils.log("imobile no load("+count+"|"+freq+").");
		}
	}
	
	@Override
	public void showAd(View view) {		
		AdUtils.imobileShowLog(mAdMid); 		
		mAdShowTime = System.currentTimeMillis();
	}

	@Override
	public View buildAdView() {
		int layoutId;
		AdViewBuilder builder = new AdViewBuilder();
		
		// Slots 10095 and 10220 use the search layout with fitAndAddRemove. Slot 10096 uses the
		// panel item layout plus an icon shake animation. Slots 10097, 10143 and 10165 use the
		// store layout, and any other slot falls back to the search layout.
		switch (mAdMid) {
		case 10095:
		case 10220:
			layoutId = R.layout.ad_native_imobile_search;
			break;
		case 10096:
			layoutId = R.layout.fb_native_ad_for_panel_item;
			break;
		case 10097:
		case 10143:
		case 10165:
			layoutId = R.layout.ad_imobile_native_for_store;
			break;
		default:
			layoutId = R.layout.ad_native_imobile_search;
			break;
		}
		builder = builder.from(mContext).setImageWidth(0);
		if(mAdMid == 10096){
			builder = builder.setIconLoadedAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ad_shake_set));
		}
		View view;
		if(mAdMid == 10095 || mAdMid == 10220){
			view = builder.inflate(mIMAdData, layoutId).fitAndAddRemove().getView();
			}else{
				view = builder.inflate(mIMAdData, layoutId).getView();
			}
		if(view != null){		
			// Registers the inflated root as the click target; for slot 10096 the icon view is
			// registered too, so tapping either one counts as an ad click.
			mIMAdData.setClickEvent(view);
			if(mAdMid == 10096){
				if(mIMAdData != null){
					if(view != null){
						View icon = view.findViewById(R.id.nativeAdIcon);
						if(icon != null){
							mIMAdData.setClickEvent(icon);
						}
					}
				}
			}
		}
		return view;
	}

	@Override
	public void releaseAd() {
		try {
			ImobileSdkAd.stop(AdUtils.getIMobileSpotId(mAdMid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initDefaultFlag() {
		// The SDK switch for this slot and the i-mobile type becomes mFlag, which filter returns.
		mFlag = AdUtils.getSDKSwitch(mAdMid, ADTYPE.IMOBILE);
	}

}
