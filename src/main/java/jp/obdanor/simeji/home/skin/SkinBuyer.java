/*
 * Handles in-app billing for skins through one process-wide instance. Creating it sets up the
 * billing helper and asks for the inventory of owned purchases. A loaded inventory, and each
 * successful purchase made through buy, leads to a change notice. Notices pass through a
 * main-thread handler that merges calls arriving within 100 ms, then reach every listener that is
 * still alive. dispose tears everything down and clears the instance, so the next getInstance
 * starts over.
 */
package jp.obdanor.simeji.home.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabHelper.OnIabPurchaseFinishedListener;
import jp.obdanor.simeji.billing.util.IabHelper.QueryInventoryFinishedListener;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.home.BuyableActivity;
import jp.obdanor.simeji.util.Util;

public class SkinBuyer implements
		QueryInventoryFinishedListener {

	/**
	 * Called on the main thread after the inventory is loaded or a purchase is added to it.
	 */
	public static interface IOnPurchaseListChangedListener {
		void onPurchaseListChanged();
	}

	private static final int EVENT_NOTIFY_DATA_CHANGE = 1;

	protected static final String TAG = null;

    private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private static SkinBuyer INSTANCE;

	/**
	 * Bound to the main looper so listeners run on the UI thread, whatever thread the billing
	 * callbacks arrive on.
	 */
	private Handler eventHandler = new Handler(Looper.getMainLooper(),
			new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					boolean result = false;

					switch (msg.what) {
					case EVENT_NOTIFY_DATA_CHANGE:
						notifyListeners();
						result = true;
						break;
					}

					return result;
				}
			});
	
	/**
	 * Field initializers run in source order, so this field must stay above helper, which reads
	 * it.
	 */
	private Context context = App.instance;

    IabHelper helper = new IabHelper(context, base64EncodedPublicKey);

    /**
     * Weak references keep registration from holding listeners alive; cleared entries are skipped
     * but never pruned.
     */
    private List<WeakReference<IOnPurchaseListChangedListener>> listenerRefs = new ArrayList<WeakReference<IOnPurchaseListChangedListener>>();

    /**
     * Null until a query succeeds, and null again after dispose; while it is null, hasPurchase
     * reports false.
     */
    Inventory inventory;

	private SkinBuyer() {
		helper.enableDebugLogging(false);
		queryInventory(context);
	}

	/**
	 * Synchronized so that two threads calling first at the same time still get one instance.
	 */
	public static synchronized SkinBuyer getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SkinBuyer();
		}
		return INSTANCE;
	}

	public void registerListener(IOnPurchaseListChangedListener listener) {
		int size = listenerRefs.size();
		for (int i = 0; i < size; i++) {
			IOnPurchaseListChangedListener inst = listenerRefs.get(i).get();
			if (inst != null && inst == listener) {
				return;
			}
		}
		listenerRefs.add(new WeakReference<SkinBuyer.IOnPurchaseListChangedListener>(
				listener));
	}

	/**
	 * Stops at the first match, because removing an entry shifts the later ones while size stays
	 * cached.
	 */
	public void unregisterListener(IOnPurchaseListChangedListener listener) {
		int size = listenerRefs.size();
		for (int i = 0; i < size; i++) {
			IOnPurchaseListChangedListener inst = listenerRefs.get(i).get();
			if (inst != null && inst == listener) {
				listenerRefs.remove(i);
				break;
			}
		}
	}

    /**
     * Without Google Play this shows a toast and returns, leaving the inventory as it was. Setup
     * is asynchronous, and the inventory is queried only if setup succeeds, with this object as
     * the callback.
     */
    public void queryInventory(final Context context) {
        if (!Util.isGooglePlayExist(context)) {
            Toast.makeText(context.getApplicationContext(), R.string.no_google_service, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Logging.D(TAG, "Setup finished.");
                    // Have we been disposed of in the meantime? If so, quit.
                    if (result.isSuccess() && helper != null && !helper.isDisposed()) {
                        Logging.D(TAG, "Setup successful. Querying inventory.");
                        try {
                            helper.queryInventoryAsync(SkinBuyer.this);
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.purchase_not_available, Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(context, R.string.purchase_not_available, Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory info) {
		// Have we been disposed of in the meantime? If so, quit.
		if (helper != null && !helper.isDisposed()) {
			// A failed query keeps the previous inventory but still sends a change notice.
			if (result.isSuccess()) {
				this.inventory = info;
			}

			sendNotifyMessage();
		}
	}

	/**
	 * Argument errors, including a non-BuyableActivity caller, are rethrown; any other failure
	 * only shows a toast. After dispose, helper is null and nothing happens apart from a possible
	 * toast.
	 */
	public void buy(Activity activity, String skuId, int requestCode,
			String theme_purchase_token,
			OnIabPurchaseFinishedListener listener) {

        try {
            if (helper == null) {
                if (!Util.isGooglePlayExist(context)) {
                    Toast.makeText(context, R.string.no_google_service, Toast.LENGTH_LONG).show();
                }

                return;
            }

            if (!(activity instanceof BuyableActivity)) {
                throw new IllegalArgumentException("activity should be BuyableActivity");
            }

            helper.launchPurchaseFlow(activity, skuId, requestCode,
                    new IabPurchasesListenerWrapper(listener), theme_purchase_token);

        } catch (IllegalArgumentException e) {
            throw e;
        }
        catch (Exception e) {
            Toast.makeText(activity, R.string.purchase_not_available, Toast.LENGTH_LONG).show();

        }
	}

    /**
     * A purchase started in buy completes only when its activity result reaches the helper here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

	final void notifyListeners() {
		int size = listenerRefs.size();
		for (int i = 0; i < size; i++) {
			IOnPurchaseListChangedListener listener = listenerRefs.get(i)
					.get();
			if (listener != null) {
				listener.onPurchaseListChanged();
			}
		}
	}

    /**
     * Callbacks that are still pending afterwards see a null helper and skip their work. Clearing
     * INSTANCE makes the next getInstance build a new helper and query again.
     */
    public void dispose() {
        // dispose the helper
        if (helper != null && !helper.isDisposed()) {
            helper.dispose();
        }
        helper = null;

        inventory = null;

        context = null;

        INSTANCE = null;
    }

    public boolean hasPurchase(String sku) {
        return inventory != null && inventory.hasPurchase(sku);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void sendNotifyMessage() {
        // The message is obtained before the removal and is not yet queued, so only older pending
        // notices are dropped. Three calls within 100 ms therefore give one notifyListeners run,
        // 100 ms after the last call.
        Message msg = eventHandler.obtainMessage(EVENT_NOTIFY_DATA_CHANGE);
        eventHandler.removeMessages(EVENT_NOTIFY_DATA_CHANGE);
        eventHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * As an inner class it reads the buyer's current helper and inventory. It holds the caller's
     * listener weakly, so a pending purchase does not keep that listener alive.
     */
    class IabPurchasesListenerWrapper implements OnIabPurchaseFinishedListener {

        private WeakReference<OnIabPurchaseFinishedListener> ref;

        public IabPurchasesListenerWrapper(OnIabPurchaseFinishedListener listener) {
            this.ref = new WeakReference<>(listener);
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (helper == null || helper.isDisposed()) {
                return;
            }

            // Records the purchase in the loaded inventory, so hasPurchase turns true without a
            // new query; if no inventory is loaded, nothing is recorded or notified.
            if (result.isSuccess()) {
                if (inventory != null && inventory.mPurchaseMap != null) {
                    inventory.mPurchaseMap.put(purchase.getSku(),purchase);
                    sendNotifyMessage();
                }
            }

            // The caller hears of both success and failure, unless its listener was collected or
            // the buyer was disposed.
            OnIabPurchaseFinishedListener original = ref.get();
            if (original != null) {
                original.onIabPurchaseFinished(result, purchase);
            }
        }
    }
}
