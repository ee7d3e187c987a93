/*
 * Tutorial popup for the key whose primary code is -230; it uses the Ja2En hint view and logs a
 * count when the animation finishes.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.view.LayoutInflater;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;

public class OperationHintJa2EnPopupWindow extends OperationHintPopupWindow {
    public OperationHintJa2EnPopupWindow(Context context, Keyboard keyboard) {
        super(context, keyboard, -230);
    }

    @Override
    protected void onInit() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be assigned before super.onInit, which rejects a null mContent; this runs inside
        // the base constructor.
        mContent = (OperationHintView) inflater.inflate(R.layout.operation_hint_ja2en, null);
        super.onInit();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        UserLog.addCount(369);
    }
}
