package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.talrabex.android.input.simeji.App;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The app's stores: the device id made at the start, the object store and the picture cache on the card. */
@RunWith(RobolectricTestRunner.class)
public class SimejiPreferenceTest {

    @Test
    public void deviceIdMadeAtStartIsKeptEncodedOnTheCardForAReinstall() throws Exception {
        Context c = App.instance;
        String id = SimejiMutiPreference.getUserId(c);
        assertTrue(id, id.matches("[0-9A-F]{8}(-[0-9A-F]{4}){3}-[0-9A-F]{12}"));
        File card = new File(Environment.getExternalStorageDirectory(), "Simeji/.simeji");
        assertFalse(new String(Files.readAllBytes(card.toPath())).contains(id.replace("-", "")));

        // a reinstall empties the app's store but not the card: the next start takes the same id back
        new SimejiMutiPreference(c).remove(SimejiMutiPreference.KEY_USER_ID);
        assertEquals(id, SimejiMutiPreference.getUserId(c));
        SimejiMutiPreference.saveUserId(c);
        assertEquals(id, SimejiMutiPreference.getString(c, SimejiMutiPreference.KEY_USER_ID, null));
    }

    @Test
    public void objectStoreRoundTripsAndTakesOverValuesLeftInTheDefaultPrefs() {
        Context c = App.instance;
        ArrayList<String> pkgs = new ArrayList<>(Arrays.asList("com.example.a", "com.example.b"));
        SimejiPreference.setObject(c, "key_push_match", pkgs);
        assertEquals(pkgs, SimejiPreference.getObject(c, "key_push_match"));
        assertNull(SimejiPreference.getObject(c, "key_never_stored"));

        // an older version kept it in the default prefs: it is read from there and moved
        String encoded = c.getSharedPreferences("simeji_object", Context.MODE_PRIVATE).getString("key_push_match", null);
        SimejiPreference.saveString(c, "key_push_disable", encoded);
        assertEquals(pkgs, SimejiPreference.getObject(c, "key_push_disable"));
        assertFalse(SimejiPreference.findPreference(c, "key_push_disable"));
        assertEquals(pkgs, SimejiPreference.getObject(c, "key_push_disable"));
    }

    @Test
    public void pictureCacheIsTwoPercentOfTheCardWithinFiveAndFiftyMiB() {
        File dir = ExternalStrageUtil.createPicassoCacheDir();
        ShadowStatFs.registerStats(dir, 25600, 0, 0); // 100 MiB
        assertEquals(5 * 1024 * 1024, ExternalStrageUtil.calculatePicassoDiskCacheSize(dir));
        ShadowStatFs.registerStats(dir, 262144, 0, 0); // 1 GiB
        assertEquals(1024L * 1024 * 1024 / 50, ExternalStrageUtil.calculatePicassoDiskCacheSize(dir));
        ShadowStatFs.registerStats(dir, 4194304, 0, 0); // 16 GiB
        assertEquals(50 * 1024 * 1024, ExternalStrageUtil.calculatePicassoDiskCacheSize(dir));
    }
}
