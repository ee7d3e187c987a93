package jp.obdanor.simeji.logsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Usage logging: the keyboard counts the apps it opens in and the words picked, stores them only with consent, and
 * they go up, at most once a day, when the keyboard hides.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void nothingIsRecordedWithoutConsent() throws Exception {
        ReplacementServer.start();
        int apps = ReplacementServer.received("/applog").size();
        int words = ReplacementServer.received("/7880989962").size();
        KeyboardHost host = new KeyboardHost("com.example.chat", EditorInfo.IME_ACTION_UNSPECIFIED);
        commitTwoWordsAndHide(host);
        assertFalse(host.ime.mAppLog.isLogFileExists());
        assertFalse(host.ime.mWordLog.isLogFileExists());
        assertEquals(apps, ReplacementServer.received("/applog").size());
        assertEquals(words, ReplacementServer.received("/7880989962").size());
    }

    @Test
    public void sessionLogsGoUpWhenTheKeyboardHides() throws Exception {
        ReplacementServer.start();
        SimejiPreference.setLogSessionSetting(App.instance, true);
        SimejiPreference.save(App.instance, "key_logsession_server", true);
        SimejiPreference.save(App.instance, "key_wordlog_server", true);
        int apps = ReplacementServer.received("/applog").size();
        int words = ReplacementServer.received("/7880989962").size();
        commitTwoWordsAndHide(new KeyboardHost("com.example.chat", EditorInfo.IME_ACTION_UNSPECIFIED));
        assertEquals(apps + 1, ReplacementServer.received("/applog").size());
        assertEquals(words + 1, ReplacementServer.received("/7880989962").size());
        String app = decoded(ReplacementServer.received("/applog").get(apps).body);
        String word = decoded(ReplacementServer.received("/7880989962").get(words).body);
        assertTrue(app, app.contains("\"app\":\"com.example.chat\""));
        assertTrue(word, word.contains("\"word\":\"サカ\"") && word.contains("\"word\":\"ナ\""));
    }

    /** Two words picked from the candidates, then the keyboard hides and its background work finishes. */
    private static void commitTwoWordsAndHide(KeyboardHost host) throws InterruptedException {
        host.tapKey("さ");
        host.tapKey("か");
        host.pickCandidate("サカ");
        host.tapKey("な");
        host.pickCandidate("ナ");
        ExecutorService background = ReflectionHelpers.getField(host.ime, "mUploadService");
        host.ime.hideWindow();
        background.shutdown();
        assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
    }

    private static String decoded(byte[] body) {
        return new String(Base64.getDecoder().decode(new String(body, StandardCharsets.ISO_8859_1).trim()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void savedLogIsUploadedOncePerDay() throws Exception {
        ReplacementServer.start();
        SimejiPreference.setLogSessionSetting(App.instance, true);
        SimejiPreference.save(App.instance, "key_logsession_server", true);
        KeyboardHost host = new KeyboardHost("com.example.chat", EditorInfo.IME_ACTION_UNSPECIFIED);
        host.restartInput();
        host.ime.onDestroy();
        AppLog log = host.ime.mAppLog;
        String stored = new String(Files.readAllBytes(log.getLogFile().toPath()), "UTF-8");
        assertTrue(stored, stored.contains("\"app\":\"com.example.chat\"") && stored.contains("\"count\":2"));

        int before = ReplacementServer.received("/applog").size();
        LogManager.getInstance().upload(App.instance, log, false);
        assertEquals(before + 1, ReplacementServer.received("/applog").size());
        assertFalse(log.isLogFileExists());
        // a log stored later the same day waits for the next day
        new KeyboardHost("com.example.chat", EditorInfo.IME_ACTION_UNSPECIFIED).ime.onDestroy();
        assertTrue(log.isLogFileExists());
        assertFalse(LogManager.getInstance().canUpload(App.instance, log));
    }
}
