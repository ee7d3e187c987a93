package com.talrabex.android.input.simeji.framework.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.newsetting.dictionary.SettingDictionaryActivity;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The toolbar above the keyboard: its buttons in the launcher list's order; the skin button opens the skin
 * screen, the close button hides the keyboard, the settings button opens the quick-settings panel whose
 * items change settings and open screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLauncherTest {

    private KeyboardHost host;
    private ViewGroup launcher;

    @Before
    public void bindKeyboard() {
        ReplacementServer.start();
        host = new KeyboardHost();
        launcher = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.provider_launcher);
    }

    private View button(String key) {
        for (int i = 0; i < launcher.getChildCount(); i++) {
            if (key.equals(((IPlus) launcher.getChildAt(i).getTag()).getKey())) {
                return launcher.getChildAt(i);
            }
        }
        throw new AssertionError("no toolbar button " + key);
    }

    @Test
    public void buttonsFollowTheListAndSkinAndCloseWork() {
        assertEquals(BaseLauncher.LAUNCHER_LIST.length, launcher.getChildCount());
        for (int i = 0; i < launcher.getChildCount(); i++) {
            assertEquals(BaseLauncher.LAUNCHER_LIST[i], ((IPlus) launcher.getChildAt(i).getTag()).getKey());
        }

        button("com.talrabex.android.input.simeji.plus.provider.skin").performClick();
        KeyboardHost.idle();
        Intent started = shadowOf(host.ime).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());

        assertTrue(host.ime.isInputViewShown());
        button("com.talrabex.android.input.simeji.plus.provider.close").performClick();
        KeyboardHost.idle();
        assertFalse(host.ime.isInputViewShown());
    }

    @Test
    public void quickSettingsPanelTogglesOneLineAndOpensDictionary() {
        button("com.talrabex.android.input.simeji.plus.provider.setting").performClick();
        KeyboardHost.idle();
        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertNotNull(panel.getContentView().findViewById(R.id.viewpager));

        boolean oneLine = SimejiPreference.getBooleanPreference(App.instance, "single_candidates_line", true);
        KeyboardHost.itemLabelled(panel.getContentView(), App.instance.getString(R.string.preference_single_candidats_line_title))
                .findViewById(R.id.icon).performClick();
        KeyboardHost.idle();
        assertNotEquals(oneLine, SimejiPreference.getBooleanPreference(App.instance, "single_candidates_line", true));

        KeyboardHost.itemLabelled(panel.getContentView(), App.instance.getString(R.string.provider_setting_item_title_dictionary))
                .findViewById(R.id.icon).performClick();
        KeyboardHost.idle();
        assertEquals(SettingDictionaryActivity.class.getName(),
                shadowOf(host.ime).getNextStartedActivity().getComponent().getClassName());
        assertFalse(panel.isShowing());
    }
}
