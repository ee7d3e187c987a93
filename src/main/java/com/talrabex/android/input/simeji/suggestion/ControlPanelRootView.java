/*
 * Builds the keyboard's control-panel strip and switches its height and its content.
 * initControlPanelRootView must run first: it stores mWnn, inflates mMainView and builds the two
 * height params that the other methods apply. The strip holds a base launcher, a symbol launcher
 * and an adjust area above them. That area hosts ads, a popin, a hot-news icon, a Twitter topic
 * panel or a cloud-translation banner. The strip uses the taller m70dpParams when the adjust area
 * is visible and m35dpParams otherwise, and showLuancher and setAjustLayoutVisibility keep that
 * pairing.
 */
package com.talrabex.android.input.simeji.suggestion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.imp.BaseLauncher;
import com.talrabex.android.input.simeji.framework.imp.SymbolLauncher;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.ad.SceneFacade;
import jp.obdanor.simeji.ad.news.HotNewsFacade;
import jp.obdanor.simeji.ad.popin.PopinData;
import jp.obdanor.simeji.ad.popin.PopinFacade;
import jp.obdanor.simeji.ad.popin.PopinTask;
import jp.obdanor.simeji.ad.twitter.TwitterTopicManager;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationView;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.OpenWnn;

public class ControlPanelRootView extends LinearLayout {

    /**
     * Inflated panel layout: its layout params set the strip height and resize sets its padding.
     */
    View mMainView;
    OpenWnn mWnn;
    private SymbolLauncher mSymbolLuancher;
    private View mPanelStuffer;
    private RelativeLayout mControlPanelStufferAdjustlayout;
    private View mCloudTranslationView;
    private boolean mIsInitail;
    private RelativeLayout mProviderLayout;
    RelativeLayout mAdLayout;
    private BaseLauncher mBaseLuancher;
    /**
     * Built once in updateSizeParams and then reused, because showLuancher checks by object
     * identity whether the short params are the ones applied.
     */
    LinearLayout.LayoutParams m70dpParams;
    private LinearLayout.LayoutParams m35dpParams;
    private View mLauncherDivider;

    public ControlPanelRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ControlPanelRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPanelRootView(Context context) {
        super(context);
    }

    /**
     * Inflates with a null root, so mMainView has no params until updateSizeParams builds them and
     * later calls apply them. mWnn is assigned first because updateSizeParams reads resources
     * through it. The ad area starts INVISIBLE, and padding from the size-adjust settings is
     * applied last.
     */
    public void initControlPanelRootView(OpenWnn openWnn) {
        mWnn = openWnn;
        View view = LayoutInflater.from(openWnn).inflate(R.layout.layout_control_panel_view, null);

        mMainView = view;

        mControlPanelStufferAdjustlayout = (RelativeLayout) view.findViewById(R.id.control_panel_stuffer_adjustlayout);
        mAdLayout = (RelativeLayout) view.findViewById(R.id.control_panel_ads);
        if (null != mAdLayout) {
            mAdLayout.setVisibility(View.INVISIBLE);
        }
        mProviderLayout = (RelativeLayout) view.findViewById(R.id.providerLayout);
        mBaseLuancher = (BaseLauncher) view.findViewById(R.id.provider_launcher);
        mSymbolLuancher = (SymbolLauncher) view.findViewById(R.id.symbol_launcher);
        mLauncherDivider = view.findViewById(R.id.launcher_divider);

        updateSizeParams();

        addView(view);
        updateTheme();

        resize(KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding());
    }

    /**
     * The start time is recorded on every call, even when the method then returns early.
     */
    public void setPreference() {
        SceneFacade.getInstance().setKBStartTime();
        if (null == mControlPanelStufferAdjustlayout || GlobalValueUtils.isKeyboardFirstOpen) {
            return;
        }
        Logging.D("AD", "editor info:" + GlobalValueUtils.gAction);
        // For this app package, ads show only if the adjust area is already visible. For any other
        // app the strip collapses to the short height, and first-open is marked only when a popin
        // can be shown.
        if ("jp.naver.line.android".equals(GlobalValueUtils.gApp)) {
            if (mControlPanelStufferAdjustlayout.getVisibility() == View.VISIBLE) {
                SceneFacade.getInstance().setFirstOpenKeyboard();
                SceneFacade.getInstance().showAds(mAdLayout);
            }
        } else {
            setAjustLayoutVisibility(GONE);
            if (PopinFacade.canPopin(mWnn)) {
                SceneFacade.getInstance().setFirstOpenKeyboard();
            }
        }
    }

