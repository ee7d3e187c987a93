package com.talrabex.android.input.simeji.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The control-panel row above the keyboard: the toolbar, the symbol tabs in symbol mode, and the user's switch. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelRootViewTest {

    private static View find(KeyboardHost host, int id) {
        return KeyboardHost.windowOf(host.ime).findViewById(id);
    }

    @Test
    public void rowShowsTheToolbarAndTheSymbolTabsInSymbolMode() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        assertTrue(find(host, R.id.provider_launcher).isShown());
        assertFalse(find(host, R.id.symbol_launcher).isShown());

        host.tapKey("記号");
        assertTrue(find(host, R.id.symbol_launcher).isShown());
        assertFalse(find(host, R.id.provider_launcher).isShown());
    }

    @Test
    public void rowTurnedOffComesBackOnceThenStaysOff() {
        ReplacementServer.start();
        SimejiPreference.save(App.instance, "control_panel_kbd", false);
        KeyboardHost host = new KeyboardHost();
        assertTrue(find(host, R.id.provider_launcher).isShown());
        assertTrue(SimejiPreference.getBoolean(App.instance, "control_panel_kbd", false));

        SimejiPreference.save(App.instance, "control_panel_kbd", false);
        host.ime.hideWindow();
        host.restartInput();
        assertEquals(View.GONE, SuggestionViewManager.getsInstance().getmControlPanelRootView().getVisibility());
        assertFalse(find(host, R.id.provider_launcher).isShown());
    }
}
