/*
 * Holds one cached ad view per mid, with its load time and display counters, which AdCacheProvider
 * reads and updates under its own lock.
 */
package jp.obdanor.simeji.ad.cache;

import android.view.View;

import jp.obdanor.simeji.ad.core.AdMainProvider.ADTYPE;

/** 広告キャッシュクラス **/
class AdCacheData {
	int mid;			// MID
	View view;			// 広告パッケージ
	ADTYPE type;		// 広告タイプ
	long loadTime;		// データ取得時間
	int impNum;			// 表示回数
	int impMax;			// 最大表示回数
	final AdCacheProvider cacheProvider;

	AdCacheData(AdCacheProvider adCacheProvider) {
		cacheProvider = adCacheProvider;
	}

}
