/*
 * Operation-hint popup that shows an arrow layout and passes it the keyboard height and the sizes
 * of two candidate views. When its animation ends, it adds a usage counter.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.view.LayoutInflater;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.keyboard.Keyboard;

public class OperationHintArrowPopupWindow extends OperationHintPopupWindow {
    
    private int mFirstCandidateViewWidth;
    private int mFirstCandidateViewHeight;
    private int mSecondCandidateViewWidth;

    public OperationHintArrowPopupWindow(Context context, Keyboard keyboard, int firstView, int secondView, int height) {
        super(context, keyboard, -217);
        mFirstCandidateViewWidth = firstView;
        mFirstCandidateViewHeight = height;
        mSecondCandidateViewWidth = secondView;
        // Called only after the size fields are stored, since it reads them.
        setPropertys();
    }

    @Override
    protected void onInit() {
        // The root of operation_hint_arrow must be an OperationHintArrowView, because setPropertys
        // casts mContent to that type.
        mContent = (OperationHintView) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.operation_hint_arrow, null);
        super.onInit();
        mContent.init(mKeyboard, mKey);
    }
    
    /**
     * Both candidate views get the same height, the single height given to the constructor.
     */
    private void setPropertys() {
        ((OperationHintArrowView) mContent).setKeyboardHeight(mKeyboard.getHeight());
        ((OperationHintArrowView) mContent).setFirstCandidateViewWidthAndHeight(mFirstCandidateViewWidth, mFirstCandidateViewHeight);
        ((OperationHintArrowView) mContent).setSecondCandidateViewWidthAndHeight(mSecondCandidateViewWidth, mFirstCandidateViewHeight);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        UserLog.addCount(373);
    }
}
