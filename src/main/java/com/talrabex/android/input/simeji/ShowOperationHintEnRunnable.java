/*
 * Casts mInputViewManager to SimejiSoftKeyboard and calls showOperationHintEn, so that keyboard
 * type must be installed at run time.
 */
package com.talrabex.android.input.simeji;

class ShowOperationHintEnRunnable implements Runnable {

    ShowOperationHintEnRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        ((SimejiSoftKeyboard) simeji.mInputViewManager).showOperationHintEn();
    }

    final OpenWnnSimeji simeji;
}
