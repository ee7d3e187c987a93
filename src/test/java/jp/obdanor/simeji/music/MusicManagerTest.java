package jp.obdanor.simeji.music;

import static org.junit.Assert.assertTrue;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key-sound model (J30); the choice through the keyboard is run by MusicPlusTest and KeySoundSettingItemTest. */
@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    /** J30: a skin whose properties name a key sound and lock it brings that sound, locked, when the keyboard starts. */
    @Test
    public void skinsOwnSoundComesWithTheKeyboard() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the applied wallpaper skin, as the skin screen leaves it: its properties in the files folder
        java.nio.file.Files.write(app.getFileStreamPath("temp.properties").toPath(),
                "theme_keyboard_set_music_id=2\ntheme_keyboard_ip_music=1\n".getBytes("UTF-8"));
        app.getSharedPreferences("share_process_theme", 0).edit().putInt("theme_from_type", 3)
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
}
