package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.framework.AbstractLaunchableProvider;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.IStatistic;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;

/**
 * Launcher entry with the T-shirt icon: opens the skin screen through the input method
 * (OpenWnnSimejiEvent.LAUNCH_SKIN). It shows no panel of its own; its badge is the server-pushed
 * "gallery_icon" red point.
 */
public class SkinProvider extends AbstractLaunchableProvider implements IStatistic {

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.skin";

    public static final String SERVER_PUSH_BADGE_KEY = "gallery_icon";

    public SkinProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public void run() {
        OpenWnnSimeji ime = OpenWnnSimeji.getInstance();
        if (ime != null) {
            ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.LAUNCH_SKIN));
        }
    }

    @Override
    public View getInputView(Context context) {
        return null;
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_icon_tshirt);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public void statistic() {
        UserLog.addCount(120);
    }

    @Override
    protected int getBadgeCount() {
        MainProcessRedPointManager.getInstance().registerRedPointObserver(SERVER_PUSH_BADGE_KEY, this);
        RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(SERVER_PUSH_BADGE_KEY);
        return (data != null && data.reallyShow) ? 1 : 0;
    }

    @Override
    public void onClicked() {
        RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(SERVER_PUSH_BADGE_KEY);
        if (data != null && (data.canShow || data.reallyShow)) {
            MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(),
                    SERVER_PUSH_BADGE_KEY, false);
        }
    }
}
