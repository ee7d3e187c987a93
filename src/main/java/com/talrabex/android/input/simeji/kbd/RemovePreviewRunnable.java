/*
 * Dismisses a QwertyPreviewProcess preview when run. The processor posts it 100 ms after a key
 * release and removes it on the next press.
 */
package com.talrabex.android.input.simeji.kbd;

class RemovePreviewRunnable implements Runnable {
    final QwertyPreviewProcess processor;
    
    RemovePreviewRunnable(QwertyPreviewProcess processor){
    	this.processor =processor;
    }

    @Override
    public void run() {
        if (processor.mKeyboardView != null) {
        	processor.removeQwertyPreview();
        }
    }
};
