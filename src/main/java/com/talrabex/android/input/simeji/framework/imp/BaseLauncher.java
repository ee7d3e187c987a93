/*
 * Horizontal bar of icon buttons, one for each launchable plus, that PlusManager attaches as its
 * launcher. The keys shown are chosen when the bar is built: the list with the emoji provider when
 * an emoji type is available, otherwise the list with the copy plus. attachLauncher rebuilds the
 * buttons from that list, tagging each with its plus. onClick launches the tagged plus and tracks
 * which button is the selected tab, while onDisplayerDisplay and onDisplayerShutdown keep that
 * selection in step with the provider being shown. The bCloudPopup flag, set through onCloudPopup,
 * keeps a tab selected across a displayer shutdown.
 */
package com.talrabex.android.input.simeji.framework.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.framework.IBadgable;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.ILauncher;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.IProvider;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.IStatistic;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager.EmojiType;

import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.theme.CandidateIconThemeImageView;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.OpenWnn;

public class BaseLauncher extends LinearLayout implements View.OnClickListener, ILauncher {
    
    /**
     * The two lists differ only in their third key, emoji versus copy; the order of keys is the
     * order of the buttons.
     */
    public final static String [] EMOJI_LIST = new String [] {"com.talrabex.android.input.simeji.plus.provider.setting", "com.talrabex.android.input.simeji.plus.provider.skin", "com.talrabex.android.input.simeji.plus.provider.emoji", "com.talrabex.android.input.simeji.plus.provider.fixedphrase", "com.talrabex.android.input.simeji.plus.provider.stamp", "com.talrabex.android.input.simeji.plus.provider.close"};
    public final static String [] COPY_LIST = new String [] {"com.talrabex.android.input.simeji.plus.provider.setting", "com.talrabex.android.input.simeji.plus.provider.skin", "com.talrabex.android.input.simeji.plus.provider.copy", "com.talrabex.android.input.simeji.plus.provider.fixedphrase", "com.talrabex.android.input.simeji.plus.provider.stamp", "com.talrabex.android.input.simeji.plus.provider.close"};
    /**
     * Static, so every constructor reassigns it for all instances; onDisplayerDisplay matches
     * provider keys against it by position.
     */
    public static String [] LAUNCHER_LIST;

