package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard service on an editor: conversion, learning and the soft keyboards' keys. */
@RunWith(RobolectricTestRunner.class)
public class OpenWnnSimejiTest {

    /** A word picked on the one-line bar is committed, learned and comes first when its reading is typed. */
    @Test
    public void pickedCandidateIsCommittedAndLearned() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("さ");
        host.tapKey("か");
        assertTrue(host.candidateBar().isShown());
        host.pickCandidate("サカ");
        assertEquals("サカ", host.editorText());

        host.tapKey("さ");
        host.tapKey("か");
        assertEquals("サカ", host.candidates().get(0));
    }

    /** The dakuten key turns the last kana into its voiced form. */
    @Test
    public void dakutenKeyVoicesTheLastKana() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("か");
        host.tapCode(-213);
        assertEquals("が", host.ime.getComposingString());
    }

    /** Taps on a key of the English toggle keyboard cycle its letters; English candidates follow. */
    @Test
    public void englishToggleKeyCyclesItsLetters() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("keyboard_en_style", "keyboard_simeji_alphabet_toggle").commit();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あa1");
        host.tapKey("abc2");
        host.tapKey("abc2");
        assertEquals("b", host.ime.getComposingString());
        assertTrue(host.candidates().toString(), host.candidates().contains("b"));
    }

    /** With shift on, the English toggle keyboard's a/b/c key gives capitals, flicked or tapped. */
    @Test
    public void englishToggleKeyShiftedGivesCapitals() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("keyboard_en_style", "keyboard_simeji_alphabet_toggle").commit();
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あa1");
        host.tapCode(-1);
        host.flick("abc2", -40, 0);
        host.tapKey("abc2");
        assertEquals("BA", host.ime.getComposingString());
    }

    /** The copy panel opens from the event bus; its buttons select all and copy the editor's text. */
    @Test
    public void copyPanelSelectsAllAndCopies() {
        KeyboardHost host = new KeyboardHost();
        host.editor.setText("hello");
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_COPY_KEYBOARD));
        KeyboardHost.idle();
        View window = KeyboardHost.windowOf(host.ime);
        window.findViewById(R.id.cpp_button_selectall).performClick();
        window.findViewById(R.id.cpp_button_copy).performClick();
        KeyboardHost.idle();
        assertEquals(0, host.editor.getSelectionStart());
        assertEquals(5, host.editor.getSelectionEnd());
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A picked English word is learned and predicted from its first letter on. */
    @Test
    public void pickedEnglishWordIsLearnedAndPredicted() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("あa1");
        host.tapKey("z");
        host.tapKey("e");
        host.tapKey("p");
        host.pickCandidate("zep");
        assertTrue(host.editorText(), host.editorText().startsWith("zep"));

        host.tapKey("z");
        assertTrue(host.candidates().toString(), host.candidates().contains("zep"));
    }

    /** Right after a pick, and when the reading typed next is deleted, the bar offers what follows the pick. */
    @Test
    public void clearedReadingShowsWhatFollowsThePick() {
        KeyboardHost host = new KeyboardHost();
        host.tapKey("さ");
        host.tapKey("か");
        host.pickCandidate("サカ");
        host.tapKey("な");
        host.pickCandidate("ナ");

        host.tapKey("さ");
        host.tapKey("か");
        host.pickCandidate("サカ");
        assertEquals("[ナ]", host.candidates().toString());
        host.tapKey("か");
        host.tapKey("⌫");
        assertEquals("", host.ime.getComposingString());
        assertEquals("[ナ]", host.candidates().toString());
    }

    /** A picked bracket pair puts the cursor between its brackets, and the bar drops what followed the pick. */
    @Test
    public void pickedBracketPairPutsTheCursorInside() {
        KeyboardHost host = new KeyboardHost();
        // The editor's window has the focus, as on a device: the keys the keyboard sends reach the editor.
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                host.editor.getViewRootImpl())).callWindowFocusChanged(true);
        new jp.obdanor.ime.engine.UserDictionaryOperation(true).addWord("さか", "「」");
        host.tapKey("さ");
        host.tapKey("か");
        host.pickCandidate("「」");
        host.tapKey("な");
        host.pickCandidate("ナ");
        host.tapKey("さ");
        host.tapKey("か");
        host.pickCandidate("「」");
        assertEquals("[ナ]", host.candidates().toString());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(host.editor.getSelectionStart() < host.editorText().length());
        assertEquals(null, host.candidateBar());
    }
}
