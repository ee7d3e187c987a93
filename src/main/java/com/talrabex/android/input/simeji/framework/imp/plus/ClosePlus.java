/*
 * Launcher plus whose action forces the keyboard view closed by sending a close event to the
 * running input method; launching and run share that action, and statistic records usage counter
 * 240.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.IStatistic;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class ClosePlus extends AbstractPlus implements ILauchable, IStatistic {
    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.close";

    public ClosePlus(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public void run() {
        // When getInstance returns null there is no input method to notify and the launch does
        // nothing.
        OpenWnnSimeji ime = OpenWnnSimeji.getInstance();
        if (ime != null) {
            ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.CLOSE_KEYBOARD_FORCE_VIEW));
        }
    }

    @Override
    public void statistic() {
        UserLog.addCount(240);
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_keyboardclose);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        // Returns null, so this launcher supplies an icon but no label.
        return null;
    }

    @Override
    public void onLaunch() {
        run();
    }

}
