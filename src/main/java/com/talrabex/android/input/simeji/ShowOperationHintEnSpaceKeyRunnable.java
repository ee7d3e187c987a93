/*
 * Calls showOperationHintEnSpaceKey on the current input view manager, which must be a non-null
 * SimejiSoftKeyboard when this runs.
 */
package com.talrabex.android.input.simeji;

class ShowOperationHintEnSpaceKeyRunnable implements Runnable {

    ShowOperationHintEnSpaceKeyRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        ((SimejiSoftKeyboard) simeji.mInputViewManager).showOperationHintEnSpaceKey();
    }

    final OpenWnnSimeji simeji;
}
