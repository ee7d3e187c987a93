/*
 * Requests YDN ads for one ad slot with YdnDataRequestTask and builds clickable views from them.
 * The task's onPostExecute stores a non-null result in mData and delivers it to mLoadedEvent,
 * which is then cleared. buildAdView inflates a layout from mData and opens its URL on click.
 * showAd sends the impression URL and stamps mAdShowTime, which the click handler uses to log
 * display time.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.core.AdMainProvider.ADTYPE;
import jp.obdanor.simeji.ad.report.AdReport;
import jp.obdanor.simeji.ad.report.AdReport.AD_TYPE;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.ad.ydn.YdnAdData;
import jp.obdanor.simeji.ad.ydn.YdnAdFacade;
import jp.obdanor.simeji.ad.ydn.YdnDataRequestTask;
import jp.obdanor.simeji.util.DensityUtil;

public class YdnAdProvider extends AbstractAdProvider {
	public YdnAdProvider(Context context,int adMid) {
		super(context,adMid);
	}

	/**
	 * Last ad returned by the task; buildAdView, showAd and the click handler all read it.
	 */
	YdnAdData mData;
	@Override
	public boolean filter() {
		return mFlag;
	}

	@Override
	public void loadAd() {
		// Each call starts a new task without releasing an earlier one; releaseAd has nothing to
		// free.
		new YdnDataRequestTask(mContext, null, new YdnDataRequestTask.AsyncTaskListener() {
			
			@Override
			public void onPostExecute(YdnAdData data) {
				if(data != null){
					AdUtils.ydnFilledLog(mAdMid);
					mData = data;
					if(mLoadedEvent != null){
						mLoadedEvent.event(data);
					}
					// Clearing the listener means a later load still stores its data but notifies
					// no one unless mLoadedEvent is set again.
					mLoadedEvent = null;
				}
				// Runs for a null result too, so failed requests still log their duration.
				AdUtils.logRequestTime(mAdRequstTime,83);
			}
		}).startExecute();
		
		AdUtils.ydnRequestLog(mAdMid);
		mAdRequstTime = System.currentTimeMillis();
	}

	@Override
	public void showAd(View view) {	
		// The impression is reported only once data has arrived; the show log and timestamp are
		// recorded either way.
		if(mData != null){
			YdnAdFacade.reportYdnImpression(mData.impUrl);
		}
		AdUtils.ydnShowLog(mAdMid);
		mAdShowTime = System.currentTimeMillis();
	}

	@Override
	public View buildAdView() {
		int layoutId;
		AdViewBuilder builder = new AdViewBuilder();
		int imageWidth = View.MeasureSpec.UNSPECIFIED;
		
		// Search slots use the ydn_ad_in_setting3 layout with fitAndAddRemove. Slots 10097, 10143
		// and 10165 add a remove control, and the first two set an image width of the screen width
		// minus 16 or 32 dp. Unknown slots use the default layout.
		switch (mAdMid) {
		case 10095:
		case 10220:
			layoutId = R.layout.ydn_ad_in_setting3;
			break;
		case 10096:
			layoutId = R.layout.fb_native_ad_for_panel_item;
			break;
		case 10097:
			layoutId = R.layout.fb_native_ad_for_normal_view;
			builder.setHasRemoveAd(true);
			imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 16);
			break;
		case 10143:
			layoutId = R.layout.fb_native_ad_for_normal_view;
			builder.setHasRemoveAd(true);
			imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 32);
			break;
		case 10165:
			layoutId = R.layout.fb_native_ad_for_normal_view;
			builder.setHasRemoveAd(true);
			break;
		default:
			layoutId = R.layout.fb_native_ad_for_default_view;
			break;
		}
		builder = builder.from(mContext).setImageWidth(imageWidth);
		if(mAdMid == 10096){
			builder = builder.setIconLoadedAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ad_shake_set));
		}
		View avb;
		if(mAdMid == 10095 || mAdMid == 10220){
			avb = builder.inflate(mData, layoutId).fitAndAddRemove().getView();
		}else{
			avb = builder.inflate(mData, layoutId).getView();
		}
		if(avb != null){
			avb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the ad through YdnAdFacade with its src and url, then logs the click,
					// reports it and logs the time since showAd.
					YdnAdFacade.openUrl(mContext, mData.src, mData.url);
					AdUtils.ydnClickLog(mAdMid);
					AdReport.getInstance().setViceMsg(mData.url, mAdMid, "").report(AD_TYPE.YDN);
					AdReport.destroyInstance();
					AdUtils.logShowTime(mAdShowTime, 127);
				}
			});
		}
		return avb;
	}

	@Override
	public void releaseAd() {
		
	}

	@Override
	public void initDefaultFlag() {
		mFlag = AdUtils.getSDKSwitch(mAdMid, ADTYPE.YDN);
	}

}
