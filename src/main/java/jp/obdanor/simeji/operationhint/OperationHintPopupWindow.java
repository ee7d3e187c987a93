/*
 * Hosts an OperationHintView in a popup for one keyboard key. The constructor finds the first key
 * whose primary code matches keyCode and then calls onInit, so a subclass must create mContent in
 * its onInit override before calling this one. onInit wires the view's animation and skip
 * callbacks back to this window. The end of the animation and a skip click both dismiss it.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Method;
import java.util.List;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.Keyboard;

public class OperationHintPopupWindow extends PopupWindow implements OperationHintView.AnimationListener,
        OperationHintView.OnSkipClickListenner {
    protected final Keyboard.Key mKey;
    protected final Keyboard mKeyboard;
    private static final String TAG = "OperationHintPopupWindow";
    
    protected Context mContext;

    protected OperationHintView mContent;

    public OperationHintPopupWindow(Context context, Keyboard keyboard, int keyCode) {
        super(context);

        mContext = context;
        mKeyboard = keyboard;
        // A null keyboard fails here, before the key search dereferences it.
        if (mKeyboard == null) {
            throw new IllegalArgumentException("Keyboard is null!");
        }

        Keyboard.Key findKey = null;
        List<Keyboard.Key> keys = mKeyboard.getKeys();
        // Null entries are skipped and only codes[0] is compared; if nothing matches, mKey stays
        // null and onInit throws.
        for (int i = 0; i < keys.size(); i++) {
            Keyboard.Key key = keys.get(i);
            if (key != null && key.codes[0] == keyCode) {
                findKey = key;
                break;
            }
        }
        mKey = findKey;
        onInit();
    }

    protected void onInit() {
        if (mKey == null) {
            throw new IllegalArgumentException("Not find key!");
        }
        if (mContent == null) {
            throw new IllegalArgumentException("Content is null!");
        }
        setContentView(mContent);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mContent.setAnimationListener(this);
        mContent.setSkipListener(this);
        // The listeners are set first; init then runs the view's onInit, which reads mKey.
        mContent.init(mKeyboard, mKey);

        try {
            // The window type is set through the non-public setWindowLayoutType; failures are
            // printed and otherwise ignored.
            Method setWindowLayoutType = PopupWindow.class.getDeclaredMethod("setWindowLayoutType",
                    int.class);
            setWindowLayoutType.setAccessible(true);
            setWindowLayoutType.invoke(this, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onSkip() {
        if (isShowing()) {
            dismiss();
        }
    }

}
