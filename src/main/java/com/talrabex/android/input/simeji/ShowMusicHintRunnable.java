/*
 * Calls showMusicHint on mInputViewManager cast to SimejiSoftKeyboard; the cast throws if another
 * view type is set.
 */
package com.talrabex.android.input.simeji;

class ShowMusicHintRunnable implements Runnable {

    ShowMusicHintRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        ((SimejiSoftKeyboard) simeji.mInputViewManager).showMusicHint();
    }

    final OpenWnnSimeji simeji;
}
