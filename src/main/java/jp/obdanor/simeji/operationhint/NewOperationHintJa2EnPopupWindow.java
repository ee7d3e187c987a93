package jp.obdanor.simeji.operationhint;

import android.content.Context;

import jp.obdanor.simeji.keyboard.SimejiKeyboard;

/**
 * The Japanese-to-English switch hint as the soft keyboard shows it: the hint of
 * OperationHintJa2EnPopupWindow over the whole keyboard and candidate pane.
 */
public class NewOperationHintJa2EnPopupWindow extends OperationHintJa2EnPopupWindow {

    public NewOperationHintJa2EnPopupWindow(Context context, SimejiKeyboard keyboard) {
        super(context, keyboard);
    }

    /** Sizes the hint page to the area it covers, in pixels. */
    public void initPage(int width, int height) {
        setWidth(width);
        setHeight(height);
        if (mContent != null) {
            mContent.requestLayout();
            mContent.invalidate();
        }
    }
}
