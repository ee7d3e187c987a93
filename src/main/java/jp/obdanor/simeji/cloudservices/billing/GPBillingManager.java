/*
 * Entry point for purchases made from an activity. purchaseInit creates and starts an IabHelper
 * when Google Play is present. buy and query pick an IBilling strategy from the item's type and
 * run it, and handleResult forwards activity results to the helper. One strategy is held at a
 * time, and each new buy or query calls stop on the previous one first. dispose releases the
 * helper and stops the current strategy when the activity ends.
 */
package jp.obdanor.simeji.cloudservices.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.util.Util;

public class GPBillingManager {

	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	IabHelper mHelper;
	IBilling mBilling;
	private Activity mCurActivity;
	String TAG = "billing";

	public void purchaseInit(Activity activity) {
		mCurActivity = activity;
		// Without Google Play, mHelper stays null. The store-based strategies then get a null
		// helper, and handleResult returns false.
		if (Util.isGooglePlayExist(activity)) {
			mHelper = new IabHelper(activity, base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);
			try {
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.i(TAG, "Setup finished.");
						if (!result.isSuccess()) {
							Log.i(TAG, "result not success.");
							return;
						}
						if (mHelper == null) {
							return;
						}
					}
				});
			} catch (Exception ex) {
				Toast.makeText(activity, R.string.purchase_not_available,Toast.LENGTH_LONG).show();
			}
		}
	}

	public void dispose() {//activity结束
		if (mHelper != null) {
			mHelper.dispose();
		}
		stopBilling();
	}

	public IBilling getBilling(String itemType) {//根据所购买的商品类型，返回相对应的商品处理方法
		IBilling b = null;
		if (itemType != null) {
			// The == test compares references, so type must be the very constant object. An equal
			// string built elsewhere matches nothing, and getBilling returns null, which buy and
			// query treat as doing nothing.
			if (itemType == BillingItem.CONSUME) {
				b = new ConsumeBilling(mCurActivity, mHelper);
			} else if (itemType == BillingItem.SUBSCRIBE) {
				b = new SubscriptionBilling(mCurActivity, mHelper);
			} else if (itemType == BillingItem.ONETIME) {
				b = new OneTimeBilling(mCurActivity, mHelper);
			} else if (itemType == BillingItem.FREETRAIL) {
				b = new FreeTrailBilling(mCurActivity);
			}
		}
		return b;
	}



	public void stopBilling() {
		if (mBilling != null) {
			mBilling.stop();
			mBilling = null;
		}
	}

	/**
	 * 对外公开的 购买接口
	 */
	public void buy(BillingItem item, IPurchaseResult ifResult) {
		if (item == null) {
			return;
		}
		// The previous strategy is stopped before a new one replaces it, so only the newest
		// request holds the result callback in strategies whose stop clears it.
		stopBilling();
		mBilling = getBilling(item.type);
		if (mBilling != null) {
			mBilling.setPurchaseResult(ifResult);
			mBilling.buy(item.skuId, item.extraData);
		}
	}

	public void query(BillingItem item, IPurchaseResult ifResult) {
		if (item == null) {
			return;
		}
		stopBilling();
		mBilling = getBilling(item.type);
		if (mBilling != null) {
			mBilling.setPurchaseResult(ifResult);
			mBilling.query(item.skuId);
		}
	}

	/**
	 * activity的回调接收
	 */
	public boolean handleResult(int requestCode, int resultCode, Intent data) {
		// Returns false when there is no helper, so the activity can handle the result itself.
		if (mHelper != null) {
			return mHelper.handleActivityResult(requestCode, resultCode, data);
		} else {
			return false;
		}
	}
}
