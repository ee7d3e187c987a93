package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The flick-toggle guide (J12): typing a kana key, ▶, the same key, ▶ (toggling where a flick would do) shows the
 * guide once; its "set" button opens the quick settings on their second page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlickOnlyTipsPlusTest {

    @Test
    public void toggleTypingShowsTheGuideOnce() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        for (String key : new String[] {"あ", "▶", "あ"}) {
            host.tapKey(key);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        host.tapKey("▶");
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide != before && guide.isShowing());
        assertEquals(1, SimejiPreference.getShowFlickToggleStatus(App.instance));
        assertNull(PlusManager.getInstance().getPlus(FlickOnlyTipsPlus.class.getName()));

        guide.findViewById(R.id.set).performClick();
        KeyboardHost.idle();
        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertEquals(1, ((ViewPager) panel.getContentView().findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(SimejiPreference.getBooleanPreference(App.instance, "KEY_CONTROL_QUICK_SETTING_BADGE", false));
    }
}
