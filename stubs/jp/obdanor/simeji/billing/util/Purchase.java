// Stand-in for the in-app billing helper's purchase record (store billing is not rebuilt). The
// stand-in helper makes one only when a test has set it to paid.
package jp.obdanor.simeji.billing.util;

public class Purchase {
    private final String mItemType;
    private final String mSku;
    private final String mOrderId;
    private final String mToken;
    private final String mDeveloperPayload;
    private final String mPackageName;
    private final long mPurchaseTime;

    public Purchase(String itemType, String sku, String orderId, String token,
            String developerPayload, String packageName, long purchaseTime) {
        mItemType = itemType;
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
        mDeveloperPayload = developerPayload;
        mPackageName = packageName;
        mPurchaseTime = purchaseTime;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "): sku " + mSku + ", order " + mOrderId;
    }
}
