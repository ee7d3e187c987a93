package jp.obdanor.simeji.logsession;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usage logging: the app log is kept only with consent, stored in its file, and uploaded once a day. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void nothingIsRecordedWithoutConsent() {
        AppLog log = new AppLog(context);
        log.updateData("com.example.chat");
        assertNull(log.getData());
        LogManager.getInstance().save(context, log);
        assertFalse(log.isLogFileExists());
    }

    @Test
    public void savedLogIsUploadableOncePerDayAndCleared() throws Exception {
        SimejiPreference.setLogSessionSetting(context, true);
        SimejiPreference.save(context, "key_logsession_server", true);
        AppLog log = new AppLog(context);
        log.updateData("com.example.chat");
        log.updateData("com.example.chat");

        LogManager.getInstance().save(context, log);
        File file = log.getLogFile();
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(stored.contains("\"app\":\"com.example.chat\"") && stored.contains("\"count\":2"));
        assertNull(log.getData());
        assertTrue(LogManager.getInstance().canUpload(context, log));

        SimejiPreference.save(context, log.getLastUploadDayKey(),
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        assertFalse(LogManager.getInstance().canUpload(context, log));

        LogManager.getInstance().clearLog(context);
        assertFalse(log.isLogFileExists());
    }
}
