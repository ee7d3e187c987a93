/*
 * Shows a single ad view in a full-width popup above the keyboard's suggestion area while the user
 * types in an app outside a few excluded packages. `prepareAdsData` screens the package with
 * `checkInputInOther`, which also creates the ad provider lazily. It then either takes a cached
 * view or registers load and click callbacks and starts a load. Whenever a view becomes ready it
 * asks `PopupDisplayManager` to decide with status 1, and `notifyChange`, the `IDisplayObserver`
 * callback, shows the popup on 1 and releases it on 0. `mAdView`, `canShow`, the window and its
 * container are shared by these paths, and `showForNoControlPannel` is a second entry guarded by a
 * switch and a frequency check.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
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

public class OtherSearchAdPlus extends AbstractPlus implements IDisplayObserver {
  View mAdView;
  private AdMainProvider mAdProvider;
  public final static String TAG = OtherSearchAdPlus.class.getSimpleName();
  public static final String YAHOO_SEARCH_PKG = "jp.co.weltalin.android";
  public static final String GP_SEARCH_PKG = "com.android.vending";
  private PopupWindow mSearchAdWindow;
  /**
   * Created lazily once; only the `plusManager` of the first `getInstance` call is used, and later
   * calls return the same object whatever they pass.
   */
  private static OtherSearchAdPlus sInstance;
  private LinearLayout mContainer;
  /**
   * Gate read by `showSearchAds`; set true when an ad is prepared or the no-control-panel path
   * fires, and false by `release`.
   */
  private boolean canShow = true;
  /**
   * Last value given to `notifyChange` or `setStatus`, returned unchanged by `getStatus`.
   */
  private int mPopupStatus = 0;

  private OtherSearchAdPlus(IPlusManager plusManager) {
    super(plusManager);
    updateData();
  }

  public static OtherSearchAdPlus getInstance(IPlusManager plusManager) {
    if (sInstance == null) {
      synchronized (OtherSearchAdPlus.class) {
        if (sInstance == null) {
          sInstance = new OtherSearchAdPlus(plusManager);
        }
      }
    }
    return sInstance;
  }

  @Override
  public void onStartInputView(EditorInfo attribute, boolean restarting) {
    super.onStartInputView(attribute, restarting);
  }

  /**
   * Returns true only for a non-null package outside the three excluded cases. For example,
   * `GP_SEARCH_PKG` returns false and, when `loggable`, adds count 1344. When `loggable`, the two
   * `AdUtils` log flags are also reset before matching.
   */
  public boolean checkInputInOther(final String pkgName, final boolean loggable) {
    boolean ret = false;
    if (pkgName != null) {
      AdUtils.log("pkgName:" + pkgName + ", loggable = " + loggable);
      if (loggable) {
        AdUtils.isLogSelectWord = false;
        AdUtils.isLogInput = false;
        UserLog.addCount(1343);
      }
      // The quick-search package returns false with no extra count.
      if("com.google.android.googlequicksearchbox".equals(pkgName)) {
      } else if(pkgName != null && pkgName.startsWith(YAHOO_SEARCH_PKG)) {
        if (loggable) {
          UserLog.addCount(1345);
        }
      } else if(GP_SEARCH_PKG.equals(pkgName)) {
        if (loggable) {
          UserLog.addCount(1344);
        }
      }else {
        // The provider is created once and kept. On SDK 8 or lower it stays null, so
        // `prepareAdsData` does nothing even though this method returns true.
        if(mAdProvider == null && Build.VERSION.SDK_INT > 8) {
          mAdProvider = new AdMainProvider(getPlusManager().getContext(), 10220);
        }
        AdUtils.log("load other search ad.");
        ret = true;
      }
    }
    return ret;
  }

  public void updateData() {
    if(mAdProvider != null) {
      mAdProvider.updateData();
    }
  }
  
  public void prepareAdsData(final String pkgName) {
    // `checkInputInOther` must run first because it is what creates `mAdProvider`.
    if(checkInputInOther(pkgName, true) && mAdProvider != null) {
      // Proceeds when the provider's filter passes and either no view is cached for this ad id or
      // the frequency rule allows another showing.
      if(mAdProvider.filter()
          && (!AdCacheProvider.getInstance().hasView(mAdProvider.getADMid()) 
            || mAdProvider.canShowInFreq())) {
        canShow = true;
        mAdView = AdCacheProvider.getInstance().getView(mAdProvider.getADMid());
        // 如果缓存中已经存在，先显示
        if(mAdView != null) {
          AdUtils.log("other search prepareAdsData show in cache.");
          // Only requests display; the popup is shown later through `notifyChange(1)`.
          PopupDisplayManager.getInstance().decide(TAG, 1);
          AdLog.getInstance().addCount(143);
        } else {
          AdUtils.log("other search prepareAdsData.");
          mAdProvider.registLoadedEvent(new IAdEvent() {
            @Override
            public void event(Object data) {
              if(data instanceof View) {
                mAdView = (View) data;
                if(mAdView != null) {
                  PopupDisplayManager.getInstance().decide(TAG, 1);
                  AdLog.getInstance().addCount(147);
                }
              }
            }
          });
          mAdProvider.registClickEvent(new IAdEvent() {

            @Override
            public void event(Object data) {
              // A click withdraws the display request, then `reload` drops the view and its cache
              // entry.
              PopupDisplayManager.getInstance().decide(TAG, 0);
              reload();
            }
          });
          mAdProvider.loadAds();
          AdLog.getInstance().addCount(145);
        }
      }
    }
  }

  /**
   * False when the `opt_ad_no_ctrlpannel` switch is off; otherwise the result of the frequency
   * check on its `_freq` key with `isLoaded`.
   */
  public boolean canShowNoCtrlAd(boolean isLoaded) {
    boolean can = true;
    if(!AdUtils.getSwitch("opt_ad_no_ctrlpannel")) {
      can = false;
    } else {
      can = AdUtils.checkFreq("opt_ad_no_ctrlpannel_freq", 1, isLoaded);
    }
    return can;
  }

  public void showForNoControlPannel() {
    // Skips when the popup is already on screen, so it is not re-shown over itself.
    if(canShowNoCtrlAd(false) && (mSearchAdWindow == null || !mSearchAdWindow.isShowing())) {
      canShow = true;
      showSearchAds();
    }
  }

  /**
   * 在OpenWnn之外的输入框弹出搜索广告
   */
  public void showSearchAds() {
    AdUtils.log("other search showSearchAds ok.");
    final Context context = getPlusManager().getContext();
    AdLog.getInstance().addCount(16);
    // Needs a context, the `canShow` gate and a ready view; otherwise the display request is
    // withdrawn.
    if(context != null && canShow && mAdView != null) {
      // ad size
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int screenWidth = dm.widthPixels;
      // Height is one fifth of the screen width but not below the `symbol_category_width`
      // dimension. For example, 1080 px gives 216, or 240 if that dimension is 240.
      int h = screenWidth / 5;
      int minAdViewHeight = context.getResources().getDimensionPixelOffset(
          R.dimen.symbol_category_width);
      int height = Math.max(h, minAdViewHeight);

      // The window is built once with `mContainer` as its content and `focusable` false, then
      // reused across shows until `release` or a failure nulls it.
      if(mSearchAdWindow == null) {
        if(mContainer != null) {
          mContainer.removeAllViews();
        }
        mContainer = new LinearLayout(context);
        mContainer.setClickable(false);
        mContainer.setFocusable(false);
        mContainer.setFocusableInTouchMode(false);
        mContainer.setBackgroundColor(Color.TRANSPARENT);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mSearchAdWindow =
            new PopupWindow(mContainer, context.getResources().getDisplayMetrics().widthPixels,
                height, false);
      }

      AdUtils.log("mSearchAdWindow ok.");
      if(mContainer != null) {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Detaching first matters because adding a view that still has a parent throws
        // `IllegalStateException`.
        mContainer.removeAllViews();
        mContainer.addView(mAdView, params);
      }
      // Rechecks the current app without logging; if it is now excluded, the request is withdrawn,
      // although the view has already been placed in the container.
      if (!checkInputInOther(GlobalValueUtils.gApp, false)) {
        PopupDisplayManager.getInstance().decide(TAG, 0);
        AdLog.getInstance().addCount(20);
        return;
      }
      try {
        // An already visible popup is only resized, not re-shown.
        if (mSearchAdWindow.isShowing()) {
          mSearchAdWindow.update(context.getResources().getDisplayMetrics().widthPixels, height);
        } else {
          mSearchAdWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
          mSearchAdWindow.setHeight(height);
          // The `control_panel_kbd` preference defaults to true, and when true the control-panel
          // height is left out of the offset.
          boolean isNoKeyboardMode =
              SimejiPreference.getBoolean(context, "control_panel_kbd", true);
          int conpane =
              isNoKeyboardMode ? 0 : context.getResources().getDimensionPixelSize(
                  R.dimen.conpane_height);
          // Lifts the popup by its own height, less the control-panel height when counted. For
          // example, height 216 with conpane 120 gives an offset of -96, and with conpane 0 gives
          // -216.
          int yoffset = -height + conpane;
          mSearchAdWindow.showAtLocation(SuggestionViewManager.getsInstance().getMainView(),
              Gravity.NO_GRAVITY, 0, yoffset);
        }
        AdLog.getInstance().addCount(22);
      } catch (Exception e) {
       // Dropping the window makes the next show build a fresh one.
       mSearchAdWindow = null;
       PopupDisplayManager.getInstance().decide(TAG, 0);
       AdLog.getInstance().addCount(24);
      }
    } else {
        PopupDisplayManager.getInstance().decide(TAG, 0);
      AdLog.getInstance().addCount(18);
    }
  }
  
  /**
   * Clearing both `mAdView` and the cache entry forces the next `prepareAdsData` to load a new ad.
   * Hiding the input window is best-effort, and its failure is only printed.
   */
  public void reload() {
    mAdView = null;
    if(mAdProvider != null) {
      AdCacheProvider.getInstance().removeView(mAdProvider.getADMid());
    }
    try {
      PlusManager.getInstance().getPlusConnector().getOpenWnn().hideWindow();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps `mContainer` and `mAdView`; `canShow` stays false until `prepareAdsData` or
   * `showForNoControlPannel` sets it again.
   */
  public void release() {
    if (mSearchAdWindow != null) {
      if (mSearchAdWindow.isShowing()) {
        mSearchAdWindow.dismiss();
      }
      mSearchAdWindow = null;
    }
    canShow = false;
  }

  @Override
  public void notifyChange(int msg) {
    // The status is stored for every message, while values other than 0 and 1 trigger no action.
    mPopupStatus = msg;
    switch (msg) {
      case 0:
        release();
        break;
      case 1:
        // Shows only while `ScenceManager` reports the keyboard up.
        if(ScenceManager.getInstance().isKeyBoardUp()) {
          showSearchAds();
        }
        break;
    }
  }

  @Override
  public int getStatus() {
    return mPopupStatus;
  }

  @Override
  public void setStatus(int status) {
    mPopupStatus = status;
  }

}
