/*
 * Runs subscription purchases through IabHelper and reports outcomes to an IPurchaseResult
 * listener. buy launches the subscription flow with this object as the finish listener, and query
 * checks the inventory for an existing purchase of a sku. A found or completed purchase goes to
 * reportBuy, which calls the server with type "subscribe" off the UI thread and then fires
 * dealFinish with BILL_SUCCESS or REPORT_FAIL. A successful buy gives buyFinish first and
 * dealFinish later, while failures give only dealFinish.
 */
package jp.obdanor.simeji.cloudservices.billing;

import android.app.Activity;
import android.os.AsyncTask;

import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.cloudservices.NetRequests;

public class SubscriptionBilling implements IabHelper.OnIabPurchaseFinishedListener, IBilling {
    public static final int REQUEST_CODE = 2015;

    IabHelper mHelper;
    IPurchaseResult mPurchaseResult;
    Activity mAct;

    public SubscriptionBilling(Activity act, IabHelper helper)
    {
        mAct = act;
        mHelper = helper;
    }

    @Override
    public void setPurchaseResult(IPurchaseResult result) {
        mPurchaseResult = result;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if(result.isSuccess()&&info!=null)
        {

            Logging.D("billing", info.toString());
            callBackBuyFinish(IPurchaseResult.BUY_FINISH, info);
            reportBuy(info);
        }else if(result!=null&&result.getResponse() == 7){
            // 7: item already owned
            callBackDealFinish(IPurchaseResult.BUY_FAIL_ITEM_OWNED,info);
        }
        else {
            callBackDealFinish(IPurchaseResult.BUY_FAIL, info);
        }
    }

    @Override
    public String getItemType() {
        return "subscribe";
    }

    @Override
    public void buy(final String skuId,String devPayLoad) {
        try {
            mHelper.launchSubscriptionPurchaseFlow(mAct, skuId,
                    REQUEST_CODE, this,devPayLoad);
        }catch (Exception e)
        {
            Logging.D("billing",e.getMessage());
            callBackDealFinish(IPurchaseResult.BUY_NOT_AVAILABLE, null);
        }
    }


    @Override
    public void query(final String skuId)
    {
       try {
           mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
               @Override
               public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                   if (result.isSuccess() && inv != null && inv.hasPurchase(skuId)) {
                       reportBuy(inv.getPurchase(skuId));
                   }else  callBackDealFinish(IPurchaseResult.QUERY_FAIL, null);
               }
           });
       }catch (Exception e)
       {
           callBackDealFinish(IPurchaseResult.QUERY_FAIL, null);
       }
    }

    protected void reportBuy(final Purchase purchase)
    {
        // doInBackground does the blocking server call and onPostExecute delivers the result on
        // the UI thread; null or false becomes REPORT_FAIL.
        new AsyncTask<Object,Object,Boolean>(){
            @Override
            protected Boolean doInBackground(Object... params) {
                return dealPurchase(purchase);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if(aBoolean!=null&&aBoolean)
                    callBackDealFinish(IPurchaseResult.BILL_SUCCESS, purchase);
                else
                    callBackDealFinish(IPurchaseResult.REPORT_FAIL, purchase);
            }
        }.execute();
    }


    protected Boolean dealPurchase(Purchase purchase)
    {
        // Only a return value of 0 from the server call counts as success.
        return NetRequests.dealPurchase(mAct,purchase,"subscribe")==0;
    }


    protected void callBackDealFinish(int result,Purchase purchase)
    {
        if(mPurchaseResult!=null) {
            Logging.D("billing","result:"+result+purchase);
            mPurchaseResult.dealFinish(result, purchase);
        }

    }

    protected void callBackBuyFinish(int result,Purchase purchase)
    {
        if(mPurchaseResult!=null) {
            Logging.D("billing","result:"+result+purchase);
            mPurchaseResult.buyFinish(result,purchase);
        }

    }
    @Override
    public void stop()
    {
        mHelper=null;
        mPurchaseResult=null;
    }
}
