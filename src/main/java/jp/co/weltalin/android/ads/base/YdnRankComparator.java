/*
 * Orders native ad data by rank, lowest first; sort uses it for ydn_native responses.
 */
package jp.co.weltalin.android.ads.base;

import java.util.Comparator;

import jp.co.weltalin.android.ads.data.YJNativeAdData;

/**
 * YDNの場合rankの昇順にソートする
 */
class YdnRankComparator implements Comparator {
    final NativeAdClientBase client;
    YdnRankComparator(NativeAdClientBase client) {
        this.client = client;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts both arguments, so the list being sorted must hold only YJNativeAdData.
        return compareByRank((YJNativeAdData)lhs, (YJNativeAdData)rhs);
    }

    public int compareByRank(YJNativeAdData coming, YJNativeAdData stored) {
        int comingRank = coming.getRank();
        int storedRank = stored.getRank();
        // Compares rather than subtracts, so extreme ranks cannot overflow. For example, ranks 5
        // and 2 give 1, which puts the rank-2 ad first.
        return comingRank > storedRank ? 1
                : comingRank == storedRank ? 0
                        : -1;
    }
}
