/*
 * Releases the PluginWindow passed at construction once the EggsBaseView it is registered on calls
 * onFinish; the window must be non-null by then.
 */
package com.talrabex.android.input.simeji;

import com.talrabex.android.input.simeji.plugin.PluginWindow;

import jp.obdanor.simeji.egg.EggsBaseView;

class ReleaseWindowOnFinishListener implements EggsBaseView.FinishListener {

    ReleaseWindowOnFinishListener(final OpenWnnSimeji simeji, final PluginWindow window) {
        this.simeji = simeji;
        this.window = window;
    }

    @Override
    public void onFinish() {
        window.release();
    }

    final OpenWnnSimeji simeji;

    final PluginWindow window;
}
