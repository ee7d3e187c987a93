package jp.obdanor.simeji.keyboard;

import android.content.Context;
import android.graphics.Rect;

import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;

/**
 * A keyboard of the app. The keys 1001-1009 of the flick pad answer to the area that the touch
 * correction has learned (KbdCorrectManager) while the correction is on.
 */
public class SimejiKeyboard extends Keyboard implements KbdCorrectManager.KbdResponedAreaUpdateListener {
    /** The XML resource of the layout */
    public int mResId;
    /** The areas learned are used */
    private boolean mUseCorrectArea;

    public SimejiKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        mResId = xmlLayoutResId;
        updateResponedArea();
    }

    public SimejiKeyboard(Context context, int xmlLayoutResId, int mode) {
        super(context, xmlLayoutResId, mode);
        mResId = xmlLayoutResId;
        updateResponedArea();
    }

    @Override
    public void updateResponedArea() {
        mUseCorrectArea = KbdCorrectManager.getInstance().canCorrect();
    }

    @Override
    protected Rect getResponseRect(Key key) {
        if (mUseCorrectArea && key.codes != null && key.codes[0] >= 1001 && key.codes[0] <= 1009) {
            return KbdCorrectManager.getInstance().getCorrectRect(key);
        }
        return super.getResponseRect(key);
    }
}
