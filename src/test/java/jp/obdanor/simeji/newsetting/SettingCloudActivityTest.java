package jp.obdanor.simeji.newsetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingCloudActivityTest {

    private static boolean pref(String key) {
        return SimejiPreference.getBooleanPreference(App.instance, key, false);
    }

    /** The switch turns cloud conversion on and off; with secret mode on it stays off. */
    @Test
    public void cloudSwitchAndSecretMode() {
        Intent fromSettings = new Intent(App.instance, SettingCloudActivity.class).putExtra("key_isfromsetting", true);
        SettingCloudActivity cloud = Robolectric.buildActivity(SettingCloudActivity.class, fromSettings).setup().get();
        CheckBox box = cloud.findViewById(R.id.setting_cloud_new_checkbox);
        box.performClick();
        assertTrue(pref("opt_cloud_engine"));
        box.performClick();
        assertFalse(pref("opt_cloud_engine"));

        SettingSecretActivity secret = Robolectric.buildActivity(SettingSecretActivity.class).setup().get();
        secret.findViewById(R.id.btnusesafe).performClick();
        assertTrue(pref("opt_secret_mode"));

        SettingCloudActivity again = Robolectric.buildActivity(SettingCloudActivity.class, fromSettings).setup().get();
        CheckBox box2 = again.findViewById(R.id.setting_cloud_new_checkbox);
        box2.performClick();
        assertFalse(box2.isChecked());
        assertFalse(pref("opt_cloud_engine"));

        secret.findViewById(R.id.btnusesafe).performClick();
        assertFalse(pref("opt_secret_mode"));
    }
}
