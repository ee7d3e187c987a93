/*
 * Symbol panel of view type 5 that wraps the shared symbol layout in its own popup. getInputView
 * inflates layout_phase_popup and moves the manager's layout into phase_popup_content. It also
 * wires a header with an aa icon that launches AaProvider and a stamp button that closes the
 * panel. mView and mAaIcon are rebuilt on every getInputView. updateTheme does nothing before the
 * first inflation. The badge is on if either the server red point or a stored preference asks for
 * it.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.IBadgable;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.theme.CandidateIconThemeImageView;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

public class FixedPhraseProvider extends BaseSymbolProvider implements View.OnClickListener, IStatistic, ITimeStatistic {

    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.fixedphrase";
    /**
     * Null until the first getInputView; a new view replaces it on each call.
     */
    private View mView;
    /**
     * Its tag holds the plus registered under AaProvider.KEY, which onClick launches.
     */
    private CandidateIconThemeImageView mAaIcon;

    public FixedPhraseProvider(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    protected int getBadgeCount() {
        // Registers as observer on each call, as the other providers do.
        MainProcessRedPointManager.getInstance().registerRedPointObserver(FixedPhraseProvider.SERVER_PUSH_BADGE_KEY, this);
        boolean shouldShow = false;
        Context context = getPlusManager().getContext();

        RedPointData redPointData = MainProcessRedPointManager.getInstance().getRedPointData(FixedPhraseProvider.SERVER_PUSH_BADGE_KEY);
        // Either source turns the badge on. For example, reallyShow false with
        // "key_more_fixed_phrase" true still returns 1; both false returns 0.
        if (redPointData != null && redPointData.reallyShow == true) {
            shouldShow = true;
        }

        if(SimejiPreference.getBooleanPreference(context, "key_more_fixed_phrase", false))
        {
            shouldShow = true;
        }
        return shouldShow ? 1 : 0;
    }

    public static final String SERVER_PUSH_BADGE_KEY = "push_key_badge_fixedphrase";

    @Override
    public void onClicked() {
        SimejiPreference.save(getPlusManager().getContext(),"key_fixed_phrase_badge",false);
        RedPointData text_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(FixedPhraseProvider.SERVER_PUSH_BADGE_KEY);
        // The red point is stored as false when either flag is set.
        if (text_redPointData != null && (text_redPointData.canShow || text_redPointData.reallyShow)) {
            MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(), FixedPhraseProvider.SERVER_PUSH_BADGE_KEY, false);
        }
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_icon_quote);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public View getInputView(Context context) {
        // A fresh popup is inflated each time the input view is requested.
        mView = View.inflate(context, R.layout.layout_phase_popup, null);
        mAaIcon = (CandidateIconThemeImageView) mView.findViewById(R.id.candidate_aa);
        // getPlus may give no launchable object; onClick then skips the launch through its
        // instanceof checks.
        mAaIcon.setTag(PlusManager.getInstance().getPlus(AaProvider.KEY));
        mAaIcon.setOnClickListener(this);
        mView.findViewById(R.id.candidate_stamp).setOnClickListener(this);
        // Called after mView is assigned, so the null guard in updateTheme passes.
        updateTheme();

        View childView = super.getInputView(context);
        // The manager's layout can still sit in an earlier popup. addView throws
        // IllegalStateException for a child that already has a parent, so it is detached first.
        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeView(childView);
        }
        ViewGroup contentView = (ViewGroup) mView.findViewById(R.id.phase_popup_content);
        contentView.addView(childView);

        RedPointData text_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(AaProvider.SERVER_PUSH_BADGE_KEY);
        // The aa icon badge is driven by AaProvider's key and shows only when reallyShow is true.
        if (text_redPointData != null && text_redPointData.reallyShow == true) {
            mAaIcon.setBadgeAnimation(getBadgeAnimation(1,mAaIcon),0);
        }
        return mView;
    }

    protected void updateTheme() {
        // mAaIcon is assigned together with mView, so this single check covers both.
        if (mView != null) {
            mAaIcon.updateTheme();

            ITheme theme = ThemeManager.getInstance().getCurTheme();
            Context context = getPlusManager().getContext();
            // The background depends on whether the input method reports portrait mode, so
            // updateTheme must rerun after a theme change.
            mView.findViewById(R.id.stamp_candidate).setBackgroundDrawable(theme.getCandidateControllerViewBackground(
                    context, ((OpenWnnSimeji) PlusManager.getInstance().getPlusConnector().getOpenWnn()).isPortrateMode()));
            // Keeps the stamp button in its selected state, since this popup is the stamp side.
            mView.findViewById(R.id.candidate_stamp).setSelected(true);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.candidate_aa:
                // The aa red point is cleared before launching, when canShow or reallyShow is set.
                RedPointData text_redPointData = MainProcessRedPointManager.getInstance().getRedPointData(AaProvider.SERVER_PUSH_BADGE_KEY);
                if (text_redPointData != null && (text_redPointData.canShow || text_redPointData.reallyShow)) {
                    MainProcessRedPointManager.getInstance().saveRedPointsChange(v.getContext(), AaProvider.SERVER_PUSH_BADGE_KEY, false);
                }
                Object tag = v.getTag();
                // Order: notify PlusManager, launch, then count via statistic() if the plus
                // implements IStatistic.
                if (tag instanceof ILauchable) {
                    ILauchable plus = (ILauchable)tag;
                    PlusManager.getInstance().onPlusClicked(plus);
                    plus.onLaunch();
                    if (plus instanceof IStatistic) {
                        ((IStatistic) plus).statistic();
                    }
                }

                // Runs after the launch, so a badgeable tag also gets its click handling, such as
                // clearing a badge.
                if(tag instanceof IBadgable) {
                    ((IBadgable) tag).onClicked();
                }
                break;
            case R.id.candidate_stamp:
                // The stamp button adds a counter and closes this panel.
                UserLog.addCount(1088);
                finish();
                break;
        }
    }

    @Override
    public void commitSymbol(String str) {
        // Closes the panel right after the symbol is committed.
        super.commitSymbol(str);
        doBackAction();
    }

    @Override
    public void tiemStatistic() {

    }

    @Override
    public void statistic() {
        UserLog.addCount(1108);
    }

    @Override
    public void onUpdateTheme() {
        // The base posts the manager's theme update to the UI thread; the popup header is updated
        // here directly on the calling thread.
        super.onUpdateTheme();
        updateTheme();
    }
}
