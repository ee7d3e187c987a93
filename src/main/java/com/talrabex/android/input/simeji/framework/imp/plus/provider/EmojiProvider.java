/*
 * Symbol panel of view type 2. Its badge follows the red point stored under
 * "conpane_kaomoji_icon". Each badge query re-registers this provider as that key's observer, and
 * a click marks the point as seen. The like-page, animation and page-jump helpers forward to the
 * symbol manager and do nothing before it exists.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;

public class EmojiProvider extends BaseSymbolProvider implements IStatistic, ISymbolStatistic, ITimeStatistic {

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.emoji";

    public EmojiProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_picmark);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    //ISymbolStatistic
    @Override
    public void symbolStatistic() {
        // Counter for the symbol interface, kept separate from the one statistic() adds.
        UserLog.addCount(732);
    }

    @Override
    public void tiemStatistic() {
    }

    //IStatistic
    @Override
    public void statistic() {
        UserLog.addCount(483);
    }

    //server push red mark
    public static final String SERVER_PUSH_BADGE_KEY = "conpane_kaomoji_icon";

    @Override
    public int getBadgeCount() {
        // Registration happens on every call, before the data is read.
        MainProcessRedPointManager.getInstance().registerRedPointObserver(EmojiProvider.SERVER_PUSH_BADGE_KEY, this);
        RedPointData emoji_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(EmojiProvider.SERVER_PUSH_BADGE_KEY);
        boolean v = false;
        // Only reallyShow yields a badge: canShow true with reallyShow false gives 0, and missing
        // data also gives 0.
        if (emoji_redPointData != null && emoji_redPointData.reallyShow == true) {
            v = true;
        }
        return v ? 1 : 0;
    }

    @Override
    public void onClicked() {
        RedPointData emoji_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(EmojiProvider.SERVER_PUSH_BADGE_KEY);
        // Either flag triggers the save, so a point with only canShow set is also stored as false
        // even though it showed no badge.
        if (emoji_redPointData != null && (emoji_redPointData.canShow || emoji_redPointData.reallyShow)) {
            MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(), EmojiProvider.SERVER_PUSH_BADGE_KEY, false);
        }
    }

    /**
     * Forwards the count to the manager, which refreshes its data and changes page.
     */
    public void notifyLikePageChangedAndJumpToPage(int count) {
        if (symbolManager != null) {
            symbolManager.notifyDataChangedAndJumpToPage(count);
        }
    }

    public void showLikeSymbolAnimation(View symbolView, int position) {
        if (symbolManager != null) {
            symbolManager.showLikeSymbolAnimation(symbolView, position);
        }
    }

    public void jumpToPage(int page){
        if(symbolManager != null){
            symbolManager.jumpToPage(page);
        }
    }
}
