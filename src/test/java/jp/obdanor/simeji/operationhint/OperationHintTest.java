package jp.obdanor.simeji.operationhint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.egg.music.EggMusicServerData;

/** A first-use hint over the keyboard; the next key hides it and it is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class OperationHintTest {

    /** An egg word with a sound while key sounds are off: the input-sound hint shows once. */
    @Test
    public void inputSoundHintShowsOnceAndTheNextKeyHidesIt() {
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        // the arrow hint over the candidates of the key typed has been seen
        SimejiPreference.save(host.ime, SimejiPreference.KEY_POPUP_OPERATION_HINT_ARROW, true);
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

    /** Kana typed until candidates show: the arrow hint shows over them; once shown, it doesn't come again. */
    @Test
    public void arrowHintShowsOnceWhenCandidatesComeUp() {
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) host.ime.getInputViewManager();
        for (String kana : new String[] {"か", "な", "さ"}) {
            host.tapKey(kana);
        }
        assertTrue(host.candidates().size() > 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(keyboard.isOperationHintShowed());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                instanceof OperationHintArrowPopupWindow);

        host.tapKey("あ");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(host.candidates().size() > 1);
        assertFalse(keyboard.isOperationHintShowed());
    }

    /** The qwerty keyboard has no key for the arrow hint to point at: no hint shows, and typing goes on. */
    @Test
    public void arrowHintStaysAwayFromQwerty() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) host.ime.getInputViewManager();
        for (String key : new String[] {"k", "a", "n", "a"}) {
            host.tapKey(key);
        }
        assertTrue(host.candidates().size() > 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(keyboard.isOperationHintShowed());
        host.tapKey("a");
        assertEquals("かなあ", host.ime.getComposingString());
    }
}
