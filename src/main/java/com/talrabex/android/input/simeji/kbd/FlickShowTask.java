/*
 * Runs 200 ms after an English action key is pressed, if the press is still in progress, and moves
 * the processor's flick state to ALL. Depending on the popup preferences, it shows the key preview
 * or every flick popup for that key's row.
 */
package com.talrabex.android.input.simeji.kbd;

import jp.obdanor.simeji.keyboard.Keyboard;

class FlickShowTask implements Runnable {
    final EnToggleEventProcessor processor;

    FlickShowTask(EnToggleEventProcessor enToggleEventProcessor) {
        processor = enToggleEventProcessor;
    }

    @Override
    public void run() {
        final Keyboard.Key key = processor.mDownKey;
        final AbstractENKeyboardView.FlickPopupWindowInfo[][] infosEN = processor.mFlicksEN;

        // A single flick shown by a move is dismissed before the full set or the preview replaces
        // it.
        if (processor.mFlickState == AbstractENKeyboardView.FlickState.ONE) {
            processor.mKeyboardView.dismissCurrentFlick(false);

        }
        if (key == null || infosEN == null) {
            return;
        }
        processor.mFlickState = AbstractENKeyboardView.FlickState.ALL;

        // The single-popup preview setting wins, and with it on nothing more is shown here.
        if (!processor.mPopupFlicksEnOn) {
            if (processor.mPopupAllFlicksEnOn) {
                processor.mKeyboardView.showPreview(key);
            } else {
                if (processor.mShowFlickEnOn) {
                    try {
                        final int codeEN = processor.maskedCodeEN(key.codes[0]);
                        if (0 <= codeEN && codeEN < infosEN.length) {
                            processor.mKeyboardView.showAllFlicks(infosEN[codeEN], processor.mShowFlickEnOn);
                        }
                    } catch (NullPointerException _ex) {
                        _ex.printStackTrace();
                    }
                }
            }
        }
    }
}
