/*
 * Casts mInputViewManager to SimejiSoftKeyboard and calls showHintJa2En; a null manager or another
 * view type throws.
 */
package com.talrabex.android.input.simeji;

class ShowHintJa2EnRunnable implements Runnable {

    ShowHintJa2EnRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        ((SimejiSoftKeyboard) simeji.mInputViewManager).showHintJa2En();
    }

    final OpenWnnSimeji simeji;
}
