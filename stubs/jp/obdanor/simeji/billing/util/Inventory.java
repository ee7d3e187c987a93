// Stand-in for the in-app billing helper's inventory (store billing is not rebuilt): the owned
// purchases and their item details, by sku. The stand-in helper fills it only when a test has set
// it to paid, so otherwise it holds no purchase.
package jp.obdanor.simeji.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    public Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
        mSkuMap.put(purchase.getSku(), new SkuDetails(purchase.getItemType(), purchase.getSku()));
    }
}
