package com.talrabex.android.input.simeji.controlpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.BaseLauncher;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.OpenWnn;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.theme.ThemeManager;

/**
 * The control panel shown in place of the candidates while nothing is composed (layout
 * control_panel): the launcher of the plus providers, and above it a stuffer row that holds ads
 * or the cloud translation menu.
 */
public class ControlPanelView extends LinearLayout {

    private OpenWnn mWnn;
    private View mStufferAdjustView;
    private RelativeLayout mAdsContainer;
    private BaseLauncher mLauncher;
    private View mCloudTranslationView;
    private int mStufferVisibility = View.VISIBLE;

    public ControlPanelView(Context context) {
        super(context);
    }

    public ControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStufferAdjustView = findViewById(R.id.control_panel_stuffer_adjustlayout);
        View ads = findViewById(R.id.control_panel_ads);
        if (ads instanceof RelativeLayout) {
            mAdsContainer = (RelativeLayout) ads;
        }
        View launcher = findViewById(R.id.provider_launcher);
        if (launcher instanceof BaseLauncher) {
            mLauncher = (BaseLauncher) launcher;
        }
    }

    public void setWnnInstance(OpenWnn wnn) {
        mWnn = wnn;
        if (mLauncher != null) {
            mLauncher.attachLauncher(PlusManager.getInstance());
        }
        updateTheme();
    }

    public void updateTheme() {
        Context context = getContext().getApplicationContext();
        if (mStufferAdjustView != null) {
            mStufferAdjustView.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                    .getCandidateHeaderBackgroundColor(context));
        }
        if (mLauncher != null) {
            mLauncher.onUpdateTheme();
        }
    }

    /** Rebuilds the launcher buttons, which shows their badges again. */
    public void refreshHotmark() {
        if (mLauncher != null) {
            mLauncher.attachLauncher(PlusManager.getInstance());
        }
    }

    /** Closes what the panel has opened: the provider on display and the attached row. */
    public void closeControlPanel() {
        if (mLauncher != null) {
            mLauncher.onDisplayerShutdown();
        }
        closeAttachLayout();
    }

    /** Takes the cloud translation menu out of the stuffer row and shows the ads again. */
    public void closeAttachLayout() {
        if (mCloudTranslationView != null && mStufferAdjustView instanceof RelativeLayout) {
            ((RelativeLayout) mStufferAdjustView).removeView(mCloudTranslationView);
        }
        if (mAdsContainer != null) {
            mAdsContainer.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the cloud translation menu in the stuffer row, in place of the ads. */
    public void ShowCloudTranslationMenu() {
        if (mWnn == null || !(mStufferAdjustView instanceof RelativeLayout)) {
            return;
        }
        if (mCloudTranslationView == null) {
            mCloudTranslationView = CloudTranslationManager.getInstance().getCloudTranslationView(mWnn);
        }
        if (mCloudTranslationView == null) {
            return;
        }
        if (mCloudTranslationView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) mCloudTranslationView.getParent()).removeView(mCloudTranslationView);
        }
        if (mAdsContainer != null) {
            mAdsContainer.setVisibility(View.GONE);
        }
        mStufferAdjustView.setVisibility(View.VISIBLE);
        ((RelativeLayout) mStufferAdjustView).addView(mCloudTranslationView);
    }

    public RelativeLayout getAdsContainerView() {
        return mAdsContainer;
    }

    public View getPlusProviderLaucher() {
        return mLauncher;
    }

    public View getStrufferAdjustView() {
        return mStufferAdjustView;
    }

    /** In kaomoji mode the stuffer row is hidden so the symbol list gets the room; leaving it restores the row. */
    public void setKaomojiMode(boolean kaomoji) {
        if (mStufferAdjustView == null || kaomoji == (mStufferAdjustView.getVisibility() == View.GONE)) {
            return;
        }
        if (kaomoji) {
            mStufferVisibility = mStufferAdjustView.getVisibility();
        }
        mStufferAdjustView.setVisibility(kaomoji ? View.GONE : mStufferVisibility);
    }
}
