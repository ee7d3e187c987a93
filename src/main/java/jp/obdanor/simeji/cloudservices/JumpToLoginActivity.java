/*
 * Exists only to show a login prompt, and finishes itself as soon as either button is pressed;
 * confirming first launches LoginActivity with request code 111.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

public class JumpToLoginActivity extends Activity {

    MaterialDialog toLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showJumpToLoginDialog();
    }

    public void showJumpToLoginDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack prompts.
        if (toLoginDialog == null || !toLoginDialog.isShowing()) {
            MaterialDialog.Builder builder =
                    new MaterialDialog.Builder(this, R.string.dialog_bill_to_login_title,
                            R.string.dialog_bill_to_login_ok)
                            .content(getString(R.string.dialog_bill_to_login_content))
                            .negativeText(R.string.dialog_bill_to_login_cancel);
            toLoginDialog = builder.build();
            toLoginDialog.setClickListener(new MaterialDialog.ClickListener() {
                @Override
                public void onConfirmClick() {
                    Intent intent = LoginActivity.newIntent(JumpToLoginActivity.this);
                    startActivityForResult(intent, 111);
                    finish();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            // Non-cancelable, so back or an outside touch cannot dismiss it and leave this
            // content-less activity open; only the two buttons end it.
            toLoginDialog.setCancelable(false);
            toLoginDialog.show();
        }
    }
}
