/*
 * Symbol panel of view type 4, drawn by the symbol manager that BaseSymbolProvider holds. It
 * closes itself after each committed symbol and adds a usage counter through statistic(). Its own
 * badge count is fixed at 0. Its icon's badge is instead set by FixedPhraseProvider from this
 * class's SERVER_PUSH_BADGE_KEY, and onClicked clears that icon's animation.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.CandidateIconThemeImageView;

public class AaProvider extends BaseSymbolProvider implements IStatistic, ITimeStatistic {

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.aa";

    public AaProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
        // The window size flag is set only on platform level 9 and later; on older levels the
        // constructor leaves it untouched.
        if (Build.VERSION.SDK_INT >= 9) {
            setWindownSizeFlag(1);
        }
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_textstamp);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void commitSymbol(String str) {
        super.commitSymbol(str);
        doBackAction();
    }

    @Override
    public void statistic() {
        UserLog.addCount(308);
    }

    @Override
    public void tiemStatistic() {

    }

    //server push
    public static final String SERVER_PUSH_BADGE_KEY = "conpane_aa_icon";

    /**
     * Always 0, whatever the red point data says; FixedPhraseProvider.getInputView reads
     * SERVER_PUSH_BADGE_KEY and animates the icon instead.
     */
    @Override
    public int getBadgeCount() {
        return 0;
    }

    @Override
    public void onClicked() {
        // Both the reference and the view it points to are checked before the cast, so a missing
        // or released badge view is simply skipped.
        if(getBadgeViewRef() != null && getBadgeViewRef().get() != null) {
            ((CandidateIconThemeImageView) getBadgeViewRef().get()).setBadgeAnimation(null, 0);
        }
    }
}
