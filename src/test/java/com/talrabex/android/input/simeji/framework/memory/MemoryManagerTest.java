package com.talrabex.android.input.simeji.framework.memory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.symbol.SymbolPanelTest;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampProvider;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hiding the keyboard trims what the registered parts hold; the stamp panel is built anew on its next opening. */
@RunWith(RobolectricTestRunner.class)
public class MemoryManagerTest {

    private static View openStampPanel(KeyboardHost host) {
        SymbolPanelTest.clickLauncher(host, R.id.provider_launcher, StampProvider.class);
        return SymbolPanelTest.panel().findViewById(R.id.stamp_popup_view_pager);
    }

    @Test
    public void hidingTheKeyboardDropsThePanelsItKeeps() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        View pager = openStampPanel(host);
        host.restartInput();
        assertSame("kept while the keyboard is up", pager, openStampPanel(host));

        host.ime.hideWindow();
        host.restartInput();
        assertNotSame(pager, openStampPanel(host));
    }
}
