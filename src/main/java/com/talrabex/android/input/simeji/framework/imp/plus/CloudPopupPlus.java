/*
 * Dialog plus that offers to switch on the opt_cloud_engine option. When BaseDialogPlus calls
 * showDialog, it either skips the dialog because that preference is already on, or builds a dialog
 * with an image, attaches it to the keyboard view's window and shows it. The confirm and cancel
 * buttons write the preference and the static TextCandidatesViewManager.mCloudEngine flag, and any
 * dismissal goes to onDialogClosed. After a successful show the show-cloud-popup preference is
 * cleared.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.co.cymera.openwnn.InputViewManager;
import jp.co.cymera.openwnn.TextCandidatesViewManager;

public class CloudPopupPlus extends BaseDialogPlus {
    public static final String TAG = CloudPopupPlus.class.getSimpleName();

    public CloudPopupPlus(IPlusManager plusManager) {
        super(plusManager, TAG);
    }

    private void showNewIntroduction() {
        // Already enabled: report status 0, clear the show-cloud-popup preference and tear down as
        // if the dialog had closed.
        if (SimejiPreference.load(getPlusManager().getContext(), "opt_cloud_engine", false)) {
            notShow();
            SimejiPreference.setShowCloudPopup(getPlusManager().getContext(), false);
            onDialogClosed();
        } else {
            showGuidingAvailableCloudDialog(getPlusManager().getContext());
        }
    }

    private void showGuidingAvailableCloudDialog(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.cloud_tips);

        // Empty title; the agree string is the positive button text and the image view is the
        // content.
        mDialog = new MaterialDialog.Builder(context, "", context.getString(R.string.guiding_cloud_agree))
                .contentView(imageView)
                .negativeText(R.string.guiding_cloud_cancle)
                .contentColor("#585858")
                .titleColor("#000000")
                .positiveColorRes(R.color.use_wiki_agreement_selected)
                .negativeColorRes(R.color.use_wiki_agreement_selected).build();

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // An input method has no activity window, so the dialog borrows the keyboard view's window
        // token and uses an attached-dialog type; without a token Android rejects the window when
        // show is called.
        InputViewManager inputViewManager = PlusManager.getInstance().getPlusConnector().getInputViewManager();
        // With no input view manager or keyboard view the dialog is built but neither shown nor
        // reported through notShow.
        if (inputViewManager != null) {
            SimejiKeyboardView keyboardView = inputViewManager.getKeyboardView();
            if (keyboardView != null) {
                IBinder windowToken = keyboardView.getWindowToken();
                lp.token = windowToken;
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                // FLAG_ALT_FOCUSABLE_IM inverts the platform's input-method behaviour for this
                // focusable window, so it does not ask the keyboard to serve it.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                ((MaterialDialog) mDialog).setClickListener(new MaterialDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Both buttons store the choice in preferences and mirror it in the static
                        // candidate-view flag; counters 1039 and 1040 record which was pressed.
                        SimejiPreference.save(App.instance, "opt_cloud_engine", true);
                        TextCandidatesViewManager.mCloudEngine = true;
                        UserLog.addCount(1039);
                    }

                    @Override
                    public void onCancelClick() {
                        SimejiPreference.save(App.instance, "opt_cloud_engine", false);
                        TextCandidatesViewManager.mCloudEngine = false;
                        UserLog.addCount(1040);
                    }
                });
                // Every dismissal, by button, back key or otherwise, resets the shared open state
                // through onDialogClosed.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDialogClosed();
                    }
                });
                try {
                    // Shows only while the keyboard view is on screen in a visible window;
                    // otherwise status 0 is reported. show can throw, for example a bad-token
                    // error if the keyboard window is gone, and that also reports status 0.
                    if (inputViewManager.getKeyboardView().isShown() && inputViewManager.getKeyboardView().getWindowVisibility() == View.VISIBLE
                        && !mDialog.isShowing()) {
                        mDialog.show();
                        // Cleared only after show succeeds.
                        SimejiPreference.setShowCloudPopup(getPlusManager().getContext(), false);
                    }else{
                        notShow();
                    }
                }catch (Exception e){
                    notShow();
                }

            }
        }
    }


    @Override
    protected void showDialog() {
        showNewIntroduction();
    }
}
