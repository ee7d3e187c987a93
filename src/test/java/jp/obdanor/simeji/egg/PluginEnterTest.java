package jp.obdanor.simeji.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.heartservice.HeartService;
import jp.obdanor.simeji.music.MusicManager;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Eggs on a candidate pick: a word with an egg plays its animation over the keyboard; a reading with a sound
 * egg plays the egg's voice when key sounds are on, and shows the key-sound guide once when they are off; each sound
 * egg is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginEnterTest {

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    private static void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = App.instance.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(App.instance, intent);
        }
    }

    private static void type(KeyboardHost host, String... labels) {
        for (String label : labels) {
            host.tapKey(label);
        }
    }

    /** Drops the key-sound manager this test switched on, so that it is not left on for later tests. */
    @org.junit.After
    public void dropMusicManager() throws Exception {
        java.lang.reflect.Field single = MusicManager.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null);
    }

    @Test
    public void pickedWordsPlayTheirEggs() throws Exception {
        ReplacementServer.start();
        deliver(new Intent(HeartService.ACTION_INPUT_EGGS).putExtra("key_input_eggs", true)
                .putExtra("key_input_eggs_sound", "on"));
        deliver(new Intent(HeartService.ACTION_EGG_SERVER_REQUEST));
        assertTrue(waitFor(() -> EggsData.getInstance().getEggsResource("雪") != null
                && EggMusicData.getInstance().getEggMusic("にゃー") != null));

        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
        KeyboardHost host = new KeyboardHost();
        // the arrow hint over the first candidates has been seen: the egg is the popup shown
        com.talrabex.android.input.simeji.util.SimejiPreference.save(App.instance,
                com.talrabex.android.input.simeji.util.SimejiPreference.KEY_POPUP_OPERATION_HINT_ARROW, true);
        new UserDictionaryOperation(true).addWord("ゆき", "雪");
        type(host, "y", "u", "k", "i");
        host.pickCandidate("雪");
        KeyboardHost.idle();
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        PopupWindow egg = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(egg.isShowing());
        assertTrue(egg.getContentView() instanceof EggsBaseView);

        host.windowVisible();
        type(host, "n", "y", "a", "ー");
        host.pickCandidate("にゃー");
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(((com.talrabex.android.input.simeji.SimejiSoftKeyboard) host.ime.getInputViewManager()).isOperationHintShowed());
        assertEquals("off", com.talrabex.android.input.simeji.util.SimejiPreference.getString(App.instance, "opt_egg_music_guide", ""));
        assertTrue(waitFor(() -> !ReplacementServer.received("/smallapp/egg/android/report").isEmpty()));
        List<localserver.Request> reports = ReplacementServer.received("/smallapp/egg/android/report");
        assertEquals("にゃー", reports.get(reports.size() - 1).params.get("word"));

        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        java.lang.reflect.Field single = MusicManager.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null);
        MusicManager.getInstance().setEnable(true);
        type(host, "n", "y", "a", "ー");
        host.pickCandidate("にゃー");
        assertTrue(waitFor(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED)));
        String voice = EggMusicData.getInstance().getCacheVoice(EggMusicData.getInstance().getEggMusic("にゃー").voice);
        assertTrue(players.stream().anyMatch(p -> DataSource.toDataSource(voice).equals(p.getDataSource())));
    }

    /** Releasing an egg whose animation waits for its next frame ends the animation, which reports that it finished. */
    @Test
    public void releasedEggFinishes() throws Exception {
        EggServerData egg = new EggServerData();
        egg.icon = java.util.Arrays.asList("http://eggs.example/snow.png");
        java.io.File icon = new java.io.File(jp.obdanor.simeji.util.ImageUtils.DIR_PATH + egg.icon.get(0).hashCode());
        icon.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(icon)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        long waiting = animationsWaiting();
        EggsBaseView view = new EggsBaseView(App.instance);
        final boolean[] finished = {false};
        view.setFinishListener(() -> finished[0] = true);
        view.showEggs(egg, 100, 100);
        assertTrue(waitFor(() -> animationsWaiting() > waiting));
        view.release();
        assertTrue(waitFor(() -> finished[0]));
    }

    private static long animationsWaiting() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getState() == Thread.State.WAITING && java.util.Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().equals(EggsBaseView.class.getName()) && f.getMethodName().equals("run")))
                .count();
    }
}
