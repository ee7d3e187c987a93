/*
 * Shows a dialog inviting the user to switch the cloud engine on or off, driven by the popup
 * display manager through the observer calls. notifyChange() records the status, then hides the
 * dialog for status 0 or builds and shows it for 1, 3 or 7. Other values are stored and ignored.
 * Either button saves the choice both in preferences and in the static candidates flag, and each
 * button and the dismiss listener unregister this object from the singleton manager, so it stops
 * taking part in deciding which popup shows.
 */
package com.talrabex.android.input.simeji.kbdpanel.popup.core.imp;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.IDisplayObserver;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.obdanor.simeji.widget.dialog.MaterialDialog.Builder;
import jp.obdanor.simeji.widget.dialog.MaterialDialog.ClickListener;
import jp.co.cymera.openwnn.InputViewManager;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.TextCandidatesViewManager;

public class CloudPopupDialogForClick implements IDisplayObserver {

    public static final String TAG = CloudPopupDialogForClick.class.getSimpleName();

    private MaterialDialog mPopupCloudGuideDialog;
    /**
     * Starts at the no-show status 0 and is overwritten both by setStatus() and by every
     * notifyChange(), so getStatus() reports whichever status arrived last.
     */
    private int mPopupStatus = PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK;
    // log index for OK button
    int logIndexOK = -1;

    // log index for cancel button
    int logIndexCancel = -1;

    /**
     * The default of -1 means an OK click adds no extra log count.
     */
    public void setLogIndexOK(int logIndexOK) {
        this.logIndexOK = logIndexOK;
    }

    /**
     * The default of -1 means a cancel click adds no extra log count.
     */
    public void setLogIndexCancel(int logIndexCancel) {
        this.logIndexCancel = logIndexCancel;
    }

    /**
     * Builds a fresh dialog on every call and attaches it to the keyboard view's window token as
     * an attached application dialog, so it sits over the input view. If the input view manager or
     * keyboard view is null, the dialog is built but never shown and no listeners are set on it.
     */
    private void showGuidingAvailableCloudDialog() {
        ImageView imageView = new ImageView(OpenWnnSimeji.getInstance());
        imageView.setImageResource(R.drawable.cloud_tips);
        Builder builder = new Builder(OpenWnnSimeji.getInstance(), "", OpenWnnSimeji.getInstance().getString(R.string.guiding_cloud_agree));
        mPopupCloudGuideDialog = builder.contentView(imageView).negativeText(R.string.guiding_cloud_cancle).contentColor("#585858").titleColor("#000000")
                .positiveColorRes(R.color.use_wiki_agreement_selected).negativeColorRes(R.color.use_wiki_agreement_selected).build();
        Window window = mPopupCloudGuideDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        InputViewManager inputManger = PlusManager.getInstance().getPlusConnector().getInputViewManager();
        if (inputManger != null) {
            SimejiKeyboardView v = inputManger.getKeyboardView();
            if (v != null) {
                lp.token = v.getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                // FLAG_ALT_FOCUSABLE_IM inverts the window's focus relation with the current input
                // method, so the focusable dialog does not interact with it.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                mPopupCloudGuideDialog.setClickListener(new ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        if (logIndexOK != -1) {
                            UserLog.addCount(logIndexOK);
                        }
                        // Unregistering hands status 0 to the observer registered under this
                        // class's simple name, which for this object runs dismiss(), and then
                        // removes it from the map.
                        PopupDisplayManager.getInstance().unregisterDisplayObserver(CloudPopupDialogForClick.this);
                        SimejiPreference.save(App.instance, "opt_cloud_engine", true);
                        // The choice is written both to the saved preference and to the static
                        // flag on the candidates view manager.
                        TextCandidatesViewManager.mCloudEngine = true;
                        UserLog.addCount(1039);
                        // refresh the candidates view and send an engine event
                        PlusManager.getInstance().getPlusConnector().getCandidatesManager().setCandidateViewType(false);
                        OpenWnn mOpenWnn = PlusManager.getInstance().getPlusConnector().getOpenWnn();
                        if (mOpenWnn != null) {
                            OpenWnnEvent event = new OpenWnnEvent(OpenWnnEvent.UPDATE_CANDIDATE);
                            mOpenWnn.onEvent(event);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        if (logIndexCancel != -1) {
                            UserLog.addCount(logIndexCancel);
                        }
                        PopupDisplayManager.getInstance().unregisterDisplayObserver(CloudPopupDialogForClick.this);
                        // Cancel mirrors confirm with false but skips the candidate refresh.
                        SimejiPreference.save(App.instance, "opt_cloud_engine", false);
                        TextCandidatesViewManager.mCloudEngine = false;
                        UserLog.addCount(1040);
                    }
                });
                mPopupCloudGuideDialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Covers a dismissal that did not come through either button, so the
                        // observer still leaves the manager. If the entry is already gone, get()
                        // returns null, so nothing is notified and the remove changes nothing.
                        PopupDisplayManager.getInstance().unregisterDisplayObserver(CloudPopupDialogForClick.this);
                    }
                });
                mPopupCloudGuideDialog.show();
            }
        }
    }

    @Override
    public void notifyChange(int status) {
        mPopupStatus = status;
        switch (status) {
            case PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK:
                dismiss();
                break;
            case PopupDisplayManager.POPUP_SHOW_STATUS_MASK:
            case PopupDisplayManager.POPUP_SHOW_NOT_STOP_STATUS_MASK:
            case PopupDisplayManager.POPUP_SHOW_MAX_PRIORITY_STATUS_MASK:
                // A dialog already on screen is kept as it is, so repeated show statuses do not
                // build a second dialog.
                if(mPopupCloudGuideDialog != null && mPopupCloudGuideDialog.isShowing()){
                    return;
                }
                showGuidingAvailableCloudDialog();
                break;
            default:
        }
    }

    @Override
    public void setStatus(int status) {
        mPopupStatus = status;
    }

    @Override
    public int getStatus() {
        return mPopupStatus;
    }

    /**
     * Only dismisses a dialog that exists and is showing, so calling it before the first show or
     * after the dialog is gone has no effect.
     */
    protected void dismiss() {
        if (null != mPopupCloudGuideDialog && mPopupCloudGuideDialog.isShowing()) {
            mPopupCloudGuideDialog.dismiss();
        }
    }
}
