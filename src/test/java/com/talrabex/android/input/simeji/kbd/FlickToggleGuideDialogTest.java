package com.talrabex.android.input.simeji.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the flick keyboard, a kana tapped twice with the cursor-right key after each (toggle typing) brings up the
 *  flick-toggle guide; its "set" button opens the quick settings on their second page, and the guide is not
 *  offered again. */
@RunWith(RobolectricTestRunner.class)
public class FlickToggleGuideDialogTest {

    private static FlickToggleGuideDialog guide() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FlickToggleGuideDialog && d.isShowing()) {
                return (FlickToggleGuideDialog) d;
            }
        }
        return null;
    }

    @Test
    public void toggleTypingOnFlickKeyboardShowsTheGuideOnce() {
        KeyboardHost host = new KeyboardHost();
        host.tapCode(SimejiSoftKeyboard.KEYCODE_SIMEJI_JA2);
        host.tapCode(-217);
        host.tapCode(SimejiSoftKeyboard.KEYCODE_SIMEJI_JA2);
        assertNull(guide());
        host.tapCode(-217);
        FlickToggleGuideDialog guide = guide();
        assertTrue("guide not shown", guide != null);
        assertEquals(1, SimejiPreference.getShowFlickToggleStatus(App.instance));

        guide.findViewById(R.id.set).performClick();
        KeyboardHost.idle();
        assertFalse(guide.isShowing());
        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertEquals(1, ((ViewPager) panel.getContentView().findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(SimejiPreference.getBooleanPreference(App.instance, "KEY_CONTROL_QUICK_SETTING_BADGE", false));

        host.tapCode(SimejiSoftKeyboard.KEYCODE_SIMEJI_JA2);
        host.tapCode(-217);
        host.tapCode(SimejiSoftKeyboard.KEYCODE_SIMEJI_JA2);
        host.tapCode(-217);
        assertNull(guide());
    }
}