    public BaseLauncher(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        EmojiType emojiType = EmojiSymbolDataManager.getEmojiType(getContext());
        if(emojiType != EmojiType.NULL) {
            //符号按钮
            LAUNCHER_LIST = EMOJI_LIST;
        } else {
            //复制按钮
            LAUNCHER_LIST = COPY_LIST;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // The cast requires that the PlusManager connector already holds an OpenWnnSimeji when any
        // constructor runs, since the background depends on its portrait mode.
        setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateControllerViewBackground(getContext(), ((OpenWnnSimeji)(PlusManager.getInstance().getPlusConnector().getOpenWnn())).isPortrateMode()));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public BaseLauncher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLauncher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onResizeWindow() {
    }

    @Override
    public void attachLauncher(PlusManager manager) {
        // When no OpenWnn instance is available, nothing is rebuilt and any earlier buttons stay
        // in place.
        OpenWnn wnn = OpenWnnSimeji.getInstance(manager.getContext());
        if(wnn != null) {
            if(wnn.getInputViewManager() instanceof SimejiSoftKeyboard) {
                SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard)(wnn.getInputViewManager());
            }

            MainProcessRedPointManager.getInstance().processForKbdRedPointsWithDiffPattern(MainProcessRedPointManager.NEW_CONTROL_PANEL_RED_POINT_INDEXS);

            // Children are cleared first so repeated attaches don't pile up buttons.
            removeAllViews();
            // Width 0 with weight 1 gives every button an equal share of the bar's width, whatever
            // the count.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;

            for(String key : LAUNCHER_LIST) {
                IPlus plus = manager.getPlus(key);
                // Keys with no registered plus, or whose plus is not ILauchable, produce no
                // button.
                if(plus != null && plus instanceof ILauchable) {
                    CandidateIconThemeImageView btn =new CandidateIconThemeImageView(getContext());
                    btn.setImageDrawable(((ILauchable)plus).getLauncherIcon(getContext()));
                    btn.setTag(plus);
                    btn.setOnClickListener(this);

                    addView(btn, lp);
                    
                    if(plus instanceof IBadgable) {
                        ((IBadgable)plus).setBadgeView(btn);
                    }
                }
            }
            // Screen diagonal in inches, computed once
            if("0.0".equals(GlobalValueUtils.gPhoneDensity)){
                DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
                // Width and height are converted to inches before the Pythagorean sum. For
                // example, 1080 px at 420 xdpi is about 2.571 in and 1920 px at 420 ydpi is about
                // 4.571 in; the squares add to about 27.51, the square root is about 5.245, and it
                // is stored as "5.2".
                double x = Math.pow(mDisplayMetrics.widthPixels / mDisplayMetrics.xdpi, 2);
                double y = Math.pow(mDisplayMetrics.heightPixels / mDisplayMetrics.ydpi, 2);
                GlobalValueUtils.gPhoneDensity = String.format("%.1f", Math.sqrt(y + x));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        SceneFacade.getInstance().sendSpendTime();
        Object tag = v.getTag();
        if(tag instanceof ILauchable)
        {
            ILauchable launchable = (ILauchable)tag;
            // The manager is told about the click before the plus launches; statistic runs
            // afterwards, and only for pluses that implement IStatistic.
            PlusManager.getInstance().onPlusClicked(launchable);
            launchable.onLaunch();
            if(launchable instanceof IStatistic)
            {
                ((IStatistic)launchable).statistic();
            }
        }

        // Badge handling is separate from launching, so a badgable tag is notified even if it is
        // not launchable.
        if(tag instanceof IBadgable) {
             ((IBadgable)tag).onClicked();
        }

        // Clicking the current tab again deselects it only when a cloud popup was flagged, and
        // clears the flag; otherwise the selection is left as it is.
        if( v == currentTab )
        {
            if( bCloudPopup )
            {
                bCloudPopup = false;
                currentTab.setSelected( false );
            }
        }else
        {
            // Switching tabs clears the flag and deselects the old tab. The clicked view always
            // becomes currentTab, but it is shown selected only when its plus is an IProvider.
            bCloudPopup = false;
            if( currentTab != null )
            {
                currentTab.setSelected( false );
            }
            currentTab = v;
            if( tag instanceof IProvider )
            {
                currentTab.setSelected( true );
            }
        }
    }

    /**
     * Set only by onCloudPopup and cleared by clicks; while it is set, onDisplayerShutdown keeps
     * the current tab selected.
     */
    boolean bCloudPopup;
    public void onCloudPopup()
    {
        bCloudPopup = true;
    }

    @Override
    public void dettach() {
        // Only the buttons are removed; the background and the chosen key list stay, and
        // attachLauncher rebuilds the buttons.
        removeAllViews();
    }

    @Override
    public void onUpdateTheme() {
        setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateControllerViewBackground(getContext(), ((OpenWnnSimeji)(PlusManager.getInstance().getPlusConnector().getOpenWnn())).isPortrateMode()));
        int l = this.getChildCount();
        // Each child is cast to CandidateIconThemeImageView, which holds because attachLauncher
        // adds only that type.
        for(int i = 0;i < l;i++)
        {
            View v = getChildAt(i);
            ((CandidateIconThemeImageView)v).updateTheme();
        }
    }

    /**
     * The button shown as selected; null when nothing is selected.
     */
    private View currentTab;
    @Override
    public void onDisplayerDisplay(IProvider provider) {
        // A null provider is ignored. Otherwise, the child at the index of the matching key
        // becomes the selected tab, and any other previous tab is deselected.
        if(provider != null) {
            final int l = LAUNCHER_LIST.length;
            for(int i=0;i<l;i++) {
                if(provider.getKey().equals(LAUNCHER_LIST[i])){
                    View v = getChildAt(i);
                    if(v != null){
                        if( currentTab != null && currentTab != v )
                        {
                            currentTab.setSelected( false );
                        }
                        currentTab = v;
                        currentTab.setSelected( true );
                    }
                }
            }
        }
    }

    @Override
    public void onDisplayerShutdown() {
        // For example, after a click on a provider tab followed by onCloudPopup, a shutdown leaves
        // that tab selected; without onCloudPopup, the tab is deselected and forgotten.
        if( currentTab != null && !bCloudPopup )
        {
            currentTab.setSelected( false );
            currentTab=null;
        }
    }
}
