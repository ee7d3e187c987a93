/*
 * Chooses the view builder for a banner ad from its type string and hands the delivered data to
 * it. The type decides which data subclass is expected; when the data object is not that subclass,
 * or the type matches no branch, a warning is logged and null is returned.
 */
package jp.co.weltalin.android.ads.factory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.weltalin.android.ads.data.AdHost;
import jp.co.weltalin.android.ads.data.AppliBannerData;
import jp.co.weltalin.android.ads.data.AppliListBannerData;
import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.data.PremiumBannerData;
import jp.co.weltalin.android.ads.data.YdnBannerData;
import jp.co.weltalin.android.ads.util.AdLogger;

/**
 * AD型に応じたViewを生成します。
 * 
 */
public class AdViewFactory {
	
	/**
	 * AD型に応じたViewを生成します。
	 * 
	 * @param context Context
	 * @param adViewData AD配信されたデータ
	 * @param adType 広告商品種別
	 * @param adUnitId AdUnitId
	 * @param intent 　クリックされた時に起動するIntent
	 * @param extraKey intentに付加する情報のキー
	 * @param host 広告を表示するAndroidアプリコンポーネント
	 * 
	 * @return AD型に応じたView。生成できない場合はnull
	 * 
	 */
	public static View create(final Context context,
	        final BaseAdViewData adViewData,
	        final String adType, 
	        final String adUnitId,
            final Intent intent,
            final String extraKey,
            final AdHost host) {
		// Stays null on every path that logs a warning; otherwise it is whatever the chosen
		// factory's createView returns, which for the app banner factories is null when the status
		// is not "isad".
		View view = null;
		// adType is dereferenced before any check, so it must not be null, and the match is
		// case-sensitive, so "Premium_Banner" falls through to the invalid-type warning.
		if (adType.equals("premium_banner")) {
			if (adViewData instanceof PremiumBannerData) {
				PremiumBannerData premiumBannerData = (PremiumBannerData) adViewData;
				view = new ImageBannerViewFactory(context, premiumBannerData, intent, extraKey).createView();
			} else {
				AdLogger.logWarning("Cannot cast AdViewData to PremiumBannerData");
			}
		} else if (adType.equals("ydn_banner")) {
			if (adViewData instanceof YdnBannerData) {
				YdnBannerData ydnBannerData = (YdnBannerData) adViewData;
				view = new HtmlBannerViewFactory(context, ydnBannerData, adUnitId, intent, extraKey)
						.createView();
			} else {
				AdLogger.logWarning("Cannot cast AdViewData to YdnBannerData");
			}
		} else if (adType.equals("appli_banner")) {
			if (adViewData instanceof AppliBannerData) {
				AppliBannerData appliBannerData = (AppliBannerData) adViewData;
				// Only the app banner and app list banner factories receive the host, which their
				// click handling passes to AppMarketLauncher.
				view = new AppliBannerViewFactory(context, appliBannerData, adUnitId, intent, extraKey, host).createView();
			} else {
				AdLogger.logWarning("Cannot cast AdViewData to YdnBannerFactory");
			}
		} else if (adType.equals("appli_list_banner")) {
			if (adViewData instanceof AppliListBannerData) {
				AppliListBannerData appliListBannerData = (AppliListBannerData) adViewData;
				view = new AppliListBannerViewFactory(context, appliListBannerData, adUnitId, intent, extraKey, host).createView();
			} else {
				AdLogger.logWarning("Cannot cast AdViewData to YdnBannerFactory");
			}
		} else {
			AdLogger.logWarning("Invalid AdType : " + adType);
		}
        return view;
    }

}
