package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quick-settings panel: the items other tests leave, each clicked as a person would, does its work. */
@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

    private KeyboardHost host;

    /** Opens the panel from the toolbar when it isn't open, finds the item's page and clicks the item. */
    private void click(int label) {
        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        if (panel == null || !panel.isShowing() || panel.getContentView().findViewById(R.id.viewpager) == null) {
            ViewGroup launcher = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.provider_launcher);
            for (int i = 0; i < launcher.getChildCount(); i++) {
                if (((IPlus) launcher.getChildAt(i).getTag()).getKey().endsWith("provider.setting")) {
                    launcher.getChildAt(i).performClick();
                }
            }
            KeyboardHost.idle();
            panel = shadowOf(App.instance).getLatestPopupWindow();
        }
        ViewPager pager = panel.getContentView().findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            KeyboardHost.idle();
            View item = KeyboardHost.itemLabelled(pager, App.instance.getString(label));
            if (item != null) {
                item.findViewById(R.id.icon).performClick();
                KeyboardHost.idle();
                return;
            }
        }
        throw new AssertionError("no item " + App.instance.getString(label));
    }

    private String nextScreen() {
        Intent next = shadowOf(App.instance).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void eachItemDoesItsWork() {
        ReplacementServer.start();
        host = new KeyboardHost();
        host.windowVisible();

        boolean cloud = SimejiPreference.load(App.instance, "opt_cloud_engine", false);
        click(R.string.provider_setting_item_title_cloud_input);
        assertNotEquals(cloud, SimejiPreference.load(App.instance, "opt_cloud_engine", false));

        click(R.string.provider_setting_item_title_keyboard_layout); // its own panel: the layouts
        shadowOf(App.instance).getLatestPopupWindow().getContentView().findViewById(R.id.ja_qwerty_key).performClick();
        assertEquals(App.instance.getResources().getStringArray(R.array.keyboard_ja_style_id)[3],
                SimejiPreference.getString(App.instance, "keyboard_ja_style", ""));

        click(R.string.provider_setting_item_title_ocr); // unpaid: the guide to the purchase
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        click(R.string.behind_menu_ranking);
        assertEquals("jp.obdanor.simeji.home.HomeActivity", nextScreen());

        assertFalse(com.talrabex.android.input.simeji.copy.CopyAndPasteManager.getInstance().isAttached());
        click(R.string.behind_menu_copy_keyboard);
        assertTrue(com.talrabex.android.input.simeji.copy.CopyAndPasteManager.getInstance().isAttached());

        click(R.string.provider_setting_item_title_left_right);
        assertNotEquals(0, jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils.getInstance().getKbdAlignMode());
        click(R.string.provider_setting_item_title_left_right); // again: back to full width
        assertEquals(0, jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils.getInstance().getKbdAlignMode());

        click(R.string.provider_setting_item_title_height);
        assertTrue(shadowOf(App.instance).getLatestPopupWindow().getClass().getSimpleName().startsWith("HeightAdjust"));

        click(R.string.provider_setting_item_title_flick_only);
        assertFalse(SimejiPreference.load(App.instance, "flick_toggle", true));

        click(R.string.behind_menu_voice_input);
        assertEquals(App.instance.getString(R.string.no_recognize_speech), ShadowToast.getTextOfLatestToast());

        click(R.string.setting_kaomoji_switch);
        assertFalse(SimejiPreference.load(App.instance, "opt_input_kaomoji", true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        click(R.string.setting_funny_convert_switch);
        assertFalse(SimejiPreference.load(App.instance, "opt_input_funny_convert", true));
        ShadowDialog.getLatestDialog().dismiss();

        click(R.string.mushroom_select_contact);
        String store = nextScreen();
        assertTrue(store, store.startsWith("market://details?id="));
        click(R.string.behind_menu_rec_input);
        assertEquals("market://details?id=jp.simeji.mushroom.recordinput", nextScreen());

        click(R.string.provider_setting_item_title_setting_detail);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(4, shadowOf(App.instance).getNextStartedActivity().getIntExtra("arg_tab", 0));
    }
}
