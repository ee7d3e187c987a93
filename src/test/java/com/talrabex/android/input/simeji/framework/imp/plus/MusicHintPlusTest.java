package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;

import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.operationhint.MusicHintPopupWindow;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The music hint counter: each input start is counted; on the sixth the music hint shows over the keyboard, once. */
@RunWith(RobolectricTestRunner.class)
public class MusicHintPlusTest {

    @Test
    public void sixthInputStartShowsTheMusicHint() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        int starts = PreferenceManager.getDefaultSharedPreferences(App.instance).getInt("key_need_to_show_music_hint_count", 0);
        while (starts < 5) {
            host.restartInput();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, host.ime.getKeyboardFrame().getVisibility());
            starts++;
            assertEquals(starts,
                    PreferenceManager.getDefaultSharedPreferences(App.instance).getInt("key_need_to_show_music_hint_count", 0));
        }
        host.restartInput();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, host.ime.getKeyboardFrame().getVisibility());
        android.widget.PopupWindow hint = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(hint instanceof MusicHintPopupWindow && hint.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("key_need_to_show_music_hint", true));
    }
}
