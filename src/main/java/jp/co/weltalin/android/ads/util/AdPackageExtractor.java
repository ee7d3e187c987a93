/*
 * Pulls string lists out of ad data for later steps: package names from native ads, click URLs of
 * app banners, and image URLs of list banners. Input order is kept and duplicates are not removed.
 */
package jp.co.weltalin.android.ads.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.AppliBannerData;
import jp.co.weltalin.android.ads.data.AppliListBannerData;
import jp.co.weltalin.android.ads.data.BaseAdViewData;
import jp.co.weltalin.android.ads.data.YJNativeAdData;

/**
 * パッケージ名切り出しを行うクラス
 */
public class AdPackageExtractor {

    /**
     * YJNativeAdDataリストからパッケージ名リストを切り出す
     *
     * @param ads   広告データ
     * @return      パッケージ名リスト
     */
    public static List<String> extractAdPackageNames(List<YJNativeAdData> ads) {
        List<String> result = new ArrayList<String>();
        for (YJNativeAdData ad : ads) {
            String packageName = ad.getPackageName();
            // Null and empty names are skipped, so the result can be shorter than ads; an empty
            // input gives an empty list, not null.
            if (!TextUtils.isEmpty(packageName)) {
                result.add(packageName);
            }
        }
        return result;
    }

    /**
     * BaseAdViewDataからアプリのパッケージ名リストを抜き出す
     *
     * @param adList    広告リスト
     * @return パッケージ名リスト。1件もなければnull
     */
    public static List<String> extractAppPackageNames(List<BaseAdViewData> adList) {
        List<String> result = new ArrayList<String>();
        for (BaseAdViewData adView : adList) {
            if (adView instanceof AppliBannerData) {
                AppliBannerData appliData = (AppliBannerData) adView;
                // The click URL is what this method collects as the package name; entries that are
                // not AppliBannerData are ignored.
                String packageName = appliData.getClickUrl();
                if (!TextUtils.isEmpty(packageName)) {
                    result.add(packageName);
                }
            }
        }
        // Unlike extractAdPackageNames, no match yields null, so callers must check for null.
        return (result.size() == 0) ? null : result;
    }

    /**
     * BaseAdViewDataからリスト項目リストを抜き出す
     *
     * @param adData 広告データ
     * @return リスト項目リスト
     */
    public static List<String> extractListItems(BaseAdViewData adData) {
        List<String> result = null;
        if (adData instanceof AppliListBannerData) {
            AppliListBannerData appliListData = (AppliListBannerData) adData;
            // Any other subtype, or a null adData, leaves the result null.
            result = appliListData.getImageUrls();
        }
        return result;
    }
}
