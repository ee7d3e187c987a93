package com.baidu.nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.baidu.passport.Sessions;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The native crash upload: stored crash files go up on Wi-Fi with all fields and are deleted on the server's "ok". */
@RunWith(RobolectricTestRunner.class)
public class QACrashHelperTest {

    @Test
    public void storedCrashIsUploadedOnWifiAndDeleted() throws Exception {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File dir = new File(Environment.getExternalStorageDirectory(), "Simeji/NativeCrash");
        dir.mkdirs();
        Files.write(new File(dir, "crash1.txt").toPath(), "backtrace".getBytes("UTF-8"));
        int before = ReplacementServer.received("/upload_crash.php").size();

        QACrashHelper.sendCrash2Server(context, "Simeji");
        Sessions.waitFor("upload", () -> ReplacementServer.received("/upload_crash.php").size() > before);
        Sessions.waitFor("files deleted", () -> !new File(dir, "crash1.txt").exists());
        assertEquals(0, dir.listFiles() == null ? 0 : dir.listFiles().length);
        Request post = ReplacementServer.received("/upload_crash.php").get(before);
        assertEquals("native_crash", post.param("tag"));
        assertEquals("Simeji", post.param("app"));
        assertTrue(post.params.keySet().containsAll(Arrays.asList("sys_version", "app_version", "model")));
    }

    @Test
    public void unlistableCrashDirectoryIsLeftAlone() throws Exception {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Unlistable");
        appDir.mkdirs();
        File dir = new File(appDir, "NativeCrash");
        Files.write(dir.toPath(), "not a directory".getBytes("UTF-8")); // exists, but listFiles gives null

        QACrashHelper.sendCrash2Server(RuntimeEnvironment.getApplication(), "Unlistable"); // threw before
        assertTrue(dir.isFile());
    }
}
