/*
 * Shows a provider's view in a popup window anchored to the keyboard view, and sizes the popup
 * from an integer show flag. The constructor builds a frame container and gives it to a PlusWindow
 * with the screen width and a starting height. onDisplay moves the provider's view into that
 * container. It dismisses and re-shows the window only when the flag differs from the last one
 * shown. currentFlag is the state shared by onDisplay, onResizeWindow and onDismiss: it holds that
 * last flag, or -1 when no popup is shown.
 */
package com.talrabex.android.input.simeji.framework.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.AbstractProviderDisplayer;
import com.talrabex.android.input.simeji.framework.IProvider;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.co.cymera.openwnn.InputViewManager;

public class PopupProviderDisplayer extends AbstractProviderDisplayer implements
        PopupWindow.OnDismissListener {

    private PlusWindow window;
    private FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;
    private InputViewManager inputViewManager;
    /**
     * -1 means nothing is shown; no case in getWidth or getHeight uses it, so the next onDisplay
     * always re-shows the window.
     */
    private int currentFlag = -1;

    public PopupProviderDisplayer(InputViewManager inputViewManager) {
        this.inputViewManager = inputViewManager;

        Context context = PlusManager.getInstance().getContext();
        container = new FrameLayout(context);
        // The container takes no clicks or focus itself, so input goes only to the provider view
        // placed inside it.
        container.setClickable(false);
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);

        // initial height: keyboard plus one conpane row in landscape, two in portrait
        int kbmtotalheight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
        int conpaneheight = context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height);
        int row = context.getResources().getDisplayMetrics().widthPixels > context.getResources()
                .getDisplayMetrics().heightPixels ? 1 : 2;

        // Example: a 600 px keyboard and a 100 px conpane in portrait give 600 + 100 * 2 = 800 px.
        int h = kbmtotalheight + conpaneheight * row;

        window = new PlusWindow();
        // The listener is registered before any show, so every dismissal resets currentFlag.
        window.setOnDismissListener(this);
        window.initWindow(container, context.getResources().getDisplayMetrics().widthPixels, h);

        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDisplay(IProvider provider, int showFlag) {
        // check windowToken
        View root = inputViewManager.getKeyboardView();
        // Without a window token the keyboard view is not attached to a window, so there is
        // nothing to anchor the popup to; the call does nothing and currentFlag is unchanged.
        if (root == null || root.getWindowToken() == null) {
            return;
        }

        // get provider's view
        View inputView = provider.getInputView(container.getContext());

        // remove parent
        ViewParent parent = inputView.getParent();
        // A view may have only one parent, so it must be detached before being added to the
        // container, or addView throws. A parent that is not a ViewGroup cannot remove it, so the
        // display is abandoned.
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(inputView);
            } else {
                return;
            }
        }

        // replace view
        container.removeAllViews();
        container.addView(inputView, layoutParams);

        // With the same flag, only the content is swapped inside the open window. A new flag means
        // a new size, so the window is closed and opened again.
        if (currentFlag != showFlag) {
            // The two padding values are used as the x and y offsets of the popup relative to the
            // keyboard view.
            int[] location = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
            Context context = container.getContext();
            int w = getWidth(context, showFlag);
            int h = getHeight(context, showFlag);
            // show
            window.dismiss();
            window.show(root, location[0], location[1], w, h);
            // This runs after dismiss(), so a reset to -1 from the dismiss listener cannot clear
            // the new flag.
            currentFlag = showFlag;
        }
    }

    /**
     * Only flag 1 gets the full screen width; every other flag, including unknown ones, has the
     * candidates padding taken off. Example: a 1080 px screen with 40 px padding gives 1040.
     */
    private int getWidth(Context context, int showFlag) {
        int w = 0;
        switch (showFlag) {
            case 0:
            case 3:
            case 4:
            default:
                w = context.getResources()
                .getDisplayMetrics().widthPixels - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
                break;
            case 1:
                w = context.getResources()
                .getDisplayMetrics().widthPixels;
                break;
            case 2:
                w = context.getResources()
                .getDisplayMetrics().widthPixels - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
                break;
        }
        return w;
    }

    /**
     * Unknown flags return 0, and so does flag 0 when no OpenWnnSimeji instance exists.
     */
    private int getHeight(Context context, int showFlag) {
        int h = 0;
        switch (showFlag) {
            case 0:
                if (OpenWnnSimeji.getInstance() != null) {
                    boolean isTwolines = SuggestionViewManager.getsInstance().hasTwoLineCandidateHeigth();
                    int kbmtotalheight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
                    int conpaneheight = context.getResources().getDimensionPixelSize(
                            R.dimen.conpane_land_height);
                    // Two conpane rows are used only in portrait with two-line candidates;
                    // landscape or single-line gives one.
                    int row = (context.getResources().getDisplayMetrics().widthPixels > context.getResources()
                            .getDisplayMetrics().heightPixels || !isTwolines) ? 1 : 2;
                    h = kbmtotalheight + conpaneheight * row;
                }
                break;
            case 1:
                // full screen minus the status bar
                int resourceId = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                // getIdentifier returns 0 when the resource is absent, so h stays 0 and the whole
                // display height is used. Example: 1920 px minus a 63 px status bar gives 1857.
                if (resourceId > 0) {
                    h += context.getResources().getDimensionPixelSize(resourceId);
                }
                h = context.getResources().getDisplayMetrics().heightPixels - h;
                break;
            case 3:
                h = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight()
                        + context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height) * 1;
                break;
            case 4:
                h = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight()
                        + context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height) * 2;
                break;
            case 2:
                h = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
                break;
            default:
                break;
        }
        return h;
    }

    @Override
    protected void onShutdown() {
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    public void onResizeWindow() {
        if (window != null) {
            // No popup is showing, so there is no size to restore.
            if (currentFlag == -1) {
                return;
            }
            Context context = PlusManager.getInstance().getContext();
            int[] location = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
            window.resize(inputViewManager.getKeyboardView(), location[0], location[1],
                    getWidth(context, currentFlag), getHeight(context, currentFlag));
        }
    }

    @Override
    public void onDismiss() {
        // Clears the remembered flag so the next onDisplay opens the window again, even with the
        // same flag.
        currentFlag = -1;
    }
}
