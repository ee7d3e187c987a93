/*
 * Requests a native ad for one placement (mAdMid) through the Google Mobile Ads AdLoader, passes
 * it to the registered loaded callback, and then builds and binds a view for it. loadAd reads a
 * stored preference to choose which native formats to ask for. The loader callbacks store the
 * result in mNativeAd. buildAdView inflates that ad into a layout chosen by placement, and showAd
 * wraps the view in the native ad view that matches the ad's kind. The expected order is loadAd,
 * then a loaded callback, then buildAdView, then showAd.
 */
package jp.obdanor.simeji.ad.core;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.talrabex.android.input.simeji.App;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.report.AdReport;
import jp.obdanor.simeji.ad.report.AdReport.AD_TYPE;
import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.util.DensityUtil;

public class AdmobProvider extends AbstractAdProvider {
	/**
	 * Last loaded ad, either an app-install or a content ad; it is null until a loader callback
	 * stores it, and buildAdView and showAd read it.
	 */
	NativeAd mNativeAd;
	public AdmobProvider(Context context, int adMid) {
		super(context, adMid);
	}

	@Override
	public boolean filter() {
		// Passes only on API level 9 (Gingerbread) or newer and when mFlag is on, so
		// initDefaultFlag must have run before this check means anything.
		return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && mFlag;
	}

    @Override
    public int getADMid() {
        return super.getADMid();
    }

    @Override
	public void initDefaultFlag() {
		// Per-placement on/off switch for this SDK, which filter reads.
		mFlag = AdUtils.getSDKSwitch(mAdMid, AdMainProvider.ADTYPE.ADMOB);
	}

	@Override
	public void loadAd() {
		loadNativeAd(mContext);
	}

