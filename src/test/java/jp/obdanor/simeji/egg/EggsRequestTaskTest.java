package jp.obdanor.simeji.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talrabex.android.input.simeji.App;

import java.io.File;
import java.util.List;

import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.egg.music.EggMusicServerData;
import jp.obdanor.simeji.heartservice.HeartService;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Egg data download: the heart service's broadcasts switch the eggs on and ask for the server's lists; the
 * receiver runs EggsRequestTask, which stores the lists and caches icons and voices, after which a word finds its
 * animation and a reading its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class EggsRequestTaskTest {

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    /** Delivers a broadcast to the manifest's receivers for it, as the system does. */
    private static void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = App.instance.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(App.instance, intent);
        }
    }

    @Test
    public void broadcastDownloadsEggsAndTheirFiles() throws Exception {
        ReplacementServer.start();
        int asked = ReplacementServer.received("/smallapp/egg/android/getEggList").size();
        App app = App.instance;
        deliver(new Intent(HeartService.ACTION_INPUT_EGGS).putExtra("key_input_eggs", true)
                .putExtra("key_input_eggs_sound", "on"));
        deliver(new Intent(HeartService.ACTION_EGG_SERVER_REQUEST));
        ShadowLooper.idleMainLooper();

        assertTrue(waitFor(() -> EggsData.getInstance().getEggsResource("誕生日") != null));
        assertTrue(ReplacementServer.received("/smallapp/egg/android/getEggList").size() > asked);
        assertTrue(waitFor(() -> !ReplacementServer.received("/smallapp/keyegg/android/source").isEmpty()));
        EggServerData egg = (EggServerData) EggsData.getInstance().getEggsResource("誕生日");
        assertEquals(2, egg.icon.size());
        assertNull(EggsData.getInstance().getEggsResource("明日"));
        assertNotNull(PluginEnter.getInstance().getView(app, "誕生日"));

        assertTrue(waitFor(() -> EggMusicData.getInstance().getEggMusic("にゃー") != null));
        List<?> stored = (List<?>) com.talrabex.android.input.simeji.util.SimejiPreference.getObject(app,
                EggsRequestTask.KEY_EGG_MUSIC_SERVER_DATA);
        assertEquals(1, stored.size());
        EggMusicServerData sound = EggMusicData.getInstance().getEggMusic("にゃー");
        assertTrue(new File(EggMusicData.getInstance().getCacheVoice(sound.voice)).length() > 0);
    }
}
