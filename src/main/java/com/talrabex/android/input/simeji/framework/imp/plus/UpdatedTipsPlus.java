/*
 * Shows the PopupSettingIntroduction view in a dialog attached to the keyboard window. If an app
 * update is pending under key_appupdate, it instead sets mPopupStatus to 0 and unregisters itself
 * from PopupDisplayManager. The view's close callback goes through dismissDialog, and any
 * dismissal reaches onDialogClosed. After a successful show, the current version name and code are
 * stored through SimejiPreference.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.popupsetting.PopupSettingIntroduction;
import jp.co.cymera.openwnn.InputViewManager;

public class UpdatedTipsPlus extends BaseDialogPlus {
    public static final String TAG = UpdatedTipsPlus.class.getSimpleName();

    public UpdatedTipsPlus(IPlusManager manager) {
        super(manager, TAG);
    }

    private void showUpdateInformationDialog() {
        boolean hasNewRelease = SimejiPreference.getBooleanPreference(getPlusManager().getContext(),"key_appupdate",false);
        if(hasNewRelease) {
            mPopupStatus = 0;
            // Unregistering here, rather than calling notShow, drops this plus from
            // PopupDisplayManager's observers.
            PopupDisplayManager.getInstance().unregisterDisplayObserver(this);
            return;
        }
        Context context = getPlusManager().getContext();
        // A fresh introduction view is made and set as content on each attempt, while the dialog
        // itself is created once and reused.
        PopupSettingIntroduction alertView = new PopupSettingIntroduction(context, true);
		if(mDialog==null){
        	mDialog = new Dialog(context, R.style.dialogNoTitleDialogInstructionClose);
		}
        mDialog.setContentView(alertView);
        alertView.setPopupWindowClose(new PopupSettingIntroduction.IPopupWindowClose() {
            @Override
            public void close() {
                dismissDialog();
            }
        });
        Window window = mDialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogClosed();
            }
        });
        // Without an input view manager the method returns without notShow, leaving the dialog
        // built but unshown.
        InputViewManager inputViewManager = getPlusManager().getPlusConnector().getInputViewManager();
        if (inputViewManager == null) {
            return;
        }
        lp.token = inputViewManager.getKeyboardView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        try {
            if (inputViewManager.getKeyboardView().isShown() && inputViewManager.getKeyboardView().getWindowVisibility() == View.VISIBLE && !mDialog.isShowing()) {
                mDialog.show();
                // Versions are stored only after a successful show, so a hidden keyboard or a
                // failure leaves them unchanged for a later attempt.
                SimejiPreference.setVersionName(getPlusManager().getContext());
                SimejiPreference.setVersionCode(getPlusManager().getContext());
            } else {
                notShow();
            }
        } catch (Exception e) {
        	notShow();
        }
    }

    final void dismissDialog() {
        // Does nothing when there is no dialog or it is not showing; otherwise dismissal triggers
        // the listener set in showUpdateInformationDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void showDialog() {
        if(mDialog == null || !mDialog.isShowing()) {
            showUpdateInformationDialog();
        }
    }
}
