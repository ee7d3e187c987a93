package jp.obdanor.simeji.newsetting;

import static jp.obdanor.simeji.newsetting.SettingConvertActivityTest.tapPreference;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingInputActivityTest {

    private static void runIo(SettingInputActivity screen, int mode) {
        tapPreference(screen, "setting_input_io");
        Dialog io = ShadowDialog.getLatestDialog();
        io.findViewById(mode).performClick();
        io.findViewById(R.id.pref_dialog_btn_exec).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(io.isShowing());
    }

    /** A checkbox row writes its pref; the settings are saved to external storage and read back. */
    @Test
    public void togglesAndSavesAndRestoresTheSettings() {
        SettingInputActivity screen = Robolectric.buildActivity(SettingInputActivity.class).setup().visible().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        boolean vibration = prefs.getBoolean("key_vibration", false);
        tapPreference(screen, "key_vibration");
        assertTrue(prefs.getBoolean("key_vibration", vibration) != vibration);

        runIo(screen, R.id.setting_base_settings_io_export);
        File saved = new File(Environment.getExternalStorageDirectory(), "Simeji/setting");
        assertTrue(saved.isDirectory() && saved.list().length > 0);

        tapPreference(screen, "key_vibration");
        assertTrue(prefs.getBoolean("key_vibration", vibration) == vibration);
        runIo(screen, R.id.setting_base_settings_io_import);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("key_vibration", vibration) != vibration);

        tapPreference(screen, "key_candidate_size");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCandidateSize);
    }
}
