/*
 * Records the answer from the funny-convert confirmation dialog. OK saves opt_input_funny_convert
 * as false and Cancel saves it as true; either answer dismisses the dialog.
 */
package jp.obdanor.simeji.newsetting;

import android.content.Context;

import com.talrabex.android.input.simeji.util.SimejiPreference;

final class FunnyConvertConfirmListener implements DialogConfirm.ConfirmDialogListener {
    final Context context;
    final DialogConfirm dialogConfirm;

    FunnyConvertConfirmListener(Context context, DialogConfirm dialogConfirm) {
        this.context = context;
        this.dialogConfirm = dialogConfirm;
    }

    @Override
    public void onOk() {
        // Confirming stores false, so OK turns this option off.
        SimejiPreference.save(this.context, "opt_input_funny_convert", false);
        this.dialogConfirm.dismiss();
    }

    @Override
    public void onCancel() {
        SimejiPreference.save(this.context, "opt_input_funny_convert", true);
        this.dialogConfirm.dismiss();
    }
}
