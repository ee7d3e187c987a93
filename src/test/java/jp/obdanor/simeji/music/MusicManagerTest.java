package jp.obdanor.simeji.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The key-sound model (J30): built-in sounds by id, system sound by default, the choice kept. */
@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    @Test
    public void builtInSoundsAndCurrentChoice() {
        MusicManager manager = MusicManager.getInstance();
        List<IMusic> list = manager.getMusicList();
        assertEquals(4, list.size());
        assertTrue(list.get(1) instanceof PianoMusic);
        assertTrue(list.get(3) instanceof SystemMusic);
        assertEquals(3, manager.getCurrentMusic().getId());

        assertTrue(manager.setCurrentMusic(list.get(1)));
        assertEquals(1, manager.getCurrentMusic().getId());
        assertEquals(1, SimejiPreference.getIntInMulti(RuntimeEnvironment.getApplication(),
                "key_current_music_id", 3));
    }
}
