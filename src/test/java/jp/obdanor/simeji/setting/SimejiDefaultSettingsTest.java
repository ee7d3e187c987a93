package jp.obdanor.simeji.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimejiDefaultSettingsTest {

    /** J21: reset removes the user's choices, writes the default layouts and clears the key-top colour. */
    @Test
    public void resetRestoresTheDefaults() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        SharedPreferences keytop = App.instance.getSharedPreferences(SimejiDefaultSettings.SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR,
                Context.MODE_MULTI_PROCESS);
        prefs.edit().putBoolean("key_vibration", true).putString("keyboard_ja_style", "keyboard_simeji_toggle")
                .putString("keyboard_en_style", "keyboard_simeji_alphabet_flick").putBoolean("flick_toggle", false)
                .putInt("flick_range", 70).commit();
        keytop.edit().putInt(SimejiDefaultSettings.KEYBOARD_PREVIEW_KEYTOP_COLOR, 0xff0000ff).commit();

        SimejiDefaultSettings.resetDefault(App.instance);

        assertFalse(prefs.contains("key_vibration"));
        assertFalse(prefs.contains("flick_range"));
        assertEquals("keyboard_simeji_flick", prefs.getString("keyboard_ja_style", null));
        assertEquals("keyboard_simeji_alphabet_qwerty", prefs.getString("keyboard_en_style", null));
        assertTrue(prefs.getBoolean("flick_toggle", false));
        assertFalse(keytop.contains(SimejiDefaultSettings.KEYBOARD_PREVIEW_KEYTOP_COLOR));
    }
}
