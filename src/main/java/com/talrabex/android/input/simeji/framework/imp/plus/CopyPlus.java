/*
 * Launcher plus that toggles the copy-and-paste panel inside the keyboard frame. run shows the
 * panel, attaches CopyAndPasteManager to it and animates its first child, or releases the manager
 * and hides the panel if it is already visible. The panel is also closed on the UI thread through
 * closeCopyView when a different launcher is clicked or the input view finishes. The badge count
 * is always 0, and statistic records counter 234.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.copy.CopyAndPasteManager;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IBadgable;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.IStatistic;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.theme.CandidateIconThemeImageView;

public class CopyPlus extends AbstractPlus implements IBadgable, ILauchable, IStatistic {
    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.copy";
    public static final String SERVER_PUSH_BADGE_KEY = "conpane_copy_icon";
    /**
     * Held weakly so this plus does not keep the theme view alive on its own.
     */
    private WeakReference<CandidateIconThemeImageView> badgeViewRef;

    public CopyPlus(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public void run() {
        CopyAndPasteManager copyAndPasteManager = CopyAndPasteManager.getInstance();
        OpenWnnSimeji ime = OpenWnnSimeji.getInstance();
        if (ime != null) {
            // Looks up the panel container in the current keyboard frame on each run rather than
            // keeping a reference.
            FrameLayout copyAndPasteView = (FrameLayout) ime.getKeyboardFrame().findViewById(R.id.copy_and_paste_content);
            if (copyAndPasteView.getVisibility() == View.VISIBLE) {
                // Release comes before hiding and attach after showing, so the manager is attached
                // only while the panel is visible.
                copyAndPasteManager.release();
                copyAndPasteView.setVisibility(View.GONE);
            } else {
                copyAndPasteView.setVisibility(View.VISIBLE);
                copyAndPasteManager.attachLayout(copyAndPasteView, ime);
                // Only the first child is animated, and only when present, so an empty container
                // opens without animation.
                ViewGroup child = (ViewGroup) copyAndPasteView.getChildAt(0);
                if (child != null) {
                    Animation a = AnimationUtils.loadAnimation(ime, R.anim.conpane_content_top_to_bottom);
                    child.startAnimation(a);
                }
            }
        }
    }

    /**
     * Always 0, so setBadgeView gets the animation for a zero count.
     */
    public int getBadgeCount() {
        return 0;
    }

    @Override
    public void setBadgeView(CandidateIconThemeImageView badgeView) {
        // A null view is ignored and leaves any earlier reference in place.
        if (badgeView != null) {
            badgeViewRef = new WeakReference<CandidateIconThemeImageView>(badgeView);
            badgeView.setBadgeAnimation(getBadgeAnimation(getBadgeCount(), badgeView), 0);
        }
    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onClicked() {

    }

    @Override
    public void onPlusClicked(ILauchable launcher) {
        super.onPlusClicked(launcher);
        // A click on this launcher itself is left to run, which toggles; any other launcher closes
        // the panel, with the view changes posted to the UI thread.
        if (!launcher.equals(this)) {
            PlusManager.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closeCopyView();
                }
            });

        }
    }

    /**
     * If the manager is attached and the panel is visible, release and hide it; if the manager is
     * not attached, only release is called and no view changes.
     */
    final void closeCopyView() {
        CopyAndPasteManager copyAndPasteManager = CopyAndPasteManager.getInstance();
        if (copyAndPasteManager.isAttached()) {
            OpenWnnSimeji ime = OpenWnnSimeji.getInstance();
            if (ime != null) {
                FrameLayout copyAndPasteView = (FrameLayout) ime.getKeyboardFrame().findViewById(R.id.copy_and_paste_content);
                if (copyAndPasteView.getVisibility() == View.VISIBLE) {
                    copyAndPasteManager.release();
                    copyAndPasteView.setVisibility(View.GONE);
                }
            }
        } else {
            copyAndPasteManager.release();
        }
    }

    @Override
    public void onFinishInputView() {
        super.onFinishInputView();
        // Leaving the input view closes the panel so it is not still open when the keyboard next
        // appears.
        PlusManager.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeCopyView();
            }
        });
    }

    @Override
    public void statistic() {
        UserLog.addCount(234);
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_copy);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        // Null label: this launcher is icon-only.
        return null;
    }

    @Override
    public void onLaunch() {
        run();
    }

}
