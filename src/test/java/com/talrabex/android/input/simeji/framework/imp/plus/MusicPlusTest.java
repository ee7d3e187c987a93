package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.core.PlusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.music.PianoMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Key sound on key press: with key sounds on and the piano picked, a key press plays the piano's key file. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlusTest {

    /** Drops the key-sound manager this test switched on, so that it is not left on for later tests. */
    @org.junit.After
    public void dropMusicManager() throws Exception {
        java.lang.reflect.Field single = MusicManager.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null);
    }

    @Test
    public void keyPressPlaysTheCurrentSound() throws Exception {
        // One manager per process: drop the one an earlier test's application made (its receiver is on that one).
        java.lang.reflect.Field single = MusicManager.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null);
        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));

        KeyboardHost host = new KeyboardHost();
        MusicManager manager = MusicManager.getInstance();
        manager.setMusicLock(false);
        manager.setEnable(true);
        assertTrue(manager.setCurrentMusic(manager.getMusic(1)));
        KeyboardHost.idle();
        assertTrue(manager.getCurrentMusic() instanceof PianoMusic);
        assertTrue(PlusManager.getInstance().getPlus(MusicPlus.KEY) instanceof MusicPlus);

        host.tapKey("あ");
        for (int i = 0; i < 800 && players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED); i++) {
            KeyboardHost.idle();
            Thread.sleep(5);
        }
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }
}
