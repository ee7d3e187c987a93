/*
 * Fallback touch processor that consumes nothing. Every down and up returns NONE, and move and
 * long press return false. It only records the current keyboard's key list and, for hiragana flick
 * views, refreshes the flick information.
 */
package com.talrabex.android.input.simeji.kbd;

import android.view.MotionEvent;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;

/**
 * @see AbstractEventProcessor
 */
public class DefaultEventProcessor extends AbstractEventProcessor {

    public DefaultEventProcessor(AbstractENKeyboardView keyboardView) {
        mKeyboardView = keyboardView;
    }

    @Override
    public void setKeyboard(SimejiKeyboard keyboard, boolean needsInvalidate) {
        // A null keyboard leaves the previously stored key list in place.
        if (keyboard != null) {
            mKeyList = keyboard.getKeys();
        }
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionDown(int px, int py, Key pKey) {
        return AbstractKeyboardView.ReturnProcess.NONE;
    }

    @Override
    public boolean processActionMove(MotionEvent event) {
        return false;
    }

    @Override
    public AbstractKeyboardView.ReturnProcess processActionUp(int px, int py, Key pKey) {
        return AbstractKeyboardView.ReturnProcess.NONE;
    }


    @Override
    public boolean onLongPress(Key pKey) {
        return false;
    }

    /**
     * Refreshes only when a view is set, it reports a hiragana keyboard, and it is a
     * FlickKeyboardView; otherwise it does nothing.
     */
    @Override
    public void updateFlick() {

        // ひらがなキーボードのFlickKeyboardViewのみフリック情報を更新する
        if (!(mKeyboardView == null || !mKeyboardView.isHiraganaKeyboard())
                && mKeyboardView instanceof FlickKeyboardView) {
            ((FlickKeyboardView)mKeyboardView).updateFlickInfos();
        }
    }

    @Override
    public void setPreferences() {

    }

    @Override
    public void onChangingKeyboard() {

    }

}
