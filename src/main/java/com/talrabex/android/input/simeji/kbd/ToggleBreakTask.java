/*
 * Posted by EnToggleEventProcessor after a toggle-key tap. When the delay passes with no new
 * press, it ends the view's toggle event and removes the key highlight.
 */
package com.talrabex.android.input.simeji.kbd;

class ToggleBreakTask implements Runnable {

    final EnToggleEventProcessor processor;

    ToggleBreakTask(EnToggleEventProcessor enToggleEventProcessor) {
        processor = enToggleEventProcessor;
    }

    @Override
    public void run() {
        processor.mKeyboardView.breakToggleEvent();
        processor.resetToggleEnKey();
    }
}
