/*
 * Shows the ja-en operation hint through an OpenWnn event instead of building a dialog itself.
 * showDialog calls notShow when an update is pending, when OpenWnn is missing, when no
 * DefaultSoftKeyboard is present, or when the overlay view is visible. A hidden keyboard, a wrong
 * mode or a missing current keyboard just returns. The popup window is a static field shared by
 * all instances, and onDialogClosed dismisses it when it is showing.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.view.View;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.operationhint.NewOperationHintJa2EnPopupWindow;
import jp.co.cymera.openwnn.DefaultSoftKeyboard;
import jp.co.cymera.openwnn.InputViewManager;
import jp.co.cymera.openwnn.OpenWnn;

public class OperationHintJa2EnPlus extends BaseDialogPlus {
    Context context;
    public static NewOperationHintJa2EnPopupWindow mOperationHintPopupWindow;
    public static final String TAG = OperationHintJa2EnPlus.class.getSimpleName();

    public OperationHintJa2EnPlus(IPlusManager plusManager) {
        super(plusManager,TAG);
        context = plusManager.getContext();
    }

    @Override
    protected void showDialog() {
        showOperationHintJa2En();
    }


    public void showOperationHintJa2En() {
        if (SimejiPreference.getBooleanPreference(getPlusManager().getContext(),
                "key_appupdate", false)) {
            notShow();
            return;
        }
        OpenWnn openWnn = getPlusManager().getPlusConnector().getOpenWnn();
        if (openWnn == null) {
            notShow();
            return;
        }
        InputViewManager inputManager = getPlusManager().getPlusConnector().getInputViewManager();
        if (inputManager == null || !(inputManager instanceof DefaultSoftKeyboard)) {
            notShow();
            return;
        }
        // When any of these conditions fails, the method returns without calling notShow.
        if (openWnn.isInputViewShown() && inputManager.getKeyboardView().isShown()
                && inputManager.getKeyboardView().getWindowVisibility() == View.VISIBLE
                && (inputManager.isHiraganaMode() || inputManager.isEnglishMode())
                && ((DefaultSoftKeyboard) inputManager).getCurrentKeyboard() != null) {

            View overlayView = inputManager.getKeyboardFrame()
                    .findViewById(R.id.keyboard_overlay_view);
            if (overlayView.getVisibility() == View.VISIBLE) {
                notShow();
                return ;
            }
            // onDialogClosed runs first, so a hint popup still showing is dismissed and the base
            // class's onDialogClosed runs before the new hint is requested.
            onDialogClosed();
            openWnn.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_OPERATION_HINT_LONG_PRESS_TOGGLE));
        }
    }

    @Override
    void onDialogClosed() {
        super.onDialogClosed();
        if(mOperationHintPopupWindow != null && mOperationHintPopupWindow.isShowing()) {
            mOperationHintPopupWindow.dismiss();
        }
    }
}
