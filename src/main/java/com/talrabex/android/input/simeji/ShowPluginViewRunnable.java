/*
 * Wraps the View supplied at construction in a SHOW_PLUGIN_VIEW event's obj field and dispatches
 * it through OpenWnnSimeji.onEvent each time this runs.
 */
package com.talrabex.android.input.simeji;

import android.view.View;

class ShowPluginViewRunnable implements Runnable {

    ShowPluginViewRunnable(final OpenWnnSimeji simeji, final View view) {
        this.simeji = simeji;
        this.view = view;
    }

    @Override
    public void run() {
        OpenWnnSimejiEvent simejiEvent = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_PLUGIN_VIEW);
        simejiEvent.obj = view;
        simeji.onEvent(simejiEvent);
    }

    final OpenWnnSimeji simeji;

    final View view;
}
