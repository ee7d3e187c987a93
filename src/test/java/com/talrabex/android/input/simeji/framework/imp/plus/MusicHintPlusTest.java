package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;

import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The music hint counter (J16): each input start is counted; from the sixth on, the tool panel behind the keyboard opens. */
@RunWith(RobolectricTestRunner.class)
public class MusicHintPlusTest {

    @Test
    public void sixthInputStartOpensThePanelBehindTheKeyboard() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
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
        assertEquals(View.GONE, host.ime.getKeyboardFrame().getVisibility());
    }
}
