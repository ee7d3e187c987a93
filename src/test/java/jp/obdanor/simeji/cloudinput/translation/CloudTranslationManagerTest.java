package jp.obdanor.simeji.cloudinput.translation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.setting.SettingProvider;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Live translation (J23) and its language picker (J24) are for paid users: unpaid, a stored "on" is turned off at
 * input start, typing sends nothing to translate, and the quick-settings translation item offers the tips dialog
 * instead of the language picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTranslationManagerTest {

    private static View itemLabelled(View v, String label) {
        if (v instanceof TextView && v.getId() == R.id.label && label.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = itemLabelled(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
        itemLabelled(panel, App.instance.getString(R.string.provider_setting_item_title_translation))
                .findViewById(R.id.icon).performClick();
        KeyboardHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getClass().getName().endsWith("FakeTranslationSettingItem$CloudTranslationTipsDialog"));
        dialog.dismiss();

        host.tapKey("あ");
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(ReplacementServer.received("/translate").isEmpty());
        assertNull(KeyboardHost.windowOf(host.ime).findViewById(R.id.cloud_language));
    }
}
