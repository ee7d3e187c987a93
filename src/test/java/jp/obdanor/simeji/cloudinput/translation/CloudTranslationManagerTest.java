package jp.obdanor.simeji.cloudinput.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.setting.SettingProvider;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.baidu.passport.Sessions;
import jp.obdanor.simeji.cloudservices.CloudTranslateListAdapter;
import jp.obdanor.ime.engine.UserDictionaryOperation;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Live translation and its language picker are for paid users: unpaid, a stored "on" is turned off at
 * input start, typing sends nothing to translate, and the quick-settings translation item offers the tips dialog
 * instead of the language picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTranslationManagerTest {

    @Test
    public void unpaidTranslationStaysOff() {
        ReplacementServer.start();
        SimejiPreference.save(App.instance, "key_cloud_service_translation_switch", true);
        KeyboardHost host = new KeyboardHost();
        assertFalse(SimejiPreference.getBooleanPreference(App.instance, "key_cloud_service_translation_switch", true));
        assertFalse(CloudTranslationManager.getInstance().enableCloudTranslation());


        ViewGroup launcher = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.provider_launcher);
        for (int i = 0; i < launcher.getChildCount(); i++) {
            if (SettingProvider.KEY.equals(((IPlus) launcher.getChildAt(i).getTag()).getKey())) {
                launcher.getChildAt(i).performClick();
            }
        }
        KeyboardHost.idle();
        View panel = shadowOf(App.instance).getLatestPopupWindow().getContentView();
        KeyboardHost.itemLabelled(panel, App.instance.getString(R.string.provider_setting_item_title_translation))
                .findViewById(R.id.icon).performClick();
        KeyboardHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getClass().getName().endsWith("FakeTranslationSettingItem$CloudTranslationTipsDialog"));
        dialog.dismiss();

        int asked = ReplacementServer.received("/translate").size();
        host.tapKey("あ");
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(asked, ReplacementServer.received("/translate").size());
        assertNull(KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_language));
    }

    private static View languageRow(View v, int index, int[] seen) {
        if (v.getTag() instanceof CloudTranslateListAdapter.LanguageItem && v.hasOnClickListeners() && seen[0]++ == index) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = languageRow(((ViewGroup) v).getChildAt(i), index, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Paid: the picked word is translated on the row above the bar, a tap (through the row's pull-down layout)
     *  puts the translation in its place; the language label opens the picker, whose row changes the
     *  language. */
    @Test
    public void paidPickIsTranslatedAndLanguageIsPicked() throws Exception {
        ReplacementServer.start();
        Sessions.buyPremium(App.instance);
        try {
            SimejiPreference.save(App.instance, "key_cloud_service_translation_switch", true);
            SimejiPreference.save(App.instance, "key_cloud_service_language", "english");
            android.preference.PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                    .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
            KeyboardHost host = new KeyboardHost();
            assertTrue(CloudTranslationManager.getInstance().enableCloudTranslation());
            new UserDictionaryOperation(true).addWord("ねこ", "猫");
            for (String key : new String[] {"n", "e", "k", "o"}) {
                host.tapKey(key);
            }
            host.pickCandidate("猫");
            TextView row = KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_translated_text);
            Sessions.waitFor("translation", () -> {
                ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                return "cat".contentEquals(row.getText());
            });
            // a tap on the row goes through the pull-down layout around it to the row
            View slide = row;
            while (!(slide instanceof SlideLayout)) {
                slide = (View) slide.getParent();
            }
            int[] at = new int[2];
            int[] slideAt = new int[2];
            row.getLocationInWindow(at);
            slide.getLocationInWindow(slideAt);
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(0, 0, action, at[0] - slideAt[0] + 5, at[1] - slideAt[1] + 5, 0);
                slide.dispatchTouchEvent(e);
                e.recycle();
            }
            KeyboardHost.idle();
            assertEquals("cat", host.editorText());

            KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_language).performClick();
            KeyboardHost.idle();
            View picker = shadowOf(App.instance).getLatestPopupWindow().getContentView();
            ViewGroup list = (ViewGroup) picker.findViewById(R.id.cloud_languge_list);
            languageRow(list.getChildAt(1), 0, new int[1]).performClick();
            assertEquals(CloudTranslationManager.CLOUD_CHINEASE, CloudTranslationManager.getInstance().getCurLanguage());
            assertEquals("chinese", SimejiPreference.getString(App.instance, "key_cloud_service_language", ""));
            KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_language).performClick(); // the label closes it
            KeyboardHost.idle();
            assertFalse(shadowOf(App.instance).getLatestPopupWindow().isShowing());
        } finally {
            Sessions.unpaid();
        }
    }
}
