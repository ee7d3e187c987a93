package jp.obdanor.simeji.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.nio.file.Files;

import jp.obdanor.simeji.skin.SkinHelper;
import jp.obdanor.simeji.skin.entity.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The key-sound model; the choice through the keyboard is run by MusicPlusTest and KeySoundSettingItemTest. */
@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    /** A skin whose properties name a key sound and lock it brings that sound, locked, when the keyboard starts. */
    @Test
    public void skinsOwnSoundComesWithTheKeyboard() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the applied wallpaper skin, as the skin screen leaves it: its properties in the files folder
        java.nio.file.Files.write(app.getFileStreamPath("temp.properties").toPath(),
                "theme_keyboard_set_music_id=2\ntheme_keyboard_ip_music=1\n".getBytes("UTF-8"));
        app.getSharedPreferences("share_process_theme", android.content.Context.MODE_PRIVATE).edit().putInt("theme_from_type", 3)
                .putInt("theme_preference", jp.obdanor.simeji.theme.ThemeManager.THEME_TYPE.TOGGLE_WALLPAPER.ordinal())
                .commit();
        SimejiPreference.setIsSkinRefresh(app, true);
        MusicManager manager = MusicManager.getInstance();
        try {
            localserver.ReplacementServer.start();
            new com.talrabex.android.input.simeji.KeyboardHost();
            assertTrue(manager.getCurrentMusic() instanceof PianoMusic);
            assertTrue(manager.isMusicLocked());
        } finally {
            manager.setMusicLock(false);
            manager.setCurrentMusic(manager.getMusicList().get(3));
        }
    }

    /** A store skin whose folder holds resource/music brings ThemeMusic, and a key press plays the skin's file. */
    @Test
    public void storeSkinsMusicFolderPlaysOnKeyPress() throws Exception {
        java.lang.reflect.Field single = MusicManager.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null);
        java.util.List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        android.content.Context app = RuntimeEnvironment.getApplication();
        try {
            localserver.ReplacementServer.start();
            org.robolectric.Robolectric.setupContentProvider(jp.obdanor.simeji.database.SimejiProvider.class,
                    jp.obdanor.simeji.database.SimejiContent.AUTHORITY);
            // The unzipped store skin in the skin folder, as in PlayerTest, with a music folder instead of a live one.
            File skin = new File(com.talrabex.android.input.simeji.util.ExternalStrageUtil.createSkinDir(), "5a1b2c3e");
            File sound = new File(skin, "resource/music/tenkey/main_button.ogg");
            assertTrue(sound.getParentFile().mkdirs());
            Files.write(sound.toPath(), new byte[] {1, 2, 3});
            Files.write(new File(skin, "temp.properties").toPath(), ("themename=bell\nthemeid=5a1b2c3e\n"
                    + "theme_normal_key_background_color=336699\ntheme_normal_key_tapped_background_color=6699cc\n"
                    + "theme_function_key_background_color=224466\ntheme_function_key_tapped_background_color=4488aa\n")
                    .getBytes("UTF-8"));
            Skin store = new Skin();
            store.id = "5a1b2c3e";
            store.name = "bell";
            store.ptType = 1;
            SkinHelper.applyByThemeId(app, store, false);
            MusicManager.getInstance().setEnable(true);

            KeyboardHost host = new KeyboardHost();
            assertTrue(MusicManager.getInstance().getCurrentMusic() instanceof ThemeMusic);
            host.tapKey("あ");
            for (int i = 0; i < 800 && players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED); i++) {
                KeyboardHost.idle();
                Thread.sleep(5);
            }
            assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                    && DataSource.toDataSource(sound.getAbsolutePath()).equals(p.getDataSource())));
        } finally {
            single.set(null, null);
        }
    }

    /** A sound file that can't be opened is not started: the shared player is left idle, not played unprepared. */
    @Test
    public void unreadableSoundFileIsNotStarted() {
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.ogg").getAbsolutePath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new java.io.IOException("no such file"));
        try {
            MediaManager.playSound(missing, null);
            assertEquals(ShadowMediaPlayer.State.IDLE, org.robolectric.Shadows.shadowOf(MediaManager.mMediaPlayer).getState());
        } finally {
            MediaManager.release();
        }
    }
}
