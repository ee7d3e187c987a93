/*
 * Shows a dialog about the stroke given at construction; confirming runs SendWordlessTask with
 * that stroke and starts the home activity with an add-ranking intent for it. Like the cloud
 * dialog, it is a display observer: notifyChange() hides the dialog on status 0 and shows it on 1,
 * 3 or 7. Both buttons and the dismiss listener unregister it from the singleton popup manager.
 */
package com.talrabex.android.input.simeji.kbdpanel.popup.core.imp;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.IDisplayObserver;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.topiclink.SendWordlessTask;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.obdanor.simeji.widget.dialog.MaterialDialog.Builder;
import jp.obdanor.simeji.widget.dialog.MaterialDialog.ClickListener;
import jp.co.cymera.openwnn.InputViewManager;

public class WordlessDialogForClick implements IDisplayObserver {

    public static final String TAG = WordlessDialogForClick.class.getSimpleName();

    private MaterialDialog mPopupWordlessDialog;
    private int mPopupStatus = PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK;
    /**
     * The stroke used by both the send task and the ranking intent on confirm.
     */
    String mCurrStroke;

    public WordlessDialogForClick(String stroke){
    	this.mCurrStroke = stroke;
    }
    /**
     * The click listener is set before the window check, but the dismiss listener is attached, and
     * the dialog shown, only when the input view manager and keyboard view are both non-null.
     */
    private void showWordlessDialog() {
        
    	Builder builder = new Builder(OpenWnnSimeji.getInstance(), R.string.wordless_dialog_title, R.string.wordless_dialog_ok);
    	mPopupWordlessDialog = builder.negativeText(R.string.wordless_dialog_cancel).build();
    	mPopupWordlessDialog.setClickListener(new ClickListener() {
    	    
            @Override
            public void onConfirmClick() {
                new SendWordlessTask().execute(mCurrStroke);
                Intent intent = HomeActivity.newAddRankingIntent(OpenWnnSimeji.getInstance(), mCurrStroke, 2157);
                // FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an activity is
                // started from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Unregistering comes before the activity starts, so the manager's status 0
                // reaches dismiss() first.
                PopupDisplayManager.getInstance().unregisterDisplayObserver(WordlessDialogForClick.this);
                OpenWnnSimeji.getInstance().startActivity(intent);
                UserLog.addCount(2156);
            }
            @Override
            public void onCancelClick() {
                // Cancel only leaves the manager; nothing is sent and no activity starts.
                PopupDisplayManager.getInstance().unregisterDisplayObserver(WordlessDialogForClick.this);
            }
        });
    	
    	
        Window window = mPopupWordlessDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        InputViewManager inputManger = PlusManager.getInstance().getPlusConnector().getInputViewManager();
        if (inputManger != null) {
            SimejiKeyboardView v = inputManger.getKeyboardView();
            if (v != null) {
                lp.token = v.getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                mPopupWordlessDialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PopupDisplayManager.getInstance().unregisterDisplayObserver(WordlessDialogForClick.this);
                    }
                });
                mPopupWordlessDialog.show();
            }
        }
    }

    @Override
    public void notifyChange(int type) {
        // The status is stored before the switch, so even ignored values change what getStatus()
        // returns. Status 0 dismisses; 1, 3 and 7 show the dialog unless one is already showing.
        mPopupStatus = type;
        switch (type) {
            case PopupDisplayManager.POPUP_NO_SHOW_STATUS_MASK:
                dismiss();
                break;
            case PopupDisplayManager.POPUP_SHOW_STATUS_MASK:
            case PopupDisplayManager.POPUP_SHOW_NOT_STOP_STATUS_MASK:
            case PopupDisplayManager.POPUP_SHOW_MAX_PRIORITY_STATUS_MASK:
                if(mPopupWordlessDialog != null && mPopupWordlessDialog.isShowing()){
                    return;
                }
                showWordlessDialog();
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

    protected void dismiss() {
    	if(null!=mPopupWordlessDialog&&mPopupWordlessDialog.isShowing()){
        	mPopupWordlessDialog.dismiss();
    	}
    }
    
}
