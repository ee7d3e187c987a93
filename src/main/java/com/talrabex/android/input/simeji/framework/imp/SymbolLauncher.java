/*
 * Builds the horizontal tab bar of the symbol keyboard. Child 0 is a number button; it is followed
 * by one tab for each name in LAUNCHER_LIST that the PlusManager resolves to a launchable plus.
 * Clicking a tab moves the highlight, launches its tagged ILauchable, records statistics and
 * notifies the PlusManager. Displayer callbacks move the highlight through mTabMap, which maps a
 * provider's class name to its position among the provider tabs. attachLauncher must run before
 * setTab or onDisplayerDisplay, because they index the children it creates.
 */
package com.talrabex.android.input.simeji.framework.imp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.IBadgable;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.ILauncher;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.IProvider;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.EmojiProvider;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.ISymbolStatistic;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.UnsupportedProvider;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager.EmojiType;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.HashMap;

import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.theme.CandidateIconThemeImageView;
import jp.obdanor.simeji.theme.ThemeManager;

public class SymbolLauncher extends LinearLayout implements View.OnClickListener, ILauncher {

    /**
     * This order sets the tab order after the number button. Names the manager does not return, or
     * that are not ILauchable, get no tab.
     */
    public static final String[] LAUNCHER_LIST = {
            "com.talrabex.android.input.simeji.plus.provider.face",
            "com.talrabex.android.input.simeji.plus.provider.emoji",
            "com.talrabex.android.input.simeji.plus.provider.normal"
    };

    private View currentTab;

    // mapping between provider class name and tag index.
    public HashMap<String, Integer> mTabMap = new HashMap<String, Integer>();

    public SymbolLauncher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SymbolLauncher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SymbolLauncher(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // The background depends on portrait mode. The cast requires the connector's OpenWnn to be
        // an OpenWnnSimeji.
        setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateControllerViewBackground(getContext(), ((OpenWnnSimeji) PlusManager.getInstance().getPlusConnector().getOpenWnn()).isPortrateMode()));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void attachLauncher(PlusManager mng) {
        MainProcessRedPointManager.getInstance().processForKbdRedPointsWithDiffPattern(MainProcessRedPointManager.SYMBOL_KBD_RED_POINTS);
        // remove and add again.
        removeAllViews();
        LinearLayout.LayoutParams launcherLayoutParams =
                new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // A zero width with weight 1 splits the bar equally among all tabs.
        launcherLayoutParams.weight = 1;

        // add 123 button
        CandidateIconThemeImageView button = new CandidateIconThemeImageView(getContext());
        button.setImageResource(R.drawable.compane_num);
        button.setOnClickListener(this);
        // The NumPlus tag lets onClick treat the number button like any other launchable.
        button.setTag(new NumPlus());
        addView(button, launcherLayoutParams);
        // Each attach starts with the number tab highlighted.
        currentTab = button;
        currentTab.setSelected(true); // highlight

        // Cleared on every attach so the indices match the children just added.
        mTabMap.clear();

        // add a tab for each available provider
        boolean isSupportEmoji = EmojiSymbolDataManager.getEmojiType(mng.getContext()) != EmojiType.NULL;
        IPlus plus = null;
        for (String className : LAUNCHER_LIST) {
            plus = mng.getPlus(className);
            if (plus != null && plus instanceof ILauchable) {
                // Without emoji support, the emoji provider is wrapped. Its map key then becomes
                // the UnsupportedProvider class name, and the cast requires that plus really is an
                // EmojiProvider.
                if (!isSupportEmoji && className.equals("com.talrabex.android.input.simeji.plus.provider.emoji")) {
                    plus = new UnsupportedProvider((EmojiProvider) plus);
                }
                addLauchable((ILauchable) plus, launcherLayoutParams);
            }
        }
    }

    @Override
    public void onDisplayerShutdown() {
        // tab == 0, no provider.
        setTab(0);
    }

    private void setTab(int tab) {
        // tag 0 is for 123 button
        if (currentTab != null) {
            currentTab.setSelected(false);
        }
        // getChildAt returns null outside the child range, and the next line would then throw.
        // Callers pass 0 or a mapped index plus 1, which stays within the tabs added by
        // attachLauncher.
        currentTab = getChildAt(tab);
        currentTab.setSelected(true);
    }

    @Override
    public void onDisplayerDisplay(IProvider provider) {
        String className = provider.getClass().getName();
        // A provider with no tab leaves the highlight where it is. Example: with face and emoji
        // both present, emoji is stored as 1 and becomes child 2.
        if (mTabMap.containsKey(className)) {
            setTab(mTabMap.get(className) + 1);
        }
    }

    private void addLauchable(ILauchable lauchable, LinearLayout.LayoutParams launcherLayoutParams) {
        CandidateIconThemeImageView image = new CandidateIconThemeImageView(getContext());
        image.setImageDrawable(lauchable.getLauncherIcon(getContext()));
        image.setTag(lauchable);
        image.setOnClickListener(this);
        addView(image, launcherLayoutParams);
        // A badgable launcher gets its own tab image as the view for its badge.
        if (lauchable instanceof IBadgable) {
            ((IBadgable) lauchable).setBadgeView(image);
        }
        // The map size before the put is the next free index: the first provider gets 0 and the
        // second gets 1.
        mTabMap.put(lauchable.getClass().getName(), mTabMap.size());
    }

    @Override
    public void dettach() {
        removeAllViews();
    }

    @Override
    public void onClick(View v) {
        SceneFacade.getInstance().sendSpendTime();
        AdUtils.searchInputLog(GlobalValueUtils.gAction);
        // A click on the already highlighted tab only notifies the manager again; onLaunch,
        // statistics and badge handling are skipped.
        if (v == currentTab) {
            PlusManager.getInstance().onPlusClicked((ILauchable) v.getTag());
        } else {
            currentTab.setSelected(false);
            currentTab = v;
            currentTab.setSelected(true);
            ILauchable plus = (ILauchable) v.getTag();
            // onLaunch runs before the manager is told of the click. For the number tab, this
            // closes the open provider.
            plus.onLaunch();

            PlusManager.getInstance().onPlusClicked(plus);

            if (plus instanceof ISymbolStatistic)
                ((ISymbolStatistic) plus).symbolStatistic();

            if (plus instanceof IBadgable) {
                ((IBadgable) plus).onClicked();
            }
        }
    }

    @Override
    public void onResizeWindow() {

    }

    @Override
    public void onUpdateTheme() {
        setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateControllerViewBackground(getContext(), ((OpenWnnSimeji) PlusManager.getInstance().getPlusConnector().getOpenWnn()).isPortrateMode()));
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast holds because attachLauncher adds only CandidateIconThemeImageView
            // children.
            CandidateIconThemeImageView view = (CandidateIconThemeImageView) getChildAt(i);
            view.updateTheme();
        }
    }

    /**
     * Tag object for the number button. It has no label or icon of its own because the button
     * image is set directly, and launching it closes whatever provider is open.
     */
    static class NumPlus implements ILauchable, ISymbolStatistic {
        @Override
        public CharSequence getLauncherLabel(Context context) {
            return null;
        }

        @Override
        public Drawable getLauncherIcon(Context context) {
            return null;
        }

        @Override
        public void onLaunch() {
            PlusManager.getInstance().closeCurrentProvider();
        }

        @Override
        public void symbolStatistic() {
            // Records the switch to the number tab as a UserLog count.
            UserLog.addCount(730);
        }
    }
}
