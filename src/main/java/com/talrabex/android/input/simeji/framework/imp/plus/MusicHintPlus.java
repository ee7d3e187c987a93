/*
 * Counts input view starts in default shared preferences and, from the sixth start on, asks
 * OpenWnn to show the music operation hint. register adds the plus only while
 * key_need_to_show_music_hint is true. onStartInputView raises the event only in hiragana or
 * alphabet mode with the suggestion control panel on.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import jp.co.cymera.openwnn.OpenWnn;

public class MusicHintPlus extends AbstractPlus {
    public static final String KEY = "com.talrabex.android.input.simeji.plus.music_hint";

    public MusicHintPlus(IPlusManager plusManager) {
        super(plusManager, KEY);
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // The count is stored with commit, so it is written synchronously before the check, and it
        // grows on every start, even after the hint was requested. Example: starts 1 to 5 store 1
        // to 5 and do nothing, and the sixth stores 6 and requests the hint.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getPlusManager().getContext());
        int value = pref.getInt("key_need_to_show_music_hint_count", 0);
        value++;
        pref.edit().putInt("key_need_to_show_music_hint_count", value).commit();
        if (value > 5) {
            OpenWnn openWnn = getPlusManager().getPlusConnector().getOpenWnn();
            if (openWnn != null && (openWnn.isHiraganaMode() || openWnn.isAlphabetMode())) {
                SuggestionViewManager suggestionViewManager = SuggestionViewManager.getsInstance();
                if (suggestionViewManager != null && suggestionViewManager.getControlPanelOn()) {
                    getPlusManager().getPlusConnector().getOpenWnn().onEvent(
                            new OpenWnnSimejiEvent(OpenWnnSimejiEvent.SHOW_OPERATION_HINT_MUSIC));
                }
            }
        }
    }

    /**
     * Registers for input view starts until the hint has been shown (SimejiSoftKeyboard then
     * clears "key_need_to_show_music_hint" and unregisters this plus).
     */
    public static void register(IPlusManager plusManager) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(plusManager.getContext());
        if (pref.getBoolean("key_need_to_show_music_hint", true)) {
            plusManager.register(new MusicHintPlus(plusManager), 16);
        }
    }
}
