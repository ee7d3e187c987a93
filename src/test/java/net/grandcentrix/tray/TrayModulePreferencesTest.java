package net.grandcentrix.tray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The multi-process prefs: values go through the manifest's tray provider and keep their types. */
@RunWith(RobolectricTestRunner.class)
public class TrayModulePreferencesTest {

    @Test
    public void valuesSurviveThroughTheProviderWithTheirTypes() {
        Context context = App.instance;
        assertEquals(7, SimejiMutiPreference.getInt(context, "ad_request_count", 7));
        SimejiMutiPreference.saveInt(context, "ad_request_count", 3);
        SimejiMutiPreference.saveLong(context, "ad_request_date", 1234567890123L);
        SimejiMutiPreference.saveBoolean(context, "key_ad_filter", true);
        SimejiMutiPreference.saveString(context, "key_user_id", "u-1");
        SimejiMutiPreference.saveString(context, "key_user_id", "u-2");
        assertEquals(3, SimejiMutiPreference.getInt(context, "ad_request_count", 0));
        assertEquals(1234567890123L, SimejiMutiPreference.getLong(context, "ad_request_date", 0));
        assertTrue(SimejiMutiPreference.getBoolean(context, "key_ad_filter", false));
        assertEquals("u-2", SimejiMutiPreference.getString(context, "key_user_id", null));
        // another process reads them through the provider, not through this instance's memory
        assertEquals("u-2", new SimejiMutiPreference(context).getString("key_user_id", null));
    }
}
