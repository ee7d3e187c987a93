/*
 * Symbol panel of view type 1. It also collects kaomoji chosen from the ordinary candidate list
 * into its own history, on the UI thread. Its badge follows the red point under
 * "push_key_badge_face". It re-registers as observer on each badge query and marks the point seen
 * on click. The helper methods forward to the symbol manager only once it exists.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.co.cymera.openwnn.WnnWord;

public class FaceProvider extends BaseSymbolProvider implements ISymbolStatistic, ITimeStatistic {

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.face";

    public FaceProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_face);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void onCandidateWordSelected(final WnnWord word) {
        // super runs first. History work is then posted to the UI thread, which is why word is
        // captured as final.
        super.onCandidateWordSelected(word);
        final PlusManager plusManager = PlusManager.getInstance();
        plusManager.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Null words and non-kaomoji words are ignored, so only kaomoji reach history.
                if (word != null && word.isKaomoji()) {
                    // Attribute 20 or 21 adds one extra counter; a kaomoji with any other
                    // attribute is still recorded.
                    if (word.attribute == 20 || word.attribute == 21) {
                        UserLog.addCount(457);
                    }
                    // Only the candidate text is copied into the new SymbolWord; its other fields
                    // keep their defaults.
                    SymbolWord symbolWord = new SymbolWord();
                    symbolWord.candidate = word.candidate;
                    // Works even if this panel was never opened, since addToHistory fetches the
                    // manager itself.
                    addToHistory(symbolWord);
                }
            }
        });
    }

    //ISymbolStatistic
    @Override
    public void symbolStatistic() {
        UserLog.addCount(731);
    }

    @Override
    public void tiemStatistic() {
    }

    //server push red mark
    public static final String SERVER_PUSH_BADGE_KEY = "push_key_badge_face";

    @Override
    public int getBadgeCount() {
        // Registers as observer each time, then reads the data.
        MainProcessRedPointManager.getInstance().registerRedPointObserver(FaceProvider.SERVER_PUSH_BADGE_KEY, this);
        RedPointData pushRedPointData = MainProcessRedPointManager.getInstance().getRedPointData(FaceProvider.SERVER_PUSH_BADGE_KEY);
        boolean v = false;
        // Badge is 1 only when the data exists and reallyShow is true; otherwise 0.
        if (pushRedPointData != null && pushRedPointData.reallyShow == true) {
            v = true;
        }
        return v ? 1 : 0;
    }

    @Override
    public void onClicked() {
        RedPointData emoji_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(FaceProvider.SERVER_PUSH_BADGE_KEY);
        // Cleared when canShow or reallyShow is set, even when no badge was visible.
        if (emoji_redPointData != null && (emoji_redPointData.canShow || emoji_redPointData.reallyShow)) {
            MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(), FaceProvider.SERVER_PUSH_BADGE_KEY, false);
        }
    }

    /**
     * Forwards only when the manager exists.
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
