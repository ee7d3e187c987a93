/*
 * Shows a symbol provider's view in a popup anchored to the keyboard view, following the same
 * lifecycle as PopupProviderDisplayer. The differences are that flag 0 gets only the bare keyboard
 * height and that resizing is ignored. onDisplay puts the provider view into a shared container
 * and re-shows the PlusWindow only when the show flag changes. currentFlag remembers the flag last
 * shown and returns to -1 whenever the window is dismissed.
 */
package com.talrabex.android.input.simeji.framework.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.framework.AbstractProviderDisplayer;
import com.talrabex.android.input.simeji.framework.IProvider;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.co.cymera.openwnn.InputViewManager;

public class SymbolPopupProviderDisplayer extends AbstractProviderDisplayer implements
        PopupWindow.OnDismissListener {

    private PlusWindow window;
    private FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;
    private InputViewManager inputViewManager;
    /**
     * Holds -1 while nothing is shown, so the first display always opens the window.
     */
    private int currentFlag = -1;

    public SymbolPopupProviderDisplayer(InputViewManager inputViewManager) {
        this.inputViewManager = inputViewManager;

        Context context = PlusManager.getInstance().getContext();
        container = new FrameLayout(context);
        container.setClickable(false);
        container.setFocusable(false);
        // The container stays out of the touch and focus chain; the provider's view receives the
        // input.
        container.setFocusableInTouchMode(false);

        // initial height: keyboard plus one conpane row in landscape, two in portrait
        int kbmtotalheight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
        int conpaneheight = context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height);
        int row = context.getResources().getDisplayMetrics().widthPixels > context.getResources()
                .getDisplayMetrics().heightPixels ? 1 : 2;

        // Example: a landscape screen gives row 1, so a 500 px keyboard and an 80 px conpane start
        // at 580 px.
        int h = kbmtotalheight + conpaneheight * row;

        window = new PlusWindow();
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
        // The popup needs an attached anchor view; without a window token it cannot be shown, so
        // the request is dropped.
        if (root == null || root.getWindowToken() == null) {
            return;
        }

        // get provider's view
        View inputView = provider.getInputView(container.getContext());

        // remove parent
        ViewParent parent = inputView.getParent();
        // The provider may return a view still attached elsewhere. It is detached first, because
        // adding a view that has a parent throws; an unremovable parent aborts the display.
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

        // Reopening happens only on a flag change; otherwise the new content appears in the window
        // already shown.
        if (currentFlag != showFlag) {
            int[] location = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
            Context context = container.getContext();
            int w = getWidth(context, showFlag);
            int h = getHeight(context, showFlag);
            // show
            window.dismiss();
            // The padding pair gives the x and y offsets from the keyboard view.
            window.show(root, location[0], location[1], w, h);
            currentFlag = showFlag;
        }
    }

    /**
     * Flag 1 spans the whole screen; all other flags, including unknown values, leave out the
     * candidates padding.
     */
    private int getWidth(Context context, int showFlag) {
        int w = 0;
        switch (showFlag) {
            case 1:
                w = context.getResources()
                .getDisplayMetrics().widthPixels;
                break;
            default:
                w = context.getResources()
                .getDisplayMetrics().widthPixels - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
                break;
        }
        return w;
    }

    private int getHeight(Context context, int showFlag) {
        int h = 0;
        // Flags outside 0 to 4 fall to default and give height 0.
        switch (showFlag) {
            case 1:
                // full screen minus the status bar
                int resourceId = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                // A resource id of 0 means no status bar height was found, so nothing is taken off
                // the display height.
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
            // Flags 0 and 2 both cover just the keyboard, with no conpane rows added.
            case 0:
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
    }

    @Override
    public void onDismiss() {
        // Forgets the shown flag so that a later onDisplay opens the window again.
        currentFlag = -1;
    }
}
