/*
 * Casts the input view manager to SimejiSoftKeyboard, shows operation hint 1 on it, then has
 * EggMusic cancel its guide for this OpenWnnSimeji instance.
 */
package com.talrabex.android.input.simeji;

import jp.obdanor.simeji.egg.music.EggMusic;

class CancelMusicGuideRunnable implements Runnable {

    CancelMusicGuideRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        final SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) simeji.getInputViewManager();
        keyboard.showOperationHint(1);
        EggMusic.getInstance().cancelShowGuide(simeji);
    }

    final OpenWnnSimeji simeji;
}
