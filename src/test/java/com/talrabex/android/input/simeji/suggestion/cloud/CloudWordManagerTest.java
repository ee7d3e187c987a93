package com.talrabex.android.input.simeji.suggestion.cloud;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.KeyboardHost;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J5: cloud conversion candidates for the reading being typed. */
@RunWith(RobolectricTestRunner.class)
public class CloudWordManagerTest {

    /** With the cloud engine on, typing a two-kana reading asks the server, and its word joins the bar. */
    @Test
    public void cloudWordOfTheReadingJoinsTheCandidateBar() throws InterruptedException {
        ReplacementServer.start();
        int asked = ReplacementServer.received("/py").size();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("opt_cloud_engine", true).commit();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あ");
        host.flick("ま", 40, 0);
        assertTrue(host.candidates().toString(), !host.candidates().contains("飴"));

        long end = System.currentTimeMillis() + 20000;
        while (!host.candidates().contains("飴") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(ReplacementServer.received("/py").size() > asked);
        assertTrue(host.candidates().toString(), host.candidates().contains("飴"));
    }
}
