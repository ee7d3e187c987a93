/*
 * Loads and shows a full-width search ad popup, coordinated with PopupDisplayManager through the
 * IDisplayObserver callbacks. prepareAdsData creates the ad provider if needed, then takes a
 * cached ad view or starts a load, and calls decide with 1 once a view exists. notifyChange shows
 * the popup on status 1 while the keyboard is up and releases it on 0. showSearchAds places the ad
 * view in a reused transparent container inside a PopupWindow. release dismisses the window and
 * blocks showing until canShow is set again.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.IDisplayObserver;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.cache.AdCacheProvider;
import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.ad.core.IAdEvent;
import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.scene.ScenceManager;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;

public class GoogleSearchAdPlus extends AbstractPlus implements IDisplayObserver {

    private static GoogleSearchAdPlus sInstance = null;

    private AdMainProvider mAdProvider;

    private PopupWindow mSearchAdWindow;

    /**
     * Read by showSearchAds. release clears it, and only prepareAdsData and showForNoControlPannel
     * set it back to true.
     */
    private boolean canShow = true;

    public static final String GOOGLE_SEARCH_PKG = "com.google.android.googlequicksearchbox";

    public static final String TAG = GoogleSearchAdPlus.class.getSimpleName();


    /**
     * Double-checked lazy creation. Only the first call uses plusManager; later calls return the
     * existing instance whatever is passed.
     */
    public static GoogleSearchAdPlus getInstance(IPlusManager plusManager) {
        if (sInstance == null) {
            synchronized (GoogleSearchAdPlus.class) {
                if (sInstance == null) {
                    sInstance = new GoogleSearchAdPlus(plusManager);
                }
            }
        }

        return sInstance;
    }

    private GoogleSearchAdPlus(IPlusManager plusManager) {
        super(plusManager);
        updateData();
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
    }

    /**
     * Returns true for any non-null package name; the Google Search package only adds a logged
     * count. For an input view it clears the AdUtils selection and input log flags. When the SDK
     * level is above 8 and no provider exists yet, it creates the ad provider for id 10095, which
     * prepareAdsData needs.
     */
    public boolean checkInputInGoogle(String packageName, boolean isInputView) {
        if (packageName != null) {
            AdUtils.log("pkgName:" + packageName + ", loggable = " + isInputView);
            if (isInputView) {
                AdUtils.isLogSelectWord = false;
                AdUtils.isLogInput = false;
                UserLog.addCount(1343);
            }

            if (GOOGLE_SEARCH_PKG.equals(packageName) && isInputView) {
                UserLog.addCount(1346);
            }
            if (mAdProvider == null && Build.VERSION.SDK_INT > 8) {
                mAdProvider = new AdMainProvider(getPlusManager().getContext(), 10095);
            }
            AdUtils.log("load google search ad.");
            return true;
        }

        return false;
    }

    /**
     * Forwards to the provider only after checkInputInGoogle has created it. Before that,
     * including during the constructor call, it does nothing.
     */
    public void updateData() {
        if (mAdProvider != null) {
            mAdProvider.updateData();
        }
    }

    View mAdView;

    /**
     * Continues only when the package is non-null, the provider exists and its filter passes.
     * canShow is set to true before either path. A cached view is used at once. Otherwise the load
     * callback stores the loaded view and calls decide with 1. A click calls decide with 0 and
     * then reload.
     */
    public void prepareAdsData(String packageName) {
        AdLog.fbTransformLog(10095, 249);
        if (checkInputInGoogle(packageName, true) && mAdProvider != null && mAdProvider.filter()) {
            AdLog.fbTransformLog(10095, 250);
            //缓存中没有这个view，或当前可以按频次显示时才继续
            if (!AdCacheProvider.getInstance().hasView(mAdProvider.getADMid()) || mAdProvider.canShowInFreq()) {
                AdLog.fbTransformLog(10095, 251);
                canShow = true;
                mAdView = AdCacheProvider.getInstance().getView(mAdProvider.getADMid());
                if (mAdView != null) {
                    AdUtils.log("google prepareAdsData show in cache.");
                    PopupDisplayManager.getInstance().decide(TAG, 1);
                    AdLog.getInstance().addCount(142);
                } else {
                    AdUtils.log("google prepareAdsData.");
                    mAdProvider.registLoadedEvent(new IAdEvent() {
                        @Override
                        public void event(Object data) {
                            if (data instanceof View) {
                                mAdView = (View) data;
                                if (mAdView != null) {
                                    AdLog.getInstance().addCount(146);
                                    PopupDisplayManager.getInstance().decide(TAG, 1);
                                }
                            }
                        }
                    });
                    mAdProvider.registClickEvent(new IAdEvent() {
                        @Override
                        public void event(Object data) {
                            PopupDisplayManager.getInstance().decide(TAG, 0);
                            reload();
                        }
                    });
                    mAdProvider.loadAds();
                    AdLog.getInstance().addCount(144);
                }
            }
        }
    }

    /**
     * Returns true only when the opt_ad_no_ctrlpannel switch is on and the frequency check on its
     * paired key with value 1 passes.
     */
    public boolean canShowNoCtrlAd(boolean isFreq) {
        if (!AdUtils.getSwitch("opt_ad_no_ctrlpannel")) {
            return false;
        }

        if (!AdUtils.checkFreq("opt_ad_no_ctrlpannel_freq", 1, isFreq)) {
            return false;
        }
        return true;
    }

    /**
     * Proceeds only when no window exists or the window is hidden, so a visible ad is not rebuilt.
     * It calls showSearchAds directly instead of going through decide.
     */
    public void showForNoControlPannel() {
        if (canShowNoCtrlAd(false)) {
            //说明目前没有在显示
            if (mSearchAdWindow == null || !mSearchAdWindow.isShowing()) {
                canShow = true;
                showSearchAds();
            }
        }

    }



    public void showSearchAds() {
        AdUtils.log("google showSearchAds ok.");
        Context context = getPlusManager().getContext();
        AdLog.getInstance().addCount(15);
        if (context != null && canShow && mAdView != null) {
            // The height is a fifth of the screen width, but never less than the symbol category
            // width. For example, a 1080 px wide screen gives 216 px unless that dimension is
            // larger.
            int mAdHeight = Math.max(context.getResources().getDisplayMetrics().widthPixels / 5, context.getResources().getDimensionPixelOffset(R.dimen.symbol_category_width));

            // The window and container are created once and then reused. An older container is
            // emptied first so the ad view loses its old parent, because Android will not add a
            // view that still has one.
            if (mSearchAdWindow == null) {
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }

                mContainer = new LinearLayout(context);

                mContainer.setClickable(false);
                mContainer.setFocusable(false);
                mContainer.setFocusableInTouchMode(false);
                mContainer.setBackgroundColor(Color.TRANSPARENT);
                mContainer.setOrientation(LinearLayout.VERTICAL);

                mSearchAdWindow = new PopupWindow(mContainer, context.getResources().getDisplayMetrics().widthPixels, mAdHeight, false);
            }


            AdUtils.log("google mSearchAdWindow ok.");
            if (mContainer != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Emptying first lets the same mAdView be added again on repeated calls without a
                // second-parent error.
                mContainer.removeAllViews();
                mContainer.addView(mAdView, params);
            }

            // With isInputView false, this check fails only when GlobalValueUtils.gApp is null. In
            // that case decide is called with 0 instead of showing.
            if (!checkInputInGoogle(GlobalValueUtils.gApp, false)) {
                PopupDisplayManager.getInstance().decide(TAG, 0);
                AdLog.getInstance().addCount(19);

            } else {
                try {
                    if (!mSearchAdWindow.isShowing()) {
                        mSearchAdWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
                        mSearchAdWindow.setHeight(mAdHeight);

                        // The window is placed at x 0 and y minus the ad height. When the
                        // control_panel_kbd preference is false, the control panel height is
                        // added. For example, a height of 216 with no offset gives y = -216.
                        int bottom = 0;
                        if (!SimejiPreference.getBoolean(context, "control_panel_kbd", true)) {
                            bottom = context.getResources().getDimensionPixelSize(R.dimen.conpane_height);
                        }

                        mSearchAdWindow.showAtLocation(SuggestionViewManager.getsInstance().getMainView(), Gravity.NO_GRAVITY, 0, -mAdHeight + bottom);
                    } else {
                        // A window that is already showing is only resized to the current width
                        // and height.
                        mSearchAdWindow.update(context.getResources().getDisplayMetrics().widthPixels, mAdHeight);
                    }
                    AdLog.getInstance().addCount(21);
                } catch (Exception e) {
                    mSearchAdWindow = null;
                    PopupDisplayManager.getInstance().decide(TAG, 0);
                    AdLog.getInstance().addCount(23);
                }
            }
        } else {
            // Reached when the context is missing, canShow was cleared by release, or no ad view
            // exists yet.
            PopupDisplayManager.getInstance().decide(TAG, 0);
            AdLog.getInstance().addCount(17);
        }
    }

    /**
     * Clears the held view and the cached view for the provider's id, so the next prepareAdsData
     * loads a fresh ad. It then hides the input method window. Failures there, such as a null
     * connector, are only printed.
     */
    public void reload() {
        mAdView = null;

        if (null != mAdProvider) {
            AdCacheProvider.getInstance().removeView(mAdProvider.getADMid());
        }

        try {
            PlusManager.getInstance().getPlusConnector().getOpenWnn().hideWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (mSearchAdWindow != null) {
            if (mSearchAdWindow.isShowing()) {
                mSearchAdWindow.dismiss();
            }

            mSearchAdWindow = null;
        }

        // Until prepareAdsData or showForNoControlPannel sets this back to true, showSearchAds
        // only reports 0.
        canShow = false;
    }

    private int mPopupStatus = 0;

    private LinearLayout mContainer;

    /**
     * Stores the status, then releases on 0, and on 1 shows the ad only if ScenceManager reports
     * the keyboard up. Other values are only stored.
     */
    @Override
    public void notifyChange(int status) {
        mPopupStatus = status;
        switch (status) {
            case 0:
                release();
                break;
            case 1:
                if (ScenceManager.getInstance().isKeyBoardUp()) {
                    showSearchAds();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getStatus() {
        return mPopupStatus;
    }

    /**
     * Changes the stored status without showing or releasing anything.
     */
    @Override
    public void setStatus(int status) {
        mPopupStatus = status;
    }


}
