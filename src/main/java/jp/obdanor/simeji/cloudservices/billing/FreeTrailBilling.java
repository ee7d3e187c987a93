/*
 * Grants a free-trial item without going through the store. buy asks the server through
 * NetRequests.dealFreeTrail on a background thread and maps the answer to a dealFinish code. No
 * IabHelper is used, so stop and query do nothing.
 */
package jp.obdanor.simeji.cloudservices.billing;

import android.app.Activity;
import android.os.AsyncTask;

import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.cloudservices.NetRequests;

public class FreeTrailBilling implements IBilling {
	Activity mAct;
	IPurchaseResult mPurchaseResult;

	public FreeTrailBilling(Activity act) {
		mAct = act;
	}

	@Override
	public String getItemType() {
		return BillingItem.FREETRAIL;
	}

	@Override
	public void setPurchaseResult(IPurchaseResult result) {
		mPurchaseResult = result;
	}

	@Override
	public void stop() {

	}

	protected void callBackDealFinish(int resultCode, Purchase purchase) {
		if (mPurchaseResult != null) {
			Logging.D("billing", "result deal:" + resultCode + purchase);
			mPurchaseResult.dealFinish(resultCode,purchase);
		}
	}
	

	@Override
	public void buy(final String pid, final String source) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// pid and source arrive as the item's skuId and extraData from
				// GPBillingManager.buy.
				return NetRequests.dealFreeTrail(mAct,pid, source,
						BillingItem.CONSUME);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// A null result gives 3, server status 22 gives 7, 0 gives 0, and any other value
				// gives 3.
				if (result == null) {
					callBackDealFinish(3,null);
				} else {
					Integer resultI = (Integer)result;
					if(resultI.intValue() == 22){
						callBackDealFinish(7,null);
					}else if(resultI.intValue() == 0){
						callBackDealFinish(0,null);
					}else{
						callBackDealFinish(3,null);
					}
				}
			}

		};

		task.execute();

		// This runs right after the task is queued, and onPostExecute runs later on the same main
		// thread, so buyFinish(1) always reaches the caller before dealFinish.
		if (mPurchaseResult != null) {
			mPurchaseResult.buyFinish(1,null);
		}
	}

	@Override
	public void query(String pid) {
		
	}

}
