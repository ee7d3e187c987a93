/*
 * Loads Yahoo native ads for one ad slot through YJNativeAdClient, limited by a persisted request
 * counter, and builds and decorates their views. loadAd destroys the previous client. When the
 * frequency check passes, it creates a client whose listener stores the next ad in mData and hands
 * it to mLoadedEvent. buildAdView inflates a layout from mData. Given the resulting
 * AdViewBuilder.AdView, showAd wires the landing-page click and overlays an info mark that opens
 * the opt-out URL. Each stage passes a step code to AdUtils.yahooLog: 0 request, 1 filled, 2
 * shown, 3 ad click, 4 mark click.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.core.AdMainProvider.ADTYPE;
import jp.obdanor.simeji.ad.report.AdReport;
import jp.obdanor.simeji.ad.report.AdReport.AD_TYPE;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.util.DensityUtil;
import jp.co.weltalin.android.ads.YJAdRequestListener;
import jp.co.weltalin.android.ads.YJNativeAdClient;
import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import jp.co.weltalin.android.ads.data.YJNativeAdData;

public class YahooAdProvider extends AbstractAdProvider {
	
	/**
	 * Ad taken from mClient in onLoaded; buildAdView and both click handlers in showAd read it.
	 */
	YJNativeAdData mData;
	/**
	 * Kept so that onLoaded can pull the ad and releaseAd can destroy the client before the next
	 * load.
	 */
	YJNativeAdClient mClient;
	
	/**
	 * -1 until the persisted counter is read on the first load; later calls count in memory.
	 */
	private int count = -1;
	private int freq = -1;
	
	public YahooAdProvider(Context context,int adMid) {
		super(context,adMid);
	}

	@Override
	public boolean filter() {
		// Returns true regardless of mFlag.
		return true;
	}

	@Override
	public void loadAd() {
		releaseAd();
		// For slot 10143, any earlier client is released and no Yahoo ad is requested.
		if(mAdMid == 10143){
			return;
		}
		
		if(count < 0){
			count = AdPreference.getInt(mContext, "opt_ad_yahoo_freq_count"+mAdMid, 0);
		}
		
		freq = AdPreference.getInt(mContext, "opt_ad_yahoo_freq_"+mAdMid, 1);
		// A frequency below 1 is treated as 1, so the modulo is safe and every call loads.
		if(freq <= 0){
			freq = 1;
		}
		
		// With freq 2 and a stored count of 0, the first call leaves count at 1 and skips; the
		// second reaches 2, loads and resets to 0. Only that reset is saved.
		count++;
		if(count % freq == 0){
			count = 0;
			AdPreference.saveInt(mContext, "opt_ad_yahoo_freq_count"+mAdMid, count);
			mClient = new YJNativeAdClient(mContext,AdUtils.getYahooAdUnitID(mAdMid));
			mClient.setYJAdRequestListener(new YJAdRequestListener() {
				
				@Override
				public void onLoaded() {
					AdUtils.log("Yahoo onLoaded.");
					if(mClient != null){
						if (mClient.hasNext()) {
							mData = mClient.next();
							if(mData != null){
								// mData is replaced by whatever the client returns, but only an ad
								// whose status equals "isad" is delivered to mLoadedEvent and
								// logged as filled.
								if ("isad".equals(mData.getAdStatus())) {
									AdUtils.log("Yahoo data filled.");
									if(mLoadedEvent != null){
										mLoadedEvent.event(mData);
									}
									AdUtils.yahooLog(mAdMid, 1);
								}
							}
						}
					}
				}

				@Override
				public void onNotExistAvailableAd() {
					AdUtils.log("Yahoo onNotExistAvailableAd");
				}
				
				@Override
				public void onFailed(YJAdSdkErrorInfo error) {
					AdUtils.log("Yahoo onFailed:"+error.getMessage());
				}
			});
			mClient.loadAd();
			AdUtils.yahooLog(mAdMid, 0);
		}else{
			AdUtils.log("Yahoo no load("+count+"|"+freq+").");
		}
	}
	
	@Override
	public void showAd(View view) {
		// Views not built as AdViewBuilder.AdView get no click handling, no mark and no show log.
		if(view instanceof AdViewBuilder.AdView){
			AdViewBuilder.AdView adView = (AdViewBuilder.AdView) view;
			adView.mMainAdView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  Intent intent =  
			                    new Intent(Intent.ACTION_VIEW, Uri.parse(mData.getLpUrl())); 
			                    // The new-task flag lets startActivity work when mContext is not
			                    // an Activity.
			                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			                    mContext.startActivity(intent); 
			                    AdUtils.yahooLog(mAdMid, 3);
			                    AdReport.getInstance().setViceMsg(mData.getLpUrl(), mAdMid, "").report(AD_TYPE.YAHOO);
			                    AdReport.destroyInstance();
				}
			});
			
			// The mark shows the ad's mark text, or an empty string when that is null, pinned to
			// the bottom right of the ad with a 4 dp right margin; its image appears only when the
			// ad supplies one.
			View markView = LayoutInflater.from(mContext).inflate(R.layout.ad_mark_textview,null);
			TextView content = (TextView)markView.findViewById(R.id.text);
			content.setText(mData.getImarkText() == null?"":mData.getImarkText());
			markView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  Intent intent =  
			                    new Intent(Intent.ACTION_VIEW, Uri.parse(mData.getImarkOptoutUrl())); 
			                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			                    mContext.startActivity(intent); 
			                    AdUtils.yahooLog(mAdMid, 4);
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.setMargins(0, 0, DensityUtil.dp2px(mContext,4), 0);
			markView.setLayoutParams(params);
			if(mData.getImarkImage() != null){
				ImageView imageView = (ImageView) markView.findViewById(R.id.markinfo);
				imageView.setImageBitmap(mData.getImarkImage());
				imageView.setVisibility(View.VISIBLE);
			}
			adView.addView(markView);
			AdUtils.yahooLog(mAdMid, 2);
		}
	}

	@Override
	public View buildAdView() {
		int layoutId;
		AdViewBuilder builder = new AdViewBuilder();
		int imageWidth = View.MeasureSpec.UNSPECIFIED;
		
		switch (mAdMid) {
		case 10095:
		case 10220:
			layoutId = R.layout.ad_native_yahoo_search;
			break;
		case 10096:
			layoutId = R.layout.fb_native_ad_for_panel_item;
			break;
		case 10097:
			layoutId = R.layout.fb_native_ad_for_normal_view;
			builder.setHasRemoveAd(true);
			// Image width is the screen width minus a 16 dp margin here and a 32 dp margin for
			// 10143. For example, if dp2px turns 16 dp into 48 px, a 1080 px screen gives 1032 px.
			// Other slots pass MeasureSpec.UNSPECIFIED, which is 0.
			imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 16);
			break;
		case 10143:
			layoutId = R.layout.fb_native_ad_for_normal_view;
			builder.setHasRemoveAd(true);
			imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 32);
			break;
		default:
			layoutId = R.layout.fb_native_ad_for_normal_view;
			break;
		}
		builder = builder.from(mContext).setImageWidth(imageWidth);
		if(mAdMid == 10096){
			builder = builder.setIconLoadedAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ad_shake_set));
		}
		// Search slots 10095 and 10220 get fitSearchScence on top of the plain inflated view.
		if(mAdMid == 10095
				|| mAdMid == 10220){
			return builder.inflate(mData, layoutId).fitSearchScence().getView();
		}else{
			return builder.inflate(mData, layoutId).getView();
		}
	}

	@Override
	public void releaseAd() {
		// mClient is not cleared here; the reference stays until loadAd replaces it.
		if(mClient != null){
			mClient.destroy();
		}
	}

	@Override
	public void initDefaultFlag() {
		// Sets mFlag from the SDK switch for this slot and the Yahoo type.
		mFlag = AdUtils.getSDKSwitch(mAdMid, ADTYPE.YAHOO);
	}

}
