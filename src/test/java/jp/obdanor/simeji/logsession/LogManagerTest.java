package jp.obdanor.simeji.logsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.nio.file.Files;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Usage logging: the keyboard counts the apps it opens in, stores them only with consent, and they go up once a day. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void nothingIsRecordedWithoutConsent() {
        KeyboardHost host = new KeyboardHost("com.example.chat", EditorInfo.IME_ACTION_UNSPECIFIED);
        host.ime.onDestroy();
        assertFalse(host.ime.mAppLog.isLogFileExists());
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
