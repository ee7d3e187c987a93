package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught crash in the app is written, with the device's details, into the crash log on the card. */
@RunWith(RobolectricTestRunner.class)
public class CrashExceptionHandlerTest {

    @Test
    public void uncaughtCrashIsWrittenToTheCrashLog() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the card's log folder as the handler took it when it was loaded (statics outlive a test's card)
        File dir = new File((String) org.robolectric.util.ReflectionHelpers.getStaticField(
                CrashExceptionHandler.class, "PATH"));
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        crashing.setDaemon(true); // the handler's thread keeps its looper running, as on a device
        crashing.start();
        crashing.join();
        File[] files = null;
        for (int i = 0; i < 400 && (files == null || files.length != 1 || files[0].length() == 0); i++) {
            Thread.sleep(50);
            files = dir.listFiles();
        }
        assertTrue(files != null && files.length == 1 && files[0].getName().startsWith("crash-"));
        String log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(log, log.startsWith(CrashExceptionHandler.START_FLAG) && log.contains("versionName=")
                && log.contains(CrashExceptionHandler.SEP_FLAG + "java.lang.IllegalStateException: boom in a worker"));
    }
}
