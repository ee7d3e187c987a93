/*
 * Popup that shows the hint view inflated from operation_hint_en and passes 117 to the parent
 * constructor. onInit() sets mContent before super.onInit() and hands the keyboard height to the
 * view afterwards. onAnimationEnd() adds to UserLog counter 371 after the parent's handling.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.view.LayoutInflater;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;

public class OperationHintEnPopupWindow extends OperationHintPopupWindow {
    
    public OperationHintEnPopupWindow(Context context, Keyboard keyboard) {
        super(context, keyboard, 117);
    }

    @Override
    protected void onInit() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException if the layout root is not an OperationHintView.
        mContent = (OperationHintView) inflater.inflate(R.layout.operation_hint_en, null);
        super.onInit();
        if (mContent instanceof OperationHintEnView) {
            ((OperationHintEnView)mContent).setKeyboardHeight(mKeyboard.getHeight());
        }
    }
    
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        UserLog.addCount(371);
    }
}
