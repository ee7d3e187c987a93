/*
 * Loads a Facebook Audience Network native ad for one placement behind several gates, and binds it
 * to a view built for that placement. initDefaultFlag restores a daily request counter from
 * preferences and resets it when the stored day is not today; it also reads the cap and the SDK
 * switch. filter then turns down a load when the request-time filter fails, when the daily cap is
 * reached, or when the installed check or mFlag fails, and it counts each reason. loadAd replaces
 * the previous NativeAd, then raises and saves the counter, and results arrive through the loaded
 * and click callbacks. buildAdView inflates the current nativeAd, showAd registers a view for
 * interaction, and releaseAd unregisters and destroys it.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.talrabex.android.input.simeji.App;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.obdanor.simeji.ad.cache.AdCacheProvider;
import jp.obdanor.simeji.ad.cache.AdRequestCache;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.report.AdReport;
import jp.obdanor.simeji.ad.report.AdReport.AD_TYPE;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.util.DensityUtil;

public class FacebookAdProvider extends AbstractAdProvider {

	/**
	 * View last built by buildAdView.
	 */
	private View mView;
	/**
	 * Requests made today for this placement; initDefaultFlag restores it and loadAd saves it
	 * after each request.
	 */
	private int mRequestCount = 0;
	/**
	 * Daily request cap, which stays 500 until initDefaultFlag reads the per-placement value.
	 */
	private int mMaxRC =500;
    /**
     * Set when a request starts, and cleared by a load result, showAd or releaseAd.
     */
    boolean isLoading = false;
    private NativeAd nativeAd;

	public FacebookAdProvider(Context context, int adMid) {
		super(context, adMid);
        // Created up front so buildAdView and showAd always have an instance, even before loadAd.
        nativeAd = new NativeAd(App.instance, AdUtils.getFacebookId(adMid));
	}

	@Override
	public void initDefaultFlag() {
        AdCacheProvider.getInstance().setHasInstalledFB(AdPreference
                .getFBInstallStatus());
		mMaxRC = AdPreference.getInt(mContext, "opt_ad_reqmax_"+ mAdMid, 500);
		
		// Day key in yyyy-MM-dd form, in the device's default time zone; the cap therefore applies
		// per calendar day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(new Date());
		String sp0_request_time = AdPreference.getString(mContext, "ad_reques_time_"+ mAdMid, "2015");
		
		// If the stored day is not today, or none is stored, the count restarts at 0 and today is
		// saved; for example, yesterday's count of 500 becomes 0 at today's first init.
		if (dateString!=null && dateString.equals(sp0_request_time)) {
			mRequestCount = AdPreference.getInt(mContext,"ad_reques_count_"+ mAdMid, 0);
		} else {
			mRequestCount = 0;
			AdPreference.saveString(mContext, "ad_reques_time_"+ mAdMid, dateString);
			AdPreference.saveInt(mContext,"ad_reques_count_"+ mAdMid, 0);
		}
		mFlag = AdUtils.getSDKSwitch(mAdMid, AdMainProvider.ADTYPE.FB);
	}

	@Override
	public boolean filter() {

        boolean flag = true;
        // The request-time filter runs unless this switch is set to something other than "on", and
        // the switch defaults to on.
        if("on".equals(AdPreference.getString(App.instance, "fb_freq_control_switch_"+mAdMid, "on"))) {
            flag =  AdRequestCache.getInstance().requestTimeFilter(mAdMid);
        }
        if(!flag) {
            AdUtils.log("requestTimeFilter false, placeId=" + mAdMid);
            AdLog.getInstance().addCount(160);
            // The two search placements also bump a second counter for each rejection reason.
            if(mAdMid == 10095 || mAdMid == 10220) {
                AdLog.getInstance().addCount(242);
            }
            return false;
        }

        // Each stage that passes is logged, so the stage logs show how far a request got.
        AdLog.fbTransformLog(mAdMid, 255);

		AdUtils.log("request("+mRequestCount+"|"+mMaxRC+"), placeId=" + mAdMid);
		// With the default cap of 500, a count of 500 is refused and 499 passes; setting the count
		// switch off skips the cap.
		if ("on".equals(AdPreference.getString(App.instance, "fb_request_count_switch_"+mAdMid, "on")) && mMaxRC<=mRequestCount) {
			AdUtils.log("request or img request bigger than max, placeId=" + mAdMid);
            AdLog.getInstance().addCount(161);
            if(mAdMid == 10095 || mAdMid == 10220) {
                AdLog.getInstance().addCount(243);
            }
			return false;
		} 

        AdLog.fbTransformLog(mAdMid, 256);
		
		boolean hasInstall = true;
        // With this switch on, the cached installed flag decides; with it off the check passes,
        // but mFlag must still be on.
        if("on".equals(AdPreference.getString(App.instance, "facebook_filter_switch_"+mAdMid, "on"))) {
            hasInstall = AdCacheProvider.getInstance().isHasInstalledFB();
		}
		if (hasInstall && mFlag) {

            AdLog.fbTransformLog(mAdMid, 257);

			return true;
		} else {
			AdLog.getInstance().addCount(162);
            if(mAdMid == 10095 || mAdMid == 10220) {
                AdLog.getInstance().addCount(244);
            }
			return false;
		}
	}
	
	@Override
	public void loadAd() {
        // Each request uses a new NativeAd, and any old one is destroyed first, with a failure
        // there only printed.
        if(nativeAd==null){
            nativeAd = new NativeAd(App.instance, AdUtils.getFacebookId(mAdMid));
        }else{
            try{
                nativeAd.destroy();
            }catch(Exception e){
                e.printStackTrace();
            }
            nativeAd = new NativeAd(App.instance, AdUtils.getFacebookId(mAdMid));
        }
        AdUtils.log("facebook AdProvider loadAd:"+mAdMid);
        try {
            nativeAd
                    .setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            // Passes null to the waiting callback so a failure can be told apart
                            // from a loaded ad.
                            if (mLoadedEvent != null) {
                                mLoadedEvent.event(null);
                            }
                            isLoading = false;
                            AdUtils.errorLog(mAdMid, error);

                        }
                        @Override
                        public void onAdLoaded(Ad ad) {

                            if(mLoadedEvent!=null){
                                mLoadedEvent.event(ad);
                            }
                            // The loaded callback fires once; the click callback below is kept, so
                            // every click is passed on.
                            mLoadedEvent = null;
                            isLoading = false;
                            AdUtils.fillLog(mAdMid);
                            AdUtils.logRequestTime(mAdRequstTime, 41);
                        }
                        @Override
                        public void onAdClicked(Ad ad) {

                            if(mClickEvent!=null){
                                mClickEvent.event(ad);
                            }
                            AdUtils.clickLog(mAdMid);
                            AdReport.getInstance().setViceMsg("", mAdMid, "").report(AD_TYPE.FACEBOOK);
                            AdReport.destroyInstance();
                            // Logs the time since showAd set mAdShowTime.
                            AdUtils.logShowTime(mAdShowTime, 97);
                        }
                    });
            // If setAdListener or loadAd throws, the rest of the bookkeeping is skipped, so a
            // failed call neither counts toward the cap nor sets isLoading.
            nativeAd.loadAd();

            if(mAdMid == 10095 || mAdMid == 10220) {
                AdLog.getInstance().addCount(246);
            }

            AdLog.fbTransformLog(mAdMid, 258);
            isLoading = true;
            AdRequestCache.getInstance().setRequestTime(mAdMid);

            AdUtils.requestLog(mAdMid);
            mRequestCount++;
            // Saved on every request so initDefaultFlag can restore the count later the same day.
            AdPreference.saveInt(mContext, "ad_reques_count_"+ mAdMid, mRequestCount);
            mAdRequstTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View buildAdView() {
		int layout = R.layout.fb_native_ad_for_normal_view;
		int image_width = 0;
		AdViewBuilder builder = new AdViewBuilder();
        switch (mAdMid) {
		case 10095: {
			// The stored UI value picks among three search layouts; anything other than "B" or "C"
			// falls back to the same layout as "A".
			String ui = AdPreference.getString(mContext, "opt_ad_ui_10095", "0");
			if ("A".equals(ui)) {
				layout = R.layout.ad_native_facebook_search;
			} else if ("B".equals(ui)) {
				layout = R.layout.fb_native_ad_for_search;
			} else if ("C".equals(ui)) {
				layout = R.layout.ad_native_facebook_search_ios;
			} else {
				layout = R.layout.ad_native_facebook_search;
			}
			break;
		}
		case 10096:
			layout = R.layout.fb_native_ad_for_panel_item;
			break;
		case 10097:
			// Placements 10097, 10143 and 10165 get a remove-ad control; 10097 and 10143 also keep
			// the normal layout with full-width images less a margin.
			builder.setHasRemoveAd(true);
			image_width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 16.0F);
			break;
		case 10143:
			builder.setHasRemoveAd(true);
			image_width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 32.0F);
			break;
		case 10165:
			builder.setHasRemoveAd(true);
            break;
		case 10220: {
			String ui = AdPreference.getString(mContext, "opt_ad_ui_10220", "0");
			if ("A".equals(ui)) {
				layout = R.layout.ad_native_facebook_search;
			} else if ("B".equals(ui)) {
				layout = R.layout.fb_native_ad_for_search;
			} else if ("C".equals(ui)) {
				layout = R.layout.ad_native_facebook_search_ios;
			} else {
				layout = R.layout.ad_native_facebook_search;
			}
			break;
		}
		default:
			layout = R.layout.fb_native_ad_for_default_view;
			break;
		}

        AdViewBuilder tmpBuilder = builder
                .from(mContext)
                .setImageWidth(image_width);
		if (mAdMid == 10096) {
			tmpBuilder = tmpBuilder.setIconLoadedAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ad_shake_set));
		}

		// Only the two search placements go through fitAndAddRemove after inflating.
		if (mAdMid != 10095 && mAdMid != 10220) {
			mView = tmpBuilder.inflate(nativeAd, layout).getView();
		} else {
			mView = tmpBuilder.inflate(nativeAd, layout).fitAndAddRemove().getView();
		}
		return mView;
	}

    /**
     * Builds a placeholder without ad data; its layout choice differs from buildAdView: search
     * placements always use the layout matching the "A" option, no remove-ad control is set, and
     * 10165 falls to the default view.
     */
    public View buildAdViewNoData() {
        int layout = R.layout.fb_native_ad_for_normal_view;
        int image_width = 0;
        AdViewBuilder builder = new AdViewBuilder();
        switch (mAdMid) {
        case 10095:
        case 10220:
            layout = R.layout.ad_native_facebook_search;
            break;
        case 10096:
            layout = R.layout.fb_native_ad_for_panel_item;
            break;
        case 10097:
            image_width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 16.0F);
            break;
        case 10143:
            image_width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 32.0F);
            break;
        default:
            layout = R.layout.fb_native_ad_for_default_view;
            break;
        }
        return builder.from(mContext)
                .setImageWidth(image_width)
                .getNoDataView(layout);
    }

    @Override
    public void showAd(View view) {

        // Any earlier registration is undone first, with errors ignored, so the ad is bound to one
        // view at a time; inside an AdView only the main ad view is registered.
        isLoading = false;
        try{
            nativeAd.unregisterView();
        }catch(Exception e){

        }
        if(view instanceof AdViewBuilder.AdView){
            AdViewBuilder.AdView tmp_view = (AdViewBuilder.AdView)view;
            nativeAd.registerViewForInteraction(tmp_view.mMainAdView);
        }else{nativeAd.registerViewForInteraction(view);}
        AdUtils.showLog(mAdMid);
        // Start time for the show-to-click log in onAdClicked.
        mAdShowTime = System.currentTimeMillis();
    }

	@Override
	public void releaseAd() {
        isLoading = false;
        // nativeAd stays non-null after destroy, so the next loadAd takes its destroy-and-replace
        // branch.
        if(nativeAd!=null){
            try{
                nativeAd.unregisterView();
                nativeAd.destroy();
            }catch(Exception e){}
        }
	}

    public boolean isLoading(){
        return isLoading;
    }
	
}
