/*
 * Callbacks shared by pluses and their manager, which follow the keyboard's life: creation and
 * destruction, input and candidate view setup, hardware and on-screen key events, theme,
 * configuration, selection and window changes, and candidate words being chosen or learned.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.co.cymera.openwnn.WnnEngine;
import jp.co.cymera.openwnn.WnnWord;

public interface IFrameworkBase {

    public void onCreate();

    public void onDestroy();

    public void onCreateInputView(View inputView);

    public void onCreateCandidatesView(View candidatesView);

    public void onStartInputView(EditorInfo attribute, boolean restarting);

    public void onStartInput(EditorInfo attribute, boolean restarting);

    public void onFinishCandidatesView();

    /**
     * Key codes and events here are the standard Android KeyEvent values, while the onKeyboardKey
     * methods get the on-screen keyboard view and the key touched.
     */
    public void onKeyDown(int keyCode, KeyEvent event);

    public void onKeyUp(int keyCode, KeyEvent event);

    public void onKeyboardKeyDown(SimejiKeyboardView keyboardView, Keyboard.Key key);

    public void onKeyboardKeyUp(SimejiKeyboardView keyboardView, Keyboard.Key key);

    public void onFinishInputView();

    public void onFinishInput();

    public void onUpdateTheme();

    public void onConfigurationChanged(Configuration newConfig);

    /**
     * The arguments come in the same order as InputMethodService.onUpdateSelection: old selection,
     * new selection, then the composing candidates range.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd);

    public void onKeyLongPress(int keyCode, KeyEvent event);

    public void onKeyboardKeyLongPress(SimejiKeyboardView keyboardView, Keyboard.Key key);

    public void onResizeWindow();

    void onCandidateWordSelected(WnnWord word);

    public void onPlusClicked(ILauchable plus);

    /**
     * Passes the engine that learned the word along with the word itself.
     */
    public void onLearnedCandidateWord(WnnEngine wnnEngine, WnnWord word);

    public void onIMEWindowHidden();
}
