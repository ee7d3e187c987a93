package jp.obdanor.simeji.operationhint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.obdanor.simeji.egg.music.EggMusicServerData;

/** J18: a first-use hint over the keyboard; the next key hides it and it is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class OperationHintTest {

    /** An egg word with a sound while key sounds are off: the input-sound hint shows once. */
    @Test
    public void inputSoundHintShowsOnceAndTheNextKeyHidesIt() {
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) host.ime.getInputViewManager();
        OpenWnnSimejiEvent egg = new OpenWnnSimejiEvent(OpenWnnSimejiEvent.INPUT_EGG_SOUND);
        egg.obj = new EggMusicServerData();
        host.ime.onEvent(egg);
        KeyboardHost.idle();
        assertTrue(keyboard.isOperationHintShowed());
        assertEquals("off", SimejiPreference.getString(host.ime, "opt_egg_music_guide", ""));

        host.tapKey("あ");
        assertFalse(keyboard.isOperationHintShowed());
        assertEquals("あ", host.ime.getComposingString());

        host.ime.onEvent(egg);
        KeyboardHost.idle();
        assertFalse(keyboard.isOperationHintShowed());
    }
}
