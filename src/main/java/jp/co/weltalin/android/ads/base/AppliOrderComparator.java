/*
 * Orders native ad data by its order value, lowest first.
 */
package jp.co.weltalin.android.ads.base;

import java.util.Comparator;

import jp.co.weltalin.android.ads.data.YJNativeAdData;

/**
 * orderの昇順にソートする
 */
class AppliOrderComparator implements Comparator {
    final NativeAdClientBase client;
    AppliOrderComparator(NativeAdClientBase client) {
        this.client = client;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts both arguments, so the list being sorted must hold only YJNativeAdData.
        return compareByOrder((YJNativeAdData)lhs, (YJNativeAdData)rhs);
    }

    public int compareByOrder(YJNativeAdData coming, YJNativeAdData stored) {
        int comingOrder = coming.getOrder();
        int storedOrder = stored.getOrder();
        // Compares rather than subtracts, so large values of opposite sign cannot overflow. For
        // example, orders 3 and 1 give 1, which puts the order-1 ad first.
        return comingOrder > storedOrder ? 1
                : comingOrder == storedOrder ? 0
                        : -1;
    }
}
