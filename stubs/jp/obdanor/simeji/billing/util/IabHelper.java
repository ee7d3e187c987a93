// Stand-in for the in-app billing helper over the store's billing service, which is not rebuilt.
// It always answers unpaid: setup succeeds, the inventory holds no purchase, a purchase flow ends
// as failed (billing unavailable) and a consume fails (item not owned). So every purchase, premium
// and trial check stays in force. Only code among the tests may call setPaidForTests; nothing in
// the main code does.
package jp.obdanor.simeji.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Null while unpaid (always, outside the tests); else the purchases a test has granted. */
    private static Map<String, Purchase> sTestPurchases;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;
    private boolean mDisposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For code among the tests only: sets the stand-in to paid, owning the given skus (purchase
     * flows then succeed and add theirs), or back to unpaid with null.
     */
    public static synchronized void setPaidForTests(String... ownedSkus) {
        if (ownedSkus == null) {
            sTestPurchases = null;
            return;
        }
        sTestPurchases = new LinkedHashMap<String, Purchase>();
        for (String sku : ownedSkus) {
            sTestPurchases.put(sku, newPurchase(ITEM_TYPE_INAPP, sku, ""));
        }
    }

    /**
     * The store's own check of a purchase that an app's server is told of: the sku is owned under this token.
     * Always false while unpaid.
     */
    public static synchronized boolean isPurchased(String sku, String token) {
        Purchase owned = sTestPurchases == null ? null : sTestPurchases.get(sku);
        return owned != null && owned.getToken().equals(token);
    }

    private static Purchase newPurchase(String itemType, String sku, String payload) {
        long now = System.currentTimeMillis();
        return new Purchase(itemType, sku, "test-order-" + now, "test-token-" + sku, payload,
                null, now);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mSetupDone = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone();
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            if (sTestPurchases != null) {
                for (Purchase purchase : sTestPurchases.values()) {
                    inventory.addPurchase(purchase);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed && listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        final IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (sTestPurchases != null) {
                purchase = newPurchase(itemType, sku, extraData);
                sTestPurchases.put(sku, purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device.");
            }
        }
        final Purchase bought = purchase;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, bought);
                }
            }
        });
    }

    /** No purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone();
        final IabResult result;
        synchronized (IabHelper.class) {
            if (sTestPurchases != null && purchase != null
                    && sTestPurchases.remove(purchase.getSku()) != null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku "
                        + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                        "Item not owned.");
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
