/*
 * Popup that shows the space-key hint view inflated from operation_hint_en_space_key and passes 32
 * to the parent constructor. As in the English hint popup, mContent is set before super.onInit(),
 * the keyboard height goes to the view afterwards, and animation end adds to UserLog counter 371.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.view.LayoutInflater;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;

public class OperationHintEnSpaceKeyPopupWindow extends OperationHintPopupWindow {
    
    public OperationHintEnSpaceKeyPopupWindow(Context context, Keyboard keyboard) {
        super(context, keyboard, 32);
    }

    @Override
    protected void onInit() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent = (OperationHintView) inflater.inflate(R.layout.operation_hint_en_space_key, null);
        super.onInit();
        // If the layout root is some other OperationHintView, the keyboard height stays unset.
        if (mContent instanceof OperationHintEnSpaceKeyView) {
            ((OperationHintEnSpaceKeyView)mContent).setKeyboardHeight(mKeyboard.getHeight());
        }
    }
    
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        UserLog.addCount(371);
    }
}
