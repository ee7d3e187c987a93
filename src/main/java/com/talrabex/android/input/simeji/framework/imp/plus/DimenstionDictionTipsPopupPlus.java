/*
 * Dialog plus that offers to load an extended word dictionary. showDialog builds a text dialog,
 * attaches it to the keyboard view's window and shows it only while that view is visible;
 * confirming calls ExtendDictUtils.load3dWordDic. Every attempt records counter 1167, confirm
 * records 1168, and cancel or the back key records 1169. Dismissal goes to onDialogClosed, and a
 * successful show clears the key_need_show_dic_dialog preference.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.co.cymera.openwnn.InputViewManager;

public class DimenstionDictionTipsPopupPlus extends BaseDialogPlus {
    public static final String TAG = DimenstionDictionTipsPopupPlus.class.getSimpleName();

    public DimenstionDictionTipsPopupPlus(IPlusManager plusManager) {
        super(plusManager, TAG);
    }

    private void ShowDialog() {
        // Counted on every attempt, before the context and visibility checks, so it can exceed the
        // number of dialogs actually shown.
        UserLog.addCount(1167);
        Context context = PlusManager.getInstance().getContext();
        // With no context nothing is built, and the shared open flag stays set until a close path
        // such as onFinishInputView resets it.
        if (context != null) {
            mDialog = new MaterialDialog.Builder(context, "", context.getString(R.string.dimen_dic_dialog_ok))
                    .negativeText(R.string.dimen_dic_dialog_cancle)
                    .content(context.getString(R.string.dimen_dic_dialog_content))
                    .build();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Same window setup as the cloud dialog: the keyboard view's token and an
            // attached-dialog type let an input method show a dialog, and FLAG_ALT_FOCUSABLE_IM
            // changes how the window relates to the keyboard.
            InputViewManager inputViewManager = PlusManager.getInstance().getPlusConnector().getInputViewManager();
            if (inputViewManager != null) {
                SimejiKeyboardView keyboardView = inputViewManager.getKeyboardView();
                if (keyboardView != null) {
                    IBinder windowToken = keyboardView.getWindowToken();
                    lp.token = windowToken;
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    window.setAttributes(lp);
                    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    ((MaterialDialog) mDialog).setClickListener(new MaterialDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            UserLog.addCount(1168);
                            // The dictionary is loaded with the plus manager's context at click
                            // time, not the context captured when the dialog was built.
                            ExtendDictUtils.load3dWordDic(PlusManager.getInstance().getContext());
                        }

                        @Override
                        public void onCancelClick() {
                            UserLog.addCount(1169);
                        }
                    });
                    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Releasing back counts as a cancel, so 1169 covers both; checking
                            // ACTION_UP counts a press once rather than on both down and up.
                            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
                                UserLog.addCount(1169);
                            }
                            // Returning false leaves the back key to the dialog's own handling.
                            return false;
                        }
                    });
                    // Runs however the dialog closes, resetting the shared open state.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onDialogClosed();
                        }
                    });
                    try {
                        // Shown only while the keyboard view is on screen in a visible window;
                        // otherwise, or if show throws, status 0 is reported for this tag instead.
                        if (inputViewManager.getKeyboardView().isShown() && inputViewManager.getKeyboardView().getWindowVisibility() == View.VISIBLE
                                && !mDialog.isShowing()) {
                            mDialog.show();
                            // Saved only after a successful show.
                            SimejiPreference.save(PlusManager.getInstance().getContext(), "key_need_show_dic_dialog", false);
                        } else {
                            notShow();
                        }
                    } catch (Exception e) {
                        notShow();
                    }

                }
            }
        }
    }

    @Override
    protected void showDialog() {
        ShowDialog();
    }
}
