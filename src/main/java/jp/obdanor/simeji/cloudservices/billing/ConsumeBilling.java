/*
 * Runs the consumable-product flow on top of IabHelper. It launches the store purchase, reports it
 * to the server through NetRequests.dealPurchase on a background thread, and consumes it with the
 * store only if the server accepted it. Results go to the IPurchaseResult set by
 * setPurchaseResult. buyFinish(1) fires once the store purchase succeeds, and dealFinish carries
 * the final code: 0 consumed, 2 flow could not start, 3 purchase failed, 4 server report failed, 5
 * consume failed, 6 query failed or found nothing, 7 store response 7. query lets an owned but
 * unconsumed item re-enter at the server-report step.
 */
package jp.obdanor.simeji.cloudservices.billing;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabHelper.OnConsumeFinishedListener;
import jp.obdanor.simeji.billing.util.IabHelper.OnIabPurchaseFinishedListener;
import jp.obdanor.simeji.billing.util.IabHelper.QueryInventoryFinishedListener;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.cloudservices.NetRequests;

class ConsumeBilling implements OnConsumeFinishedListener, OnIabPurchaseFinishedListener,
		IBilling {
	/**
	 * The activity result carrying this code must reach IabHelper, which happens through
	 * GPBillingManager.handleResult.
	 */
	public final static int REQUEST_CODE = 2015;

	IabHelper mHelper;
	IPurchaseResult mPurchaseResult;
	Activity mAct;

	public ConsumeBilling(Activity act, IabHelper helper) {
		mAct = act;
		mHelper = helper;
	}

	@Override
	public void setPurchaseResult(IPurchaseResult result) {
		mPurchaseResult = result;
	}

	@Override
	public String getItemType() {
		return BillingItem.CONSUME;
	}

	@Override
	public void buy(final String skuId, String extraData) {
		try {
			mHelper.launchPurchaseFlow(mAct, skuId, REQUEST_CODE, this,
					extraData);
		} catch (Exception e) {
			// Any exception while starting the purchase flow reports 2 and also shows a toast.
			callBackDealFinish(2, null);
			Toast.makeText(mAct.getApplicationContext(),
					R.string.purchase_not_available, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void query(final String skuId) {
		try {
			mHelper.queryInventoryAsync(new QueryInventoryFinishedListener() {
				
				@Override
				public void onQueryInventoryFinished(IabResult result,
						Inventory inv) {
					// A failed query, a null inventory and an item that is not owned all report
					// the same code, 6.
					if (!result.isSuccess() || inv == null) {
						callBackDealFinish(6,null);
						return;
					}
					if (inv.hasPurchase(skuId)) {
						Purchase purchase = inv.getPurchase(skuId);
						reportBuy(purchase);
					} else {
						callBackDealFinish(6,null);
					}
				}
			});
		} catch (Exception e) {
			callBackDealFinish(6,null);
		}
	}
	
	public void comsumePurchase(IabHelper helper, Purchase purchase, OnConsumeFinishedListener listener) {
		try {
			// Consumption finishes asynchronously in onConsumeFinished. Only a synchronous failure
			// to start it is reported here, as 5.
			helper.consumeAsync(purchase, listener);
		} catch (Exception e) {
			callBackDealFinish(5,purchase);
		}
	}
	
	// 商品购买回调
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isSuccess() && purchase != null) {
			// buyFinish fires before the server report, so on success the caller receives
			// buyFinish(1) first and dealFinish later.
			callBackBuyFinish(1,purchase);
			reportBuy(purchase);
		} else if (result != null && result.getResponse() == 7){
			callBackDealFinish(7,purchase);
		} else {
			callBackDealFinish(3,purchase);
		}
	}
	
	/**
	 * 调用后台购买接口
	 */
	protected void reportBuy(final Purchase purchase) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... noargs) {
				return dealPurchase(purchase);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A null or false result from the background task reports 4, and the purchase is
				// left unconsumed.
				if (result != null && (Boolean) (result)) {
					comsumePurchase(mHelper, purchase, ConsumeBilling.this);
				} else {
					callBackDealFinish(4,purchase);
				}
			}

		};

		task.execute();
	}

	protected Boolean dealPurchase(Purchase purchase) {
		int status = NetRequests.dealPurchase(mAct, purchase, BillingItem.CONSUME);
		// Server status 0 or 22 counts as accepted, so a purchase answered with 22 is still
		// consumed.
		if (status == 0 || status == 22) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		if (result.isSuccess()) {
			Logging.D("billing", "consume:" + purchase);
			callBackDealFinish(0,purchase);
		} else {
			callBackDealFinish(5,purchase);
		}
	}

	protected void callBackDealFinish(int resultCode, Purchase purchase) {
		if (mPurchaseResult != null) {
			Logging.D("billing", "result:" + resultCode);
			mPurchaseResult.dealFinish(resultCode,purchase);
		}
	}
	
	
	protected void callBackBuyFinish(int resultCode, Purchase purchase) {
		if (mPurchaseResult != null) {
			Logging.D("billing", "result:" + resultCode + purchase);
			mPurchaseResult.buyFinish(resultCode,purchase);
		}
	}

	@Override
	public void stop() {
		// Both fields are cleared, so callbacks arriving after this report nothing to the caller.
		mHelper = null;
		mPurchaseResult = null;
	}
}
