/*
 * Empties the candidate list when a candidates view manager exists, then always feeds a left D-pad
 * soft key event into OpenWnnSimeji.onEvent.
 */
package com.talrabex.android.input.simeji;

import jp.co.cymera.openwnn.DefaultSoftKeyboard;

class ClearCandidatesRunnable implements Runnable {

    ClearCandidatesRunnable(final OpenWnnSimeji simeji) {
        this.simeji = simeji;
    }

    @Override
    public void run() {
        if (simeji.mCandidatesViewManager != null) {
            simeji.mCandidatesViewManager.clearCandidates();
        }
        simeji.onEvent(DefaultSoftKeyboard.INPUT_SOFT_KEY_DOWN_DPAD_LEFT);
    }

    final OpenWnnSimeji simeji;
}