	@SuppressWarnings("deprecation")
	private void loadNativeAd(Context context) {
		AdUtils.log("admob loadNativeAd");
		
		// The loader is bound to the unit id mapped from this placement.
		AdLoader.Builder builder = new AdLoader.Builder(context, AdUtils.getAdmobId(mAdMid));

		// The preference picks the formats: "install" (the default) registers only the app-install
		// listener, "content" only the content listener, and "all" both; any other value registers
		// neither.
		String type = AdPreference.getString(App.instance, "opt_ad_admob_type_"+mAdMid, "install");
		if ("install".equals(type) || "all".equals(type)) {
			builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd installAd) {
					if (mLoadedEvent != null) {
						mNativeAd = installAd;
						mLoadedEvent.event(mNativeAd);
					}
					// Cleared after use so a later load does not notify the same listener again.
					mLoadedEvent = null;
					AdUtils.fillLog(mAdMid);
					AdUtils.log("admob load AppInstallAd success");
					if(installAd!=null) {
						AdUtils.admobAppAdFilledLog(mAdMid);
					}
					// Logs the time elapsed since mAdRequstTime, which is set right after the
					// request starts.
					AdUtils.logRequestTime(mAdRequstTime, 69);
				}
			});
		}

		if ("content".equals(type) || "all".equals(type)) {
			builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener (){

				@Override
				public void onContentAdLoaded(NativeContentAd contentAd) {
					mNativeAd = contentAd;
					if (mLoadedEvent != null) {
						mLoadedEvent.event(contentAd);
					}
					mLoadedEvent = null;
					AdUtils.admobFilledLog(mAdMid);
					AdUtils.log("admob load content success");
					AdUtils.logRequestTime(mAdRequstTime, 69);
				}
			});
		}
        
		builder.withAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failure is only logged with its error code.
				AdUtils.log("admob onAdFailedToLoad("+errorCode+")");
			}

			@Override
			public void onAdOpened() {
				// Opening the ad is treated as a click: it logs the click, sends one report, drops
				// the report instance and logs the time since showAd set mAdShowTime.
				super.onAdOpened();
				AdUtils.log("admob ad open");
				AdUtils.admobClickLog(mAdMid);
				AdReport.getInstance().setViceMsg("", mAdMid, "").report(AD_TYPE.ADMOB);
				AdReport.destroyInstance();
                AdUtils.logShowTime(mAdShowTime, 117);
			}

			@Override
			public void onAdClosed() {
                super.onAdClosed();
                AdUtils.log("admob ad close");
            }
		}).withNativeAdOptions(new NativeAdOptions.Builder().setRequestMultipleImages(true).setReturnUrlsForImageAssets(true).build()).build().loadAd(new AdRequest.Builder().build());
		AdUtils.admobRequestLog(mAdMid);
		// Start time for the request-time logs in both loaded listeners.
		mAdRequstTime = System.currentTimeMillis();
	}

	@Override
	public View buildAdView() {
		// Layout and image width depend on placement; 10165 keeps this normal layout with width 0,
		// and any id not listed uses the default view.
		int layout = R.layout.admob_native_ad_for_normal_view;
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
			// Full screen width less 16 dp of margin; for example, on a 1080 px screen where dp2px
			// gives 48, the width is 1032 px.
			image_width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 16.0F);
			layout = R.layout.fb_native_ad_for_normal_view;
			break;
		case 10143:
			// Same normal layout as 10165, but the image width takes off a wider 32 dp margin.
			image_width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 32.0F);
			break;
		case 10165:
			break;
		default:
			layout = R.layout.fb_native_ad_for_default_view;
			break;
		}

		AdViewBuilder tmpBuilder = builder.from(mContext).setImageWidth(image_width);
		if (mAdMid == 10096) {
			// Only the panel-item placement plays an animation once its icon has loaded.
			tmpBuilder = tmpBuilder.setIconLoadedAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ad_shake_set));
		}
		// Call this only after a loaded callback has stored mNativeAd, because the field is handed
		// to inflate unchecked.
		return tmpBuilder.inflate(mNativeAd, layout).getView();
	}

	@Override
	public void releaseAd() {
        
    }

	@Override
	public void showAd(View view) {
		// Expects the AdView from buildAdView, and for any other view it only logs.
		AdUtils.admobShowLog(mAdMid);
		mAdShowTime = System.currentTimeMillis();
		AdUtils.log("admob showAd.");
		if (view instanceof AdViewBuilder.AdView) {
			AdViewBuilder.AdView tmp_view = (AdViewBuilder.AdView) view;
			View main_view = tmp_view.mMainAdView;
			// Clears the AdView before main_view is moved into the wrapper, because Android will
			// not add a view that still has a parent.
			tmp_view.removeAllViews();
			NativeContentAdView contentView = null;
			NativeAppInstallAdView installView = null;
			// The wrapper type must match the ad kind: NativeContentAd comes from onContentAdLoaded and
			// NativeAppInstallAd from onAppInstallAdLoaded. If mNativeAd is null, neither branch runs and
			// the AdView is left empty.
			if (mNativeAd instanceof NativeContentAd) {
				contentView = new NativeContentAdView(mContext);
				contentView.addView(main_view);
				// Asset views are registered before setNativeAd binds the ad to them.
				this.setClickArea(main_view, contentView);
				contentView.setNativeAd(mNativeAd);
				tmp_view.setAdView(contentView);
			} else if (mNativeAd instanceof NativeAppInstallAd) {
				installView = new NativeAppInstallAdView(mContext);
				installView.addView(main_view);
				setClickArea(main_view, installView);
				installView.setNativeAd(mNativeAd);
				tmp_view.setAdView(installView);
			}
		}
	}

	// Forwards clicks on the icon, title and other parts of the ad to its call-to-action view.
	private void setClickArea(View main_view, Object adView) {
		// Returns at once unless main_view exists and adView is one of the two wrapper types; the
		// loop runs a single time, and only its break reaches the code below.
		do {
			if (main_view != null && (adView instanceof NativeContentAdView || adView instanceof NativeAppInstallAdView))
				break;
			return;
		} while (true);
		// With no call-to-action view in the layout, nothing is wired.
		View ptr = main_view.findViewById(R.id.nativeAdCallToAction);
		if (ptr != null) {
			final View call_to_action = ptr;
			// Each part found below forwards its click to the call-to-action, so tapping it acts
			// like tapping the button.
			ptr = main_view.findViewById(R.id.nativeAdIcon);

			if (ptr != null)
				ptr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						call_to_action.performClick();
					}
				});

			ptr = main_view.findViewById(R.id.nativeAdTitle);
			if (ptr != null) {
				ptr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						call_to_action.performClick();
					}
				});
			}

			ptr = main_view.findViewById(R.id.nativeAdSubTitle);
			if (ptr != null) {
				ptr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						call_to_action.performClick();
					}
				});
			}

			ptr = main_view.findViewById(R.id.nativeAdSocialContext);
			if (ptr != null) {
				ptr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						call_to_action.performClick();
					}
				});
			}

			ptr = main_view.findViewById(R.id.nativeAdRating);
			if (ptr != null) {
				// Rating clicks are taken on the rating's parent, so the whole row around the
				// stars forwards.
				ptr = (View) ptr.getParent();
				if (ptr != null) {
					ptr.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							call_to_action.performClick();
						}
					});
				}
			}
			// The wrapper is told which view is the call-to-action, so the SDK's own handling runs
			// when the forwarded clicks reach it.
			if (adView instanceof NativeContentAdView) {
				NativeContentAdView tmp_view = (NativeContentAdView) adView;
				tmp_view.setCallToActionView(call_to_action);
			} else if (adView instanceof NativeAppInstallAdView) {
				NativeAppInstallAdView tmp_view = (NativeAppInstallAdView) adView;
				tmp_view.setCallToActionView(call_to_action);
			}
		}
	}
}
