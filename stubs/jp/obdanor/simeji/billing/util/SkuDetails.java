// Stand-in for the in-app billing helper's item details (store billing is not rebuilt).
package jp.obdanor.simeji.billing.util;

public class SkuDetails {
    private final String mItemType;
    private final String mSku;

    public SkuDetails(String itemType, String sku) {
        mItemType = itemType;
        mSku = sku;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }
}
