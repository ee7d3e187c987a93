package jp.obdanor.simeji.preference.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.obdanor.simeji.fragment.SkinBroadcastReceiverTest;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsUploadProcessorTest {

    private static final String PATH = "/numreport/report_info.cgi";

    /** Delivers the broadcast, then waits until the background tasks queued so far have run and {@code posts} requests arrived. */
    private static void powerConnected(int posts) throws Exception {
        SkinBroadcastReceiverTest.deliver(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(App.instance.getPackageName()));
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.execute(drained::countDown);
        for (int i = 0; i < 3000 && (drained.getCount() > 0 || ReplacementServer.received(PATH).size() < posts); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, drained.getCount());
    }

    /**
     * With the keyboard running, plugging in the charger uploads the settings report once a week: the
     * first time only starts the clock, a week later the defaults go up as "3\n" plus the encoded JSON.
     */
    @Test
    public void uploadsTheSettingsWeekly() throws Exception {
        ReplacementServer.start();
        Robolectric.buildService(OpenWnnSimeji.class).create();
        SimejiPreference.save(App.instance, "key_vibration", true);
        int before = ReplacementServer.received(PATH).size();

        powerConnected(before);
        assertEquals(before, ReplacementServer.received(PATH).size());
        long started = SimejiPreference.getLongInMulti(App.instance, "key_setting_upload_time", 0L);
        assertTrue(started > 0);

        SimejiPreference.saveLongInMulti(App.instance, "key_setting_upload_time", started - 8L * 24 * 3600 * 1000);
        powerConnected(before + 1);
        List<Request> posts = ReplacementServer.received(PATH);
        assertEquals(before + 1, posts.size());
        String body = new String(posts.get(posts.size() - 1).files.get("ufile01"), StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("3\n"));
        String json = SettingEncoder.encoder(body.substring(2).trim());
        assertTrue(json, json.contains("\"key_vibration\":\"true\""));

        long uploaded = SimejiPreference.getLongInMulti(App.instance, "key_setting_upload_time", 0L);
        powerConnected(before + 1);
        assertEquals(before + 1, ReplacementServer.received(PATH).size());
        assertEquals(uploaded, SimejiPreference.getLongInMulti(App.instance, "key_setting_upload_time", 0L));
    }
}
