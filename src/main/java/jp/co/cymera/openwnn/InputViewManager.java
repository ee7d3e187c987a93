/*
 * Defines what the OpenWnn service needs from a keyboard view manager: building the input view at
 * a given size, applying preferences for each editor, querying and cycling the key mode, and
 * exposing the keyboard's view, frame, base and live-scene player.
 */
package jp.co.cymera.openwnn;

import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.live.Player;

import jp.obdanor.simeji.ViewEventListener;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

public interface InputViewManager {
    
    public View getCurrentView();
    
    public boolean isSymbolMode();

    public boolean isHiraganaMode();

    public boolean isEnglishMode();

    /**
     * Cycles the key mode; the isSymbolMode, isHiraganaMode and isEnglishMode queries then report
     * the new mode.
     */
    public void nextKeyMode();

    public View initView(OpenWnn imeService, int width, int height);

    public void onUpdateState(OpenWnn imeService);

    public void setupLiveScene(String sceneString);
    
    public void setPreferences(SharedPreferences pref, EditorInfo editorInfo);

    public void setViewEventListener(ViewEventListener listener);
    
    public void closing();

    public void slideKeyboard();

    public Player getLivePlayer();
    
    public void switchKeyboard();

    public SimejiKeyboardView getKeyboardView();
    
    public FrameLayout getKeyboardFrame();
    
    public View getKeyboardBase();
    
    public void resizeKbdSize();

}
