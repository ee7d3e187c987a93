/*
 * Shows the rating prompt as a dialog attached to the keyboard window and leads to one of two
 * follow-up dialogs. The rate button opens a dialog that jumps to Google Play. The cancel button
 * records key_click_unlike and opens a dialog that starts feedback in HomeActivity. All three
 * dialogs share one click listener and one dismiss listener, and ignoreDissmiss lets the step from
 * the main dialog to a follow-up pass without onDialogClosed, while any other close calls it. Each
 * display time is stored for the factory's 30-day and shown-before checks.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.InputViewManager;

public class MarkPlus extends BaseDialogPlus {

    /**
     * Set when the main dialog closes to make way for a follow-up dialog. The dismiss listener
     * consumes it once and resets it, and while it is set dismiss() closes only the main dialog.
     */
    boolean ignoreDissmiss;
    public static final String TAG = MarkPlus.class.getSimpleName();
    /**
     * Follow-up dialogs are built lazily and set back to null by dismissDialog, so each opening
     * after a dismissal builds a new one.
     */
    private Dialog mJumpToGooglePlayDialog;
    private Dialog mJumpToFeedbackDialog;

    public MarkPlus(IPlusManager plusManager) {
        super(plusManager, TAG);
    }

    /**
     * Every button closes all open dialogs first. Rate and cancel set ignoreDissmiss right after
     * that, so the main dialog's dismiss listener does not report the plus closed while a
     * follow-up dialog opens. Cancel also stores key_click_unlike, which stops the factory from
     * offering the prompt again.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissDialog();
            switch(v.getId()) {
                case R.id.dialog_mark_btn:
                    ignoreDissmiss = true;
                    UserLog.addCount(819);
                    openJumpToGooglePlayDialog();
                    break;
                case R.id.dialog_mark_cancel:
                    ignoreDissmiss = true;
                    UserLog.addCount(820);
                    SimejiPreference.saveBooleanInMulti(getPlusManager().getContext(),
                            "key_click_unlike", true);
                    openJumpToFeedbackDialog();
                    break;
                case R.id.dialog_mark_jump_to_google_play:
                    UserLog.addCount(821);
                    Util.jumpToGooglePlay(getPlusManager().getContext());
                    break;
                case R.id.dialog_mark_jump_to_feedback:
                    UserLog.addCount(822);
                    jumpToFeedback();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void showDialog() {
        toShowDialog();
    }

    /**
     * Skipped with notShow while key_appupdate is set. The dialog is built once and reused while
     * mDialog is non-null. It shows only when the keyboard view is shown and its window is
     * visible; otherwise, or on any exception during the check or show, notShow is called.
     */
    void toShowDialog() {
        if (SimejiPreference.getBooleanPreference(getPlusManager().getContext(),
                "key_appupdate", false)) {
            notShow();
            return;
        }
        InputViewManager manager = getPlusManager().getPlusConnector().getInputViewManager();
        if (manager != null) {
            if (mDialog == null) {
                Context context = getPlusManager().getContext();
                if (context == null) {
                    return;
                }
                View v = View.inflate(context, R.layout.dialog_mark, null);
                TextView okBtn = (TextView) v.findViewById(R.id.dialog_mark_btn);
                TextView cancelBtn = (TextView) v.findViewById(R.id.dialog_mark_cancel);
                okBtn.setOnClickListener(mDialogClickListener);
                cancelBtn.setOnClickListener(mDialogClickListener);
                adjustWidth(context, v);
                Dialog dialog = createBaseDialog(context);
                dialog.setContentView(v);
                mDialog = dialog;
                Window window = mDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = window.getAttributes();
                // The keyboard view's window token and the attached-dialog type place the dialog
                // over the keyboard's window. FLAG_ALT_FOCUSABLE_IM keeps the dialog from
                // interacting with the input method.
                lp.token = manager.getKeyboardView().getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            try {
                if (manager.getKeyboardView().isShown() && manager.getKeyboardView()
                        .getWindowVisibility() ==
                        View.VISIBLE && !mDialog.isShowing()) {
                    mDialog.show();
                    // Stores the show time that the factory's isUserShowMarkDialogEnable and
                    // isUserShowMarkDialogBefore read.
                    SimejiPreference.setLongPreference(
                            getPlusManager().getContext().getApplicationContext(),
                            "key_start_mark_dialog_time",
                            System.currentTimeMillis());
                    UserLog.addCount(818);
                } else {
                    notShow();
                }
            } catch (Exception e) {
                notShow();
            }

        }
    }

    /**
     * Closes and drops all three dialogs; dismissing a showing dialog fires its listener, so
     * onDialogClosed follows unless ignoreDissmiss is set.
     */
    void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mJumpToGooglePlayDialog != null) {
            mJumpToGooglePlayDialog.dismiss();
            mJumpToGooglePlayDialog = null;
        }

        if (mJumpToFeedbackDialog != null) {
            mJumpToFeedbackDialog.dismiss();
            mJumpToFeedbackDialog = null;
        }
    }

    @Override
    protected void dismiss() {
        if (ignoreDissmiss) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Uses the same build-once-and-show pattern as toShowDialog for the feedback dialog, without
     * recording a time; notShow is called when it cannot be shown.
     */
    void openJumpToFeedbackDialog() {
        InputViewManager manager = getPlusManager().getPlusConnector().getInputViewManager();
        if (manager != null) {
            if (mJumpToFeedbackDialog == null) {
                Context context = getPlusManager().getContext();
                if (context == null) {
                    return;
                }
                View v = View.inflate(context, R.layout.dialog_jump_to_feedback, null);
                TextView feedbackBtn = (TextView) v.findViewById(R.id.dialog_mark_jump_to_feedback);
                feedbackBtn.setOnClickListener(mDialogClickListener);
                adjustWidth(context, v);
                Dialog dialog = createBaseDialog(context);
                dialog.setContentView(v);
                mJumpToFeedbackDialog = dialog;
                Window window = mJumpToFeedbackDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.token = manager.getKeyboardView().getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            try {
                if (manager.getKeyboardView().isShown() && manager.getKeyboardView()
                        .getWindowVisibility() ==
                        View.VISIBLE && !mJumpToFeedbackDialog.isShowing()) {
                    mJumpToFeedbackDialog.show();
                } else {
                    notShow();
                }
            } catch (Exception e) {
                notShow();
            }
        }
    }

    /**
     * Uses the same pattern for the Google Play dialog; when it cannot be shown, or an exception
     * occurs, nothing further happens.
     */
    void openJumpToGooglePlayDialog() {
        InputViewManager manager = getPlusManager().getPlusConnector().getInputViewManager();
        if (manager != null) {
            if (mJumpToGooglePlayDialog == null) {
                Context context = getPlusManager().getContext();
                if (context == null) {
                    return;
                }
                View v = View.inflate(context, R.layout.dialog_jump_to_google_play, null);
                TextView googlePlayBtn = (TextView) v
                        .findViewById(R.id.dialog_mark_jump_to_google_play);
                googlePlayBtn.setOnClickListener(mDialogClickListener);
                adjustWidth(context, v);
                Dialog dialog = createBaseDialog(context);
                dialog.setContentView(v);
                mJumpToGooglePlayDialog = dialog;
                Window window = mJumpToGooglePlayDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.token = manager.getKeyboardView().getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            try {
                if (manager.getKeyboardView().isShown() && manager.getKeyboardView()
                        .getWindowVisibility() ==
                        View.VISIBLE && !mJumpToGooglePlayDialog.isShowing()) {
                    mJumpToGooglePlayDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every dialog can be closed by touching outside it. Its dismiss listener either consumes
     * ignoreDissmiss or reports the plus closed, and since the flag is shared, the first dialog to
     * dismiss after it is set consumes it.
     */
    private Dialog createBaseDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialogNoTitleDialogInstructionClose);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ignoreDissmiss) {
                    ignoreDissmiss = false;
                } else {
                    onDialogClosed();
                }
            }
        });
        return dialog;
    }

    /**
     * Caps the width of the dialog_mark_adjust view at the screen width minus 16 dp on each side.
     * On a 1080 px screen at density 3 the cap is 1080 - 2*48 = 984 px, and a smaller layout width
     * is kept.
     */
    private void adjustWidth(Context context, View v) {
        View dialog = v.findViewById(R.id.dialog_mark_adjust);
        if (dialog != null) {
            ViewGroup.LayoutParams lp = dialog.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            lp.width = (int) Math.min(lp.width,
                    screenWidth - 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
            dialog.setLayoutParams(lp);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context;
     * the extra asks HomeActivity to open feedback.
     */
    void jumpToFeedback() {
        Context context = getPlusManager().getContext();
        if (context != null) {
            Intent i = new Intent(context, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("extra_open_feedback", true);
            context.startActivity(i);
        }
    }
}
