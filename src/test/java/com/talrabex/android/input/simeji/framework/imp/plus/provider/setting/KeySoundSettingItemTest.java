package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.IPlus;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.music.IMusic;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.music.ui.MusicSettingActivity;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The key-sound quick panel (J32): its switch turns key sounds on, a row picks the sound, "new" opens the sound picker. */
@RunWith(RobolectricTestRunner.class)
public class KeySoundSettingItemTest {

    private static View itemLabelled(View v, String label) {
        if (v instanceof TextView && v.getId() == R.id.label && label.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = itemLabelled(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @org.junit.After
    public void soundsOff() {
        MusicManager.getInstance().setEnable(false);
    }

    @Test
    public void switchTurnsSoundsOnAndRowPicksTheSound() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MusicManager.getInstance().setMusicLock(false);
        MusicManager.getInstance().setEnable(false);
        ViewGroup launcher = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.provider_launcher);
        for (int i = 0; i < launcher.getChildCount(); i++) {
            if (((IPlus) launcher.getChildAt(i).getTag()).getKey().endsWith("provider.setting")) {
                launcher.getChildAt(i).performClick();
            }
        }
        KeyboardHost.idle();
        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        itemLabelled(panel.getContentView(), App.instance.getString(R.string.provider_setting_item_title_key_sound))
                .findViewById(R.id.icon).performClick();
        KeyboardHost.idle();
        View content = panel.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.mask).getVisibility());

        content.findViewById(R.id.music_switch).performClick();
        assertTrue(MusicManager.getInstance().isEnable());
        assertEquals(View.GONE, content.findViewById(R.id.mask).getVisibility());

        ViewGroup rows = (ViewGroup) content.findViewById(R.id.music_container);
        View other = null;
        for (int i = 0; i < rows.getChildCount() && other == null; i++) {
            if (((IMusic) rows.getChildAt(i).getTag()).getId() != MusicManager.getInstance().getCurrentMusic().getId()) {
                other = rows.getChildAt(i);
            }
        }
        other.performClick();
        assertEquals(((IMusic) other.getTag()).getId(), MusicManager.getInstance().getCurrentMusic().getId());
        assertTrue(other.isSelected());
        assertEquals(1, players.size()); // the picked sound is played once

        content.findViewById(R.id.new_space_voice).performClick();
        assertEquals(MusicSettingActivity.class.getName(),
                shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
    }
}
