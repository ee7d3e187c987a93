/*
 * Shows an app-update prompt attached to the keyboard window when the preference
 * key_app_update_flag is set, using the dialog and status fields of BaseDialogPlus. showDialog
 * starts an attempt only if no dialog is showing. showUpdateDialog checks the context, the flag
 * and the input view, then builds or reuses the MaterialDialog and wires its buttons and dismissal
 * to onDialogClosed. The dialog is shown only while the keyboard view is visible. A successful
 * show clears both update preferences and stores the show time, so the prompt appears once per
 * flag set.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.co.cymera.openwnn.InputViewManager;

public class UpdateDialogPlus extends BaseDialogPlus{

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    public static final long INTERNAL_TIME_LONG = 24*60*60*1000;
    public static final int DEFAULT_INTERNAL_TIME_INT = 30;
    public static final String TAG = UpdateDialogPlus.class.getSimpleName();

    public UpdateDialogPlus(IPlusManager manager) {
        super(manager, TAG);
    }

    private void showUpdateDialog(){
        // key_appupdate is cleared at the start of every attempt, whether or not the prompt is
        // shown; UpdatedTipsPlus skips its own dialog while that key is true.
        SimejiPreference.save(getPlusManager().getContext().getApplicationContext(), "key_appupdate",false);
        Context context = getPlusManager().getContext();
        if(context ==  null || !SimejiPreference.load(context,"key_app_update_flag",false)){
            notShow();
            return;
        }

        InputViewManager inputViewManager = getPlusManager().getPlusConnector().getInputViewManager();
        if(inputViewManager == null) {
            mPopupStatus = 0;
            notShow();
            return;
        }

        String defaultMessage = context.getApplicationContext().getString(R.string.update_default_message);
        String message = SimejiPreference.getPreference(context.getApplicationContext(), "key_appupdatemessage", defaultMessage);
        // The dialog is built once and reused, while its listeners are set again on each call.
        if(mDialog == null) {
            mDialog = new MaterialDialog.Builder(context, "", context.getString(R.string.dialog_button_ok)).content(message).negativeText(R.string.dialog_button_close).build();
        }
        final Context fcontext = context;
        ((MaterialDialog)mDialog).setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick(){
                UserLog.addCount(837);
                // With the Play store app present, the market URI opens the listing; otherwise the
                // store's web page for this package is opened.
                if (Util.isGooglePlayExist(fcontext)) {
                    Uri uri = Uri.parse("market://details?id=" + fcontext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Android requires this flag when an activity is started from a context that
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fcontext.startActivity(intent);
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + fcontext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fcontext.startActivity(intent);
                }
            }

            @Override
            public void onCancelClick(){
                UserLog.addCount(838);
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogClosed();
            }
        });
        Window window = mDialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The keyboard view's window token together with the attached-dialog type places the
        // dialog over that window; FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking input-method
        // focus.
        lp.token = inputViewManager.getKeyboardView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        try {
            // When the keyboard view is hidden, the attempt ends through notShow and
            // key_app_update_flag stays set, so a later attempt can still show the prompt.
            if (inputViewManager.getKeyboardView().isShown() && inputViewManager.getKeyboardView().getWindowVisibility() == View.VISIBLE && !mDialog.isShowing()) {
                UserLog.addCount(836);
                mDialog.show();
                SimejiPreference.save(context, "key_app_update_flag", false);
                SimejiPreference.save(getPlusManager().getContext().getApplicationContext(), "key_appupdate", false);
                SimejiPreference.saveLong(context, "key_update_app_star_time_ver_9.0", System.currentTimeMillis());
            } else {
                notShow();
            }
        }catch(Exception e){
            mPopupStatus = 0;
            notShow();
        }
    }

    @Override
    protected void showDialog() {
        if(mDialog == null || !mDialog.isShowing()) {
            showUpdateDialog();
        }
    }

}
