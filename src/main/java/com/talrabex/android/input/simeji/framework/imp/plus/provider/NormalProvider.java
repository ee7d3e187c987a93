/*
 * Symbol panel of view type 3. A two-character symbol is committed and the cursor is moved back
 * between its characters. The panel display is then shut down, and the keyboard leaves symbol mode
 * if it is in it. A one-character symbol is only committed, and the panel stays open. The badge
 * follows the red point under "push_key_badge_normal", with observer registration on each query
 * and the point marked seen on click.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.co.cymera.openwnn.InputViewManager;

public class NormalProvider extends BaseSymbolProvider implements ISymbolStatistic, ITimeStatistic {

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.normal";

    public NormalProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_kigo);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public void commitSymbol(String str) {
        super.commitSymbol(str);
        if(str != null && str.length() == 2){// two-character symbol: move the cursor back between them
            // Moves after the commit, so for "()" the cursor lands between the two parentheses.
            getPlusConnector().moveCursorLeft(1);

            final PlusManager plusManager = PlusManager.getInstance();
            // Shuts down the provider display so that typing continues at the new cursor position.
            plusManager.getProviderDisplayer().shutdown();

            OpenWnnSimeji simeji = OpenWnnSimeji.getInstance();
            // Without a running instance, the key mode is left alone.
            if(simeji != null){
                InputViewManager ivm = simeji.getInputViewManager();
                // When symbol mode is on, the cast requires this input view manager to be a
                // SimejiSoftKeyboard.
                if(ivm.isSymbolMode()){
                    ((SimejiSoftKeyboard)ivm).nextKeyMode();
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void tiemStatistic() {

    }

    @Override
    public void symbolStatistic() {
        UserLog.addCount(733);
    }

    //server push red mark
    public static final String SERVER_PUSH_BADGE_KEY = "push_key_badge_normal";

    @Override
    public int getBadgeCount() {
        // Registers as observer each call before reading the data.
        MainProcessRedPointManager.getInstance().registerRedPointObserver(NormalProvider.SERVER_PUSH_BADGE_KEY, this);
        RedPointData pushRedPointData = MainProcessRedPointManager.getInstance().getRedPointData(NormalProvider.SERVER_PUSH_BADGE_KEY);
        boolean v = false;
        // Only reallyShow on existing data gives 1; canShow alone gives 0.
        if (pushRedPointData != null && pushRedPointData.reallyShow == true) {
            v = true;
        }
        return v ? 1 : 0;
    }

    @Override
    public void onClicked() {
        RedPointData emoji_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(NormalProvider.SERVER_PUSH_BADGE_KEY);
        // Stores the point as false when canShow or reallyShow is set.
        if (emoji_redPointData != null && (emoji_redPointData.canShow || emoji_redPointData.reallyShow)) {
            MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(), NormalProvider.SERVER_PUSH_BADGE_KEY, false);
        }
    }
}
