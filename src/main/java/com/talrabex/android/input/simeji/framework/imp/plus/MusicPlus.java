/*
 * Plays a sound for keyboard input through the music currently selected in MusicManager. The music
 * is read at construction, loaded on register and released on unregister, and updateMusic swaps it
 * when the selection has changed. Key presses play the pressed key's first code, plus clicks play
 * code -100, and the end of the input view is passed on to the music.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.IPlusManager;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.music.IMusic;
import jp.obdanor.simeji.music.MusicManager;

public class MusicPlus extends AbstractPlus {

    private IMusic music;

    public MusicPlus(IPlusManager plusManager) {
        super(plusManager, KEY);
        music = MusicManager.getInstance().getCurrentMusic();
    }

    @Override
    public void onRegister() {
        super.onRegister();
        if(music != null) {
            music.load(getPlusManager().getContext());
        }
    }

    public void updateMusic() {
        IMusic current = MusicManager.getInstance().getCurrentMusic();
        // Returns early when both are null or both have the same id. Otherwise the old music is
        // released before the new one is loaded, so at most one is held. Example: switching from
        // id 3 to id 5 releases 3 then loads 5, and switching to none only releases.
        if(music != null && current != null && current.getId() == music.getId()) {
            return;
        }else if(music == null && current == null) {
            return;
        }
        if(music != null) {
            music.release(getPlusManager().getContext());
        }
        music = current;
        if(music != null) {
            music.load(getPlusManager().getContext());
        }
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        if(music != null) {
            music.release(getPlusManager().getContext());
        }
    }

    @Override
    public void onKeyboardKeyDown(SimejiKeyboardView keyboardView, Keyboard.Key key) {
        super.onKeyboardKeyDown(keyboardView, key);
        if(music != null) {
            // Only the first code of the key is passed, even when the key carries several.
            music.play(getPlusManager().getContext(), key.codes[0]);
        }
    }

    @Override
    public void onPlusClicked(ILauchable key) {
        super.onPlusClicked(key);
        if(music != null) {
            music.play(getPlusManager().getContext(), -100);
        }
    }

    @Override
    public void onFinishInputView() {
        super.onFinishInputView();
        if(music != null) {
            music.onFinishInputView();
        }
    }

    public static final String KEY = "com.talrabex.android.input.simeji.plus.music";
}