    /**
     * With base true, the cloud-translation banner is removed and the height follows the adjust
     * area: 70dp params if it is visible, otherwise 35dp. With base false, the adjust area is
     * hidden and the symbol launcher shows at the short height.
     */
    public void showLuancher(boolean base) {
        if (base) {
            if (null != mControlPanelStufferAdjustlayout) {
                if (null != mCloudTranslationView) {
                    mControlPanelStufferAdjustlayout.removeView(mCloudTranslationView);
                }
                if (mControlPanelStufferAdjustlayout.getVisibility() != VISIBLE) {
                    mMainView.setLayoutParams(m35dpParams);
                } else {
                    mMainView.setLayoutParams(m70dpParams);
                }
            } else {
                mMainView.setLayoutParams(m35dpParams);
            }
            mBaseLuancher.setVisibility(VISIBLE);
            mSymbolLuancher.setVisibility(GONE);
        } else {
            if (null != mControlPanelStufferAdjustlayout) {
                mControlPanelStufferAdjustlayout.setVisibility(GONE);
            }
            mBaseLuancher.setVisibility(GONE);
            mSymbolLuancher.setVisibility(VISIBLE);
            mMainView.setLayoutParams(m35dpParams);
        }
        // Ads are requested only when the adjust area is still visible and the current category is
        // not cloud translation, so the banner's slot is left alone.
        if (null != mControlPanelStufferAdjustlayout && mControlPanelStufferAdjustlayout.getVisibility() == VISIBLE && SuggestionViewManager.getsInstance().getmControlPanelCategory() != SuggestionViewManager.CATEGORY_CONTROL_CLOUD_TRANSLATION) {
            SceneFacade.getInstance().showAds(mAdLayout);
        }
        // getLayoutParams returns the object last set, so this identity test detects the short
        // state and drops the Twitter topic panel that needs the tall one.
        if (m35dpParams == mMainView.getLayoutParams()) {
            removeTwitterTopic();
        }
    }

    private void updateSizeParams() {
        // The tall height is conpane_height rounded plus 1 px. The short params use
        // conpane_land_height for both height and top margin, and the margin gets 1 px more in
        // portrait. For example, 35.4 px gives a height of 35 with margin 35 in landscape, or
        // margin 36 in portrait.
        m70dpParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Math.round(mWnn.getResources().getDimension(R.dimen.conpane_height)) + 1);

