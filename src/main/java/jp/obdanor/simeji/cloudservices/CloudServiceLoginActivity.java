package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.baidu.passport.SessionManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.cloudservices.billing.BillingItem;
import jp.obdanor.simeji.cloudservices.billing.GPBillingManager;
import jp.obdanor.simeji.cloudservices.billing.IPurchaseResult;
import jp.obdanor.simeji.usercenter.login.LoginActivity;

/**
 * The way to premium: signs the user in when needed, then offers the plans of
 * GPSubsBillingListDialog and buys (or, for "rebuy", restores) the chosen one through the store.
 * With key_show_billing_dialog the plans show at once; with key_go_to_cloudservice the cloud page
 * opens after a purchase.
 */
public class CloudServiceLoginActivity extends FragmentActivity implements
        GPSubsBillingListDialog.DialogListener, IPurchaseResult {

    public static final String KEY_SHOW_BILLING_DIALOG = "key_show_billing_dialog";
    public static final String KEY_GO_TO_CLOUDSERVICE = "key_go_to_cloudservice";
    private static final int REQUEST_LOGIN = 2016;

    private final GPBillingManager mBillingManager = new GPBillingManager();
    private GPSubsBillingListDialog mBillingDialog;

    public static Intent newIntent(Context context) {
        return new Intent(context, CloudServiceLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBillingManager.purchaseInit(this);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra(KEY_SHOW_BILLING_DIALOG, false)
                || SessionManager.getSession(this).isOpened()) {
            showBillingDialog();
        } else {
            startActivityForResult(LoginActivity.newIntent(this), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBillingManager.handleResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (SessionManager.getSession(this).isOpened() && !UserInfoHelper.isPayed(this)) {
                showBillingDialog();
            } else {
                finish();
            }
        }
    }

    private void showBillingDialog() {
        mBillingDialog = new GPSubsBillingListDialog(this, R.style.popupSettingdialogNoTitleDialog);
        mBillingDialog.setListener(this);
        mBillingDialog.show();
    }

    @Override
    public void apply(BillingItem item, boolean isBuy) {
        if (mBillingDialog != null && mBillingDialog.isShowing()) {
            mBillingDialog.dismiss();
        }
        if (isBuy) {
            mBillingManager.buy(item, this);
        } else {
            mBillingManager.query(item, this);
        }
    }

    @Override
    public void cancel() {
        if (mBillingDialog != null && mBillingDialog.isShowing()) {
            mBillingDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void buyFinish(int result, Purchase purchase) {
        if (result == BUY_NOT_AVAILABLE) {
            Toast.makeText(this, R.string.purchase_not_available, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void dealFinish(int result, Purchase purchase) {
        if (result == BILL_SUCCESS) {
            Toast.makeText(this, R.string.cloud_purchase_success, Toast.LENGTH_LONG).show();
            if (getIntent().getBooleanExtra(KEY_GO_TO_CLOUDSERVICE, false)) {
                CloudServiceGuide.toCloudService(this);
            }
        } else if (result == BUY_FAIL_ITEM_OWNED) {
            Toast.makeText(this, R.string.cloud_purchase_owned, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.cloud_purchase_failure, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        mBillingManager.dispose();
        super.onDestroy();
    }
}
