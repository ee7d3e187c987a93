package com.talrabex.android.input.simeji.framework.imp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.FaceProvider;
import com.talrabex.android.input.simeji.symbol.SymbolPanelTest;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The symbol keyboard's tab bar: a panel tab opens its panel, the "123" tab closes it back to the keys. */
@RunWith(RobolectricTestRunner.class)
public class SymbolLauncherTest {

    @Test
    public void numberTabClosesTheOpenPanel() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("記号");
        SymbolPanelTest.clickLauncher(host, R.id.symbol_launcher, FaceProvider.class);
        assertTrue(shadowOf(App.instance).getLatestPopupWindow().isShowing());

        ViewGroup tabs = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.symbol_launcher);
        tabs.getChildAt(0).performClick();
        KeyboardHost.idle();
        assertFalse(shadowOf(App.instance).getLatestPopupWindow().isShowing());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.isShown());
    }
}