        m35dpParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Math.round(mWnn.getResources().getDimension(R.dimen.conpane_land_height)));

        if (Util.isLand(mWnn)) {
            m35dpParams.topMargin = Math.round(mWnn.getResources().getDimension(R.dimen.conpane_land_height));
        } else {
            m35dpParams.topMargin = Math.round(mWnn.getResources().getDimension(R.dimen.conpane_land_height)) + 1;
        }
    }

    public View getLuancher(boolean base) {
        if (base) {
            return mBaseLuancher;
        } else {
            return mSymbolLuancher;
        }
    }

    public void addPopin() {
        if (!PopinFacade.getInstance().canShow()) {
            return;
        }
        // Status goes to 1 while loading. The callback sets 2 when a non-empty result was placed
        // in mAdLayout, and 0 when the result is null or empty or there is no ad layout.
        PopinFacade.getInstance().setStatus(1);

        PopinTask task = new PopinTask();
        task.setOnLoadListener(new PopinTask.OnLoadListener() {
            @Override
            public void onLoadFinish(List<PopinData> datas) {
                // The popin replaces whatever mAdLayout held, and the tag marks which content now
                // fills the slot.
                if (datas != null && datas.size() > 0 && mAdLayout != null) {
                    SimejiPreference.save(mWnn, "key_ad_has_show", false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(App.instance, 35f));
                    View popView = PopinFacade.getInstance().initView(mWnn, datas);
                    mAdLayout.setTag("popin");
                    mAdLayout.removeAllViews();
                    mAdLayout.addView(popView, params);

                    PopinFacade.getInstance().setStatus(2);
                    UserLog.addCount(937);
                } else {
                    PopinFacade.getInstance().setStatus(0);
                    UserLog.addCount(938);
                }
            }
        });
        // The load runs asynchronously, so the start counter is logged before the result counters.
        task.startExecute();
        UserLog.addCount(936);
    }

    public void addHotNewsIcon() {
        // The preference is reset even when mAdLayout is missing and the icon is never added.
        SimejiPreference.save(mWnn, "key_ad_has_show", false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(App.instance, 35f));
        View newView = HotNewsFacade.initView(mWnn);
        // A View can have only one parent. The icon's old RelativeLayout parent is cleared
        // entirely so the icon can be added to mAdLayout again.
        if (newView.getParent() != null && newView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) newView.getParent()).removeAllViews();
        }
        if (mAdLayout != null) {
            mAdLayout.removeAllViews();
            mAdLayout.setTag("hotNews");
            HotNewsFacade.setSceneRealy(true);
            mAdLayout.addView(newView, params);
        }
    }

    public void addTwitterTopic() {
        // A request is sent only when the switch is on, the manager allows it and the keyboard is
        // not in symbol mode.
        if (AdUtils.getTwitterTopicSwitch()) {
            if (TwitterTopicManager.shouldShowTwitterTopic()) {
                OpenWnnSimeji instance = OpenWnnSimeji.getInstance();
                if (instance != null && instance.isSymbolMode()) {
                    return;
                }
                TwitterTopicManager.getInstance(getContext()).startRequest(new TwitterTopicManager.ITopicLoadListener() {
                    @Override
                    public void onLoadSuccessful(Object object) {
                        // post runs the layout changes on the view's UI thread.
                        // setAjustLayoutVisibility then sets the params again, so in landscape the
                        // tall params applied just before fall back to short.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mMainView.setLayoutParams(m70dpParams);
                                ControlPanelRootView.this.setAjustLayoutVisibility(VISIBLE);
                                TwitterTopicManager.getInstance(getContext()).setAdPanel((ViewGroup) mMainView);
                            }
                        });
                    }
                });
            }
        }
    }

    public void removeTwitterTopic() {
        if (AdUtils.getTwitterTopicSwitch()) {
            TwitterTopicManager.getInstance(getContext()).destroyTwitterAdPanel(this);
        }
    }

    /**
     * Removes the inflated panel, but the fields still point at the old views, so
     * initControlPanelRootView must run again before the strip is used.
     */
    public void release() {
        mIsInitail = false;
        removeAllViews();
    }

    public void updateTheme() {
        if (mPanelStuffer != null) {
            mPanelStuffer.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateHeaderBackgroundColor(mWnn.getApplicationContext()));
        }
        if (mControlPanelStufferAdjustlayout != null) {
            mControlPanelStufferAdjustlayout.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateHeaderBackgroundColor(mWnn.getApplicationContext()));
        }
        if (null != mLauncherDivider) {
            mLauncherDivider.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(getContext()));
        }
    }

    public void setAjustLayoutVisibility(int visibility) {
        if (null != mControlPanelStufferAdjustlayout) {
            // In landscape the area is forced INVISIBLE and the strip stays short whatever is
            // requested. In portrait only VISIBLE gives the tall params. Nothing changes when the
            // adjust area is missing.
            mControlPanelStufferAdjustlayout.setVisibility(Util.isLand(mWnn) ? INVISIBLE : visibility);
            if (Util.isLand(mWnn) || visibility != VISIBLE) {
                mMainView.setLayoutParams(m35dpParams);
            } else {
                mMainView.setLayoutParams(m70dpParams);
            }
        }
    }

    public void showAd() {
        if (null != mControlPanelStufferAdjustlayout && mControlPanelStufferAdjustlayout.getVisibility() == VISIBLE) {
            SceneFacade.getInstance().showAds(mAdLayout);
        }
    }

    /**
     * Shown only over a visible adjust area. The ad slot is set to GONE, and the banner view is
     * created once and reused.
     */
    public void showCloudTranslateBanner() {
        if (null == mControlPanelStufferAdjustlayout || mControlPanelStufferAdjustlayout.getVisibility() != VISIBLE) {
            return;
        }
        if (mAdLayout != null) {
            mAdLayout.setVisibility(GONE);
        }
        if (null == mCloudTranslationView) {
            mCloudTranslationView = CloudTranslationManager.getInstance().getCloudTranslationView(mWnn);
        }
        // The reused banner may still sit in another RelativeLayout, so it is detached before it
        // is added again.
        if (mCloudTranslationView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) mCloudTranslationView.getParent()).removeView(mCloudTranslationView);
        }
        if (null != mCloudTranslationView) {
            ((CloudTranslationView) mCloudTranslationView).update(mWnn);
        }
        mControlPanelStufferAdjustlayout.addView(mCloudTranslationView);
    }

    public View getAdsAjustContainerView() {
        return mControlPanelStufferAdjustlayout;
    }

    public View getAdsContainerView() {
        return mAdLayout;
    }

    public RelativeLayout getmProviderLayout() {
        return mProviderLayout;
    }

    /**
     * Expects at least four entries in the order left, top, right, bottom. Nothing happens before
     * the panel is inflated.
     */
    public void resize(int[] padding) {
        if (null != mMainView) {
            mMainView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

}
