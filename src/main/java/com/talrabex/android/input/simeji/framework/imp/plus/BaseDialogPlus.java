/*
 * Base for plus modules that each show one dialog over the keyboard, coordinated with
 * PopupDisplayManager. When an input view starts, a 200 ms delayed open runnable asks
 * PopupDisplayManager to decide for this tag with status 3, and notifyChange, the observer
 * callback, reacts to status 1 or 3 by calling the subclass's showDialog and to 0 by dismissing.
 * Finishing the input view or a configuration change cancels a pending open and runs the close
 * runnable. The static mDialogOpened flag is shared by every subclass instance, so a second open
 * request is refused until onDialogClosed or the close runnable clears it.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.IProviderDisplayer;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.IDisplayObserver;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.util.Logging;

public abstract class BaseDialogPlus extends AbstractPlus implements IDisplayObserver {
    public static final int OPEN_DIALOG_DELAY = 200;
    /**
     * Static, so shared by all BaseDialogPlus subclasses: true from the moment mOpenRunnable asks
     * for a dialog until onDialogClosed or mCloseRunnable resets it, which blocks open requests
     * from any of them.
     */
    static boolean mDialogOpened = false;
    protected Dialog mDialog;
    /**
     * Last status given by notifyChange or setStatus; starts at 0.
     */
    protected int mPopupStatus = 0;
    /**
     * Tag this plus passes to PopupDisplayManager.decide; the subclasses shown pass their simple
     * class name.
     */
    protected String mTag;

    public BaseDialogPlus(IPlusManager plusManager, String tag) {
        super(plusManager);
        mTag = tag;
    }

    /**
     * Returns false for a null context; otherwise asks KeyguardManager whether input is restricted
     * by the keyguard, which holds while the lock screen is up.
     */
    public static final boolean isScreenLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // No dialog is scheduled while a provider displayer is showing, nor on the lock screen.
        IProviderDisplayer iProviderDisplayer = PlusManager.getInstance().getProviderDisplayer();
        if (iProviderDisplayer != null && iProviderDisplayer.isDisplaying()) {
            return;
        }
        if (isScreenLocked(getPlusManager().getContext()))
            return;
        // Removing before posting keeps one pending open at a time: starting input twice within
        // 200 ms runs mOpenRunnable once, 200 ms after the second start.
        PlusManager.getInstance().removeRunnableOnUiThread(mOpenRunnable);
        PlusManager.getInstance().runOnUiThreadDelayed(mOpenRunnable, OPEN_DIALOG_DELAY);
    }

    @Override
    public void onFinishInputView() {
        Logging.D("plusTest", getKey() + "onFinishInputView");
        super.onFinishInputView();
        // Cancels an open still waiting out its delay, then closes on the UI thread so the shared
        // flag is reset.
        PlusManager.getInstance().removeRunnableOnUiThread(mOpenRunnable);
        PlusManager.getInstance().runOnUiThread(mCloseRunnable);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Same as onFinishInputView: a rotation or other configuration change drops any pending
        // open and resets the open state.
        PlusManager.getInstance().removeRunnableOnUiThread(mOpenRunnable);
        PlusManager.getInstance().runOnUiThread(mCloseRunnable);
    }


    /**
     * Common teardown, called from the close runnable and from subclasses' dismiss listeners:
     * clears the shared flag, stops observing PopupDisplayManager and calls unregister on the plus
     * manager with this plus.
     */
    void onDialogClosed() {
        mDialogOpened = false;
        PopupDisplayManager.getInstance().unregisterDisplayObserver(this);
        getPlusManager().unregister(this);
    }

    protected abstract void showDialog();

    @Override
    public void notifyChange(int status) {
        mPopupStatus = status;
        switch (status) {
            case 1:
            case 3:
                // Checking isShowing keeps a repeated 1 or 3 from building a second dialog over a
                // visible one; statuses other than 0, 1 and 3 are only recorded.
                if (mDialog == null || !mDialog.isShowing()) {
                    showDialog();
                }
                break;
            case 0:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on a dialog that exists and is visible, so it does nothing before the first
     * showDialog.
     */
    protected void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void setStatus(int status) {
        mPopupStatus = status;
    }

    @Override
    public int getStatus() {
        return mPopupStatus;
    }

    /**
     * Reports status 0 for this tag and stops observing, for when a subclass decides not to show;
     * it leaves mDialogOpened and the plus manager registration untouched.
     */
    public void notShow() {
        PopupDisplayManager.getInstance().decide(mTag, 0);
        PopupDisplayManager.getInstance().unregisterDisplayObserver(this);
    }

    /**
     * Runs on the UI thread after the delay; it requests a dialog only if this plus is still found
     * under its key in PlusManager and no dialog is flagged open, then sets the flag so later runs
     * and other subclasses skip.
     */
    private Runnable mOpenRunnable = new Runnable() {

        @Override
        public void run() {
            if (null != PlusManager.getInstance().getPlus(getKey()) && !mDialogOpened) {
                PopupDisplayManager.getInstance().decide(mTag, 3);
                mDialogOpened = true;
            }
        }
    };

    /**
     * Only acts when a dialog is flagged open, so a close with nothing requested does not
     * unregister this plus.
     */
    private Runnable mCloseRunnable = new Runnable() {

        @Override
        public void run() {
            if (mDialogOpened) {
                mDialogOpened = false;
                onDialogClosed();
            }
        }
    };
}
