package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.obdanor.simeji.keyboard.Keyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The soft keyboards a person picks in the settings, typed on as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class SimejiSoftKeyboardTest {

    private static KeyboardHost hostWithJaStyle(String style) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("keyboard_ja_style", style).commit();
        return new KeyboardHost();
    }

    /** Flick pad: a flick up on か types く, a flick left on な types に. */
    @Test
    public void flickTypesTheKanaOfItsDirection() {
        KeyboardHost host = new KeyboardHost();
        host.flick("か", 0, -40);
        host.flick("な", -40, 0);
        assertEquals("くに", host.ime.getComposingString());
    }

    /** Qwerty and azerty romaji: letters become kana; the key pressed shows its preview above it. */
    @Test
    public void romajiKeyboardsTypeKana() {
        KeyboardHost host = hostWithJaStyle("keyboard_simeji_qwerty_ja");
        host.tapKey("k");
        host.tapKey("a");
        assertEquals("か", host.ime.getComposingString());

        host = hostWithJaStyle("keyboard_simeji_azerty_ja");
        host.tapKey("s");
        host.tapKey("u");
        assertEquals("す", host.ime.getComposingString());
    }

    /** Fast two-thumb typing: a key touched before the previous one lifts still types both. */
    @Test
    public void overlappingTouchesTypeBothKeys() {
        KeyboardHost host = hostWithJaStyle("keyboard_simeji_qwerty_ja");
        Keyboard.Key k = host.key("k");
        Keyboard.Key a = host.key("a");
        touch(host, MotionEvent.ACTION_DOWN, new int[]{0}, k);
        touch(host, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[]{0, 1}, k, a);
        touch(host, MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, k, a);
        touch(host, MotionEvent.ACTION_UP, new int[]{1}, a);
        assertEquals("か", host.ime.getComposingString());
    }

    private static void touch(KeyboardHost host, int action, int[] ids, Keyboard.Key... keys) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[keys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[keys.length];
        for (int i = 0; i < keys.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = keys[i].x + keys[i].width / 2f;
            coords[i].y = keys[i].y + keys[i].height / 2f;
        }
        long now = SystemClock.uptimeMillis();
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, keys.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        KeyboardHost.idle();
    }

    /** Bell: the first tap picks the row, the second the kana in it. */
    @Test
    public void bellKeyboardTypesRowThenKana() {
        KeyboardHost host = hostWithJaStyle("keyboard_simeji_bell");
        host.tapCode(SimejiSoftKeyboard.KEYCODE_SIMEJI_JA2);
        host.tapCode(SimejiSoftKeyboard.KEYCODE_SIMEJI_JA2);
        assertEquals("き", host.ime.getComposingString());
    }

    /** Symbol and number keyboards: a flick on their flick keys types the symbol of its direction. */
    @Test
    public void symbolAndNumberFlickKeysTypeTheirSymbols() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("記号");
        host.flick("@&~", 0, -40);
        assertTrue(host.editorText() + "|" + host.ime.getComposingString(),
                (host.editorText() + host.ime.getComposingString()).endsWith("~"));

        ((SimejiSoftKeyboard) host.ime.getInputViewManager()).openNumKeyboardWithAnim();
        KeyboardHost.idle();
        host.flick("0", 40, 0);
        assertTrue(host.editorText() + "|" + host.ime.getComposingString(),
                (host.editorText() + host.ime.getComposingString()).endsWith("~-"));
    }

    /** English qwerty: a pressed key shows its letter in the preview popup. */
    @Test
    public void pressedKeyShowsItsPreview() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あa1");
        host.press("q");
        PopupWindow preview = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        TextView text = preview.getContentView().findViewById(com.zhineng.riyu.shurufangpsagswsb.R.id.qwerty_preview_text1);
        assertEquals("q", text == null ? null : text.getText().toString());
    }

    /** English qwerty: sliding up previews the key's upper character; sliding back previews, and types, its letter. */
    @Test
    public void slidingBackFromAFlickUpPreviewsTheLetter() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あa1");
        Keyboard.Key key = host.key("q");
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, 0, x, y, 0));
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20, 2, x, y - 40, 0));
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, 2, x, y, 0));
        KeyboardHost.idle();
        PopupWindow preview = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView text = preview.getContentView().findViewById(com.zhineng.riyu.shurufangpsagswsb.R.id.qwerty_preview_text1);
        assertEquals("q", text.getText().toString());
        host.keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 60, 1, x, y, 0));
        KeyboardHost.idle();
        assertEquals("q", host.editorText());
    }

    /** Toggle pad: taps on one key cycle the kana of its row. */
    @Test
    public void toggleKeyCyclesTheKanaOfItsRow() {
        KeyboardHost host = hostWithJaStyle("keyboard_simeji_toggle");
        host.tapKey("かきくけこ");
        host.tapKey("かきくけこ");
        assertEquals("き", host.ime.getComposingString());
    }

    /** English flick: sliding off a key shows the flick popup of that direction; lifting types its letter. */
    @Test
    public void englishFlickShowsItsPopupAndTypesTheLetter() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("keyboard_en_style", "keyboard_simeji_alphabet_flick").commit();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あa1");
        jp.obdanor.simeji.keyboard.Keyboard.Key key = host.key("abc_2");
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        host.keyboardView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, x, y, 0));
        host.keyboardView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, 2, x - 40, y, 0));
        KeyboardHost.idle();
        PopupWindow flick = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(flick instanceof com.talrabex.android.input.simeji.kbd.FlickPopupWindow && flick.isShowing());
        host.keyboardView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, 1, x - 40, y, 0));
        KeyboardHost.idle();
        assertEquals("b", host.editorText());
    }

    /** A password field opens in the alphabet mode its limits allow first, a URL field in the one it prefers;
     *  a plain field then gets the user's kana mode back. */
    @Test
    public void passwordAndUrlFieldsOpenInAlphabet() {
        KeyboardHost host = new KeyboardHost();
        SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) host.ime.getInputViewManager();
        host.editor.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.restartInput();
        assertTrue(keyboard.isEnglishMode());
        host.editor.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI);
        host.restartInput();
        assertTrue(keyboard.isEnglishMode());
        host.editor.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        host.restartInput();
        assertTrue(keyboard.isHiraganaMode());
    }

    /** The English qwerty keyboard shows its first-use hint, and at its next opening the space-key hint; each
     *  once, over the keyboard (the panel behind it stays closed). */
    @Test
    public void englishQwertyShowsItsHintsOnce() {
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        SimejiSoftKeyboard keyboard = (SimejiSoftKeyboard) host.ime.getInputViewManager();
        Class<?>[] hints = {jp.obdanor.simeji.operationhint.OperationHintEnPopupWindow.class,
                jp.obdanor.simeji.operationhint.OperationHintEnSpaceKeyPopupWindow.class, null};
        for (Class<?> hint : hints) {
            do {
                host.tapKey("あa1");
            } while (!keyboard.isEnglishMode());
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            PopupWindow shown = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(hint != null, keyboard.isOperationHintShowed());
            assertTrue(hint == null || hint.isInstance(shown));
            assertEquals(android.view.View.VISIBLE, host.ime.getKeyboardFrame().getVisibility());
            host.tapKey("q");
        }
    }
}
