/*
 * Callback contract for billing flows: buyFinish reports a completed store purchase, dealFinish
 * reports the final outcome, each with one of these result codes.
 */
package jp.obdanor.simeji.cloudservices.billing;

import jp.obdanor.simeji.billing.util.Purchase;

public interface IPurchaseResult {
    static final int BILL_SUCCESS = 0;
    static final int BUY_FINISH=1;
    static final int BUY_NOT_AVAILABLE=2;
    static final int BUY_FAIL = 3;
    static final int REPORT_FAIL=4;
    static final int CONSUME_FAIL=5;
    static final int QUERY_FAIL=6;
    static final int BUY_FAIL_ITEM_OWNED=7;
    void dealFinish(int result,Purchase purchase);
    void buyFinish(int result, Purchase purchase);
}
