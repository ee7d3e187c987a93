/*
 * Runs one-time in-app purchases through IabHelper and reports outcomes to an IPurchaseResult
 * listener. buy starts the store flow with this object as the finish listener, and query looks up
 * an existing purchase of a sku. Either path that finds a purchase hands it to reportBuy, which
 * calls the server with type "consume" on a background thread. That call then fires dealFinish
 * with BILL_SUCCESS or REPORT_FAIL. A successful buy therefore gives buyFinish first and
 * dealFinish later, while a failure gives only dealFinish.
 */
package jp.obdanor.simeji.cloudservices.billing;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.cloudservices.NetRequests;

public class OneTimeBilling implements IabHelper.OnIabPurchaseFinishedListener,IBilling{
    /**
     * Request code for the purchase activity; SubscriptionBilling uses the same value, 2015.
     */
    public static final int REQUEST_CODE = 2015;
    Activity mAct;
    IabHelper mHelper;
    IPurchaseResult mPurchaseResult;


    public OneTimeBilling(Activity act, IabHelper helper)
    {
        mAct=act;
        mHelper = helper;

    }

    @Override
    public String getItemType()
    {
        return "onetime";
    }

    @Override
    public void buy(final String skuId, String payload )
    {
        try {
            mHelper.launchPurchaseFlow(mAct, skuId, REQUEST_CODE, this,
                    payload);
        }catch (Exception e)
        {
            callBackDealFinish(IPurchaseResult.BUY_NOT_AVAILABLE, null);
            Toast.makeText(mAct.getApplicationContext(), R.string.purchase_not_available, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void query(final String skuId)
    {
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if(result.isSuccess()&&inv!=null&&inv.hasPurchase(skuId))
                    {
                        reportBuy(inv.getPurchase(skuId));
                    }else
                        callBackDealFinish(IPurchaseResult.QUERY_FAIL, null);
                }
            });
        }catch (Exception e)
        {
            callBackDealFinish(IPurchaseResult.QUERY_FAIL,null);
        }
    }

    @Override
    public void setPurchaseResult(IPurchaseResult result)
    {
        mPurchaseResult=result;
    }

    @Override
    public void stop()
    {
        mHelper=null;
        mPurchaseResult=null;
    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isSuccess()&&purchase!=null) {
            callBackBuyFinish(IPurchaseResult.BUY_FINISH,purchase);
            //report buy
            reportBuy(purchase);
        } else if(result != null && result.getResponse() == 7){
            // 7: item already owned
            callBackDealFinish(IPurchaseResult.BUY_FAIL_ITEM_OWNED,purchase);
        }else
            callBackDealFinish(IPurchaseResult.BUY_FAIL,purchase);
    }

    /**
     * Both callback helpers do nothing once stop has cleared the listener, so a background report
     * that finishes after stop is dropped.
     */
    protected void callBackDealFinish(int result,Purchase purchase)
    {
        if(mPurchaseResult!=null) {
            Logging.D("billing","result deal:"+result+purchase);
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

    protected void reportBuy(final Purchase purchase)
    {
        // The network report runs in doInBackground and its result is delivered in onPostExecute
        // on the UI thread; a null or false result maps to REPORT_FAIL.
        new AsyncTask<Object,Object,Boolean>(){
            @Override
            protected Boolean doInBackground(Object... params) {
                return dealPurchase(purchase);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if(aBoolean!=null&&aBoolean) {
                    callBackDealFinish(IPurchaseResult.BILL_SUCCESS,purchase);
                }else
                    callBackDealFinish(IPurchaseResult.REPORT_FAIL,purchase);
            }
        }.execute();
    }

    protected Boolean dealPurchase(Purchase purchase)
    {
       // Only a return value of 0 from the server call counts as success.
       int ret=NetRequests.dealPurchase(mAct,purchase,"consume");
        return ret==0;
    }
}
