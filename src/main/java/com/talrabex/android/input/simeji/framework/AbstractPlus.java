/*
 * Base for plug-ins driven by an IPlusManager. Every lifecycle, input, key, keyboard and candidate
 * callback has an empty body here, so subclasses override only the ones they need. The only logic
 * of its own is the identifying key and one reusable badge animation per instance.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.framework.animation.AbstractAnimation;
import com.talrabex.android.input.simeji.framework.animation.IBadgeAnimation;
import com.talrabex.android.input.simeji.framework.animation.RedPointAnimation;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.co.cymera.openwnn.WnnEngine;
import jp.co.cymera.openwnn.WnnWord;

public abstract class AbstractPlus implements IPlus, IRedPointsObserver {

    private IPlusManager plusManager;
    /**
     * Single animation reused by getBadgeAnimation and moved onto whichever view asks for it next.
     */
    private AbstractAnimation mAnimation;
    /**
     * Optional identifier; null makes getKey fall back to the class name.
     */
    private String key;

    public AbstractPlus(IPlusManager plusManager) {
        this(plusManager, null);
    }

    public AbstractPlus(IPlusManager plusManager, String key) {
        this.plusManager = plusManager;
        this.key = key;
    }

    @Override
    public IPlusManager getPlusManager() {
        return plusManager;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onCreateInputView(View view) {

    }

    @Override
    public void onCreateCandidatesView(View view) {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinishCandidatesView() {
    }

    @Override
    public void onFinishInput() {
    }

    @Override
    public void onFinishInputView() {
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {

    }

    @Override
    public void onKeyLongPress(int keyCode, KeyEvent event) {

    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
    }

    @Override
    public void onKeyboardKeyDown(SimejiKeyboardView keyboardView, Keyboard.Key key) {
    }

    @Override
    public void onKeyboardKeyUp(SimejiKeyboardView keyboardView, Keyboard.Key key) {
    }

    @Override
    public void onKeyboardKeyLongPress(SimejiKeyboardView keyboardView, Keyboard.Key key) {
    }

    @Override
    public void onIMEWindowHidden() {
    }

    @Override
    public String getKey() {
        // Example: an instance built with the one-argument constructor reports its fully qualified
        // class name, so two such instances of the same class return the same key.
        return key != null ? key : this.getClass().getName();
    }

    @Override
    public void onUpdateTheme() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
    }

    @Override
    public void onCandidateWordSelected(WnnWord word) {
    }

    @Override
    public void run() {
    }

    @Override
    public void onResizeWindow() {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onUnregister() {
    }

    @Override
    public void onPlusClicked(ILauchable l) {
    }

    @Override
    public void onLearnedCandidateWord(WnnEngine wnnengine, WnnWord wnnword) {

    }

    /**
     * Returns null for a count of zero or less. Otherwise it creates the red-point animation on
     * the first call and afterwards retargets that same object to the given view, so an instance
     * never holds more than one badge animation.
     */
    protected IBadgeAnimation getBadgeAnimation(int count, View view) {
        IBadgeAnimation animation = null;
        if (count > 0) {
            if (mAnimation == null) {
                mAnimation = new RedPointAnimation(view);
            } else {
                mAnimation.updateView(view);
            }
            animation = mAnimation;
        }

        return animation;
    }

    @Override
    public void notifyRedPointChange(boolean isShow) {
    }

}
