/*
 * Offers the cloud word guide as a dialog shown over the keyboard. OK records a count and opens
 * the home screen. Cancel, back or a touch outside turns off the guide's show preference through
 * CloudWordGuider, which also refreshes its cached decision so the guide is not offered again.
 */
package jp.obdanor.simeji.cloudservices.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.co.cymera.openwnn.OpenWnn;

public class CloudWordGuideDialog extends Dialog {

    Context mContext;
    TextView mBtnOk;
    TextView mBtnCancel;

    public CloudWordGuideDialog(Context context) {
        super(context, R.style.setting_dialog);
        setContentView(R.layout.cloudservice_cloudword_guide_dialog);

        mContext = context;

        mBtnOk = findViewById(R.id.ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(1083);

                // OK leaves the show preference untouched, so CloudWordGuider may still allow the
                // dialog later.
                Intent intent = HomeActivity.newIntent(getContext(), 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                dismiss();
            }
        });

        mBtnCancel = findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudWordGuider.getInstance().setCloudWordDialog(mContext, false);
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        CloudWordGuider.getInstance().setCloudWordDialog(mContext, false);
    }

    public static void ShowDialogOnKeyboard(OpenWnn openWnn) {
        CloudWordGuideDialog dialog = new CloudWordGuideDialog(openWnn);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Attach the dialog to the keyboard view's window
        lp.token = openWnn.getInputViewManager().getKeyboardView().getWindowToken();
        // An attached-dialog type plus the keyboard's token makes this a sub-window of the
        // keyboard window; if the keyboard view is not attached, getWindowToken returns null.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // This flag keeps the focusable dialog from acting as an input method target.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();

        UserLog.addCount(1082);
    }
}
