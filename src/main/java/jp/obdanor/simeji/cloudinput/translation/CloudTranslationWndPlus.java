/*
 * A plugin that owns a lazily created translation window and tip window. run creates the
 * translation window if needed, then starts a translation and shows it, but only when the keyboard
 * view is attached to a window. update and cancel forward drag positions only while the window is
 * showing. Every input lifecycle callback tears both windows down on the UI thread, so the next
 * run builds a new window that recomputes its size from the current keyboard.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;

public class CloudTranslationWndPlus extends AbstractPlus {
	/**
	 * Identifier passed to the base plugin constructor.
	 */
	public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.cloud.translation.popwnd";
	CloudTranslationWnd translationWnd;
	CloudTranslationTipWnd tipWnd;
    public CloudTranslationWndPlus(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public void run() {

        View view = ((OpenWnnSimeji)PlusManager.getInstance().getPlusConnector().getOpenWnn()).getKeyboardView();
        // PopupWindow needs an attached window token to be shown, so nothing happens before the
        // keyboard view is attached.
        if (view != null && view.getWindowToken() != null) {
            if (translationWnd == null) {
                translationWnd = new CloudTranslationWnd(getPlusManager().getContext());
            }
            // When the window is already open, run neither retranslates nor reshows it.
            if (!translationWnd.isShowing()) {
                translationWnd.translate();
                translationWnd.show();
            }
        }
    }
    public void update(int y) {
        if (translationWnd != null && translationWnd.isShowing()) {
            translationWnd.updateView(y);
        }
    }
    public void cancel(int y) {
        if (translationWnd != null && translationWnd.isShowing()) {
            translationWnd.cancelView(y);
        }
    }
    public void showTipWnd() {
        if (tipWnd == null) {
            tipWnd = new CloudTranslationTipWnd(getPlusManager().getContext());
        }
        if (!tipWnd.isShowing()) {
            tipWnd.show();
        }
    }
    /**
     * The work is posted to the UI thread because windows must be dismissed there. The null check
     * is repeated inside because another posted teardown may already have cleared the field.
     */
    private void destroyWnd() {
        if (translationWnd != null) {
            PlusManager.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    if (translationWnd != null) {
                        if (translationWnd.isShowing()) {
                            translationWnd.dismiss();
                        }
                        translationWnd = null;
                    }
                }
            });
        }
        if (tipWnd != null) {
            PlusManager.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    if (tipWnd != null) {
                        if (tipWnd.isShowing()) {
                            tipWnd.dismiss();
                        }
                        tipWnd = null;
                    }
                }
            });
        }
    }
    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        destroyWnd();
    }
    @Override
    public void onResizeWindow() {
        super.onResizeWindow();
        // Dropping the window here means its size fields are recomputed for the new keyboard
        // dimensions the next time it is created.
        destroyWnd();
    }
    @Override
    public void onFinishInput() {
        destroyWnd();
    }
    @Override
    public void onFinishInputView() {
        destroyWnd();
    }
    @Override
    public void onDestroy() {
        destroyWnd();
    }
}
