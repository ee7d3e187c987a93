package com.talrabex.android.input.simeji.suggestion.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.KeyboardHost;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Cloud conversion candidates for the reading being typed, in the candidate bar and the first cloud word's big slot. */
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

    /** No reading leaves the keyboard while cloud input is off or in secret mode. */
    @Test
    public void cloudInputOffOrSecretModeAsksNothing() throws InterruptedException {
        ReplacementServer.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("opt_cloud_engine", false).commit();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("か");
        host.tapKey("さ");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the delay before a request
        host.ime.hideWindow();

        prefs.edit().putBoolean("opt_cloud_engine", true).putBoolean("opt_secret_mode", true).commit();
        host.restartInput();
        host.tapKey("か");
        host.tapKey("さ");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the delay before a request
        host.ime.hideWindow();

        prefs.edit().putBoolean("opt_secret_mode", false).commit();
        int asked = ReplacementServer.received("/py").size();
        host.restartInput();
        host.tapKey("あ");
        host.flick("ま", 40, 0);
        for (int i = 0; i < 2000 && ReplacementServer.received("/py").size() == asked; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        List<String> queries = new ArrayList<String>();
        for (Request r : ReplacementServer.received("/py")) {
            queries.add(r.param("query"));
        }
        assertTrue(queries.toString(), queries.contains("あめ"));
        assertFalse(queries.toString(), queries.contains("かさ"));
    }

    /** A cloud word the local words lack stands in the big slot at the bar's start; a tap commits it. */
    @Test
    public void firstCloudWordStandsInTheBigSlot() throws InterruptedException {
        ReplacementServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("opt_cloud_engine", true).putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja")
                .commit();
        KeyboardHost host = new KeyboardHost();
        for (String key : new String[] {"k", "y", "o", "u", "t", "o"}) {
            host.tapKey(key);
        }
        android.widget.TextView first = (android.widget.TextView) KeyboardHost.windowOf(host.ime)
                .findViewById(com.zhineng.riyu.shurufangpsagswsb.R.id.firstCloudScrollTv);
        for (int i = 0; i < 2000 && !"京都".contentEquals(first.getText()); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(host.candidates().toString(), "京都", first.getText().toString());
        assertTrue(first.isShown());
        first.performClick();
        KeyboardHost.idle();
        assertEquals("京都", host.editorText());
    }

    /** A reply the server marks cacheable is kept, so the reading typed again shows its word with no server. */
    @Test
    public void cachedCloudWordShowsWithoutTheServer() throws InterruptedException {
        ReplacementServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("opt_cloud_engine", true).putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja")
                .commit();
        KeyboardHost host = new KeyboardHost();
        try {
            for (int round = 0; round < 2; round++) {
                for (String key : new String[] {"k", "y", "o", "u", "t", "o"}) {
                    host.tapKey(key);
                }
                for (int i = 0; i < 400 && !inBigSlot(host, "京都"); i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                assertTrue("round " + round, inBigSlot(host, "京都"));
                host.ime.hideWindow();
                host.restartInput();
                ReplacementServer.stop();
            }
        } finally {
            ReplacementServer.start();
        }
    }

    private static boolean inBigSlot(KeyboardHost host, String word) {
        android.widget.TextView first = (android.widget.TextView) KeyboardHost.windowOf(host.ime)
                .findViewById(com.zhineng.riyu.shurufangpsagswsb.R.id.firstCloudScrollTv);
        return first != null && first.isShown() && word.contentEquals(first.getText());
    }
}
