package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The key-sound quick panel: its switch turns key sounds on, a row picks the sound, "new" opens the sound picker. */
@RunWith(RobolectricTestRunner.class)
public class KeySoundSettingItemTest {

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
        PopupWindow panel = openKeySoundPanel(host);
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

    /** A sound file stored in the key's sound folder, as one that was recorded or fetched. */
    private static java.io.File storedSound(String folder, String name) throws java.io.IOException {
        java.io.File dir = new java.io.File(jp.obdanor.simeji.music.key.KeyMusicHelper.HOME_DIR, folder);
        dir.mkdirs();
        java.io.File sound = new java.io.File(dir, name);
        java.nio.file.Files.write(sound.toPath(), new byte[] {1, 2, 3});
        return sound;
    }

    /** A stored Space sound is listed; picking its row selects it, and the Space key then plays that file. */
    @Test
    public void pickedSpaceSoundIsPlayedBySpace() throws Exception {
        ReplacementServer.start();
        java.io.File rain = storedSound("key_space_music", "voice_1_rain.ogg");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // one manager per process: drop the one an earlier test's application made (its receiver is on that one)
        java.lang.reflect.Field single = MusicManager.class.getDeclaredField("INSTANCE");
        single.setAccessible(true);
        single.set(null, null);
        KeyboardHost host = new KeyboardHost();
        MusicManager.getInstance().setMusicLock(false);
        MusicManager.getInstance().setEnable(true);
        KeyboardHost.idle();
        PopupWindow panel = openKeySoundPanel(host);
        ViewGroup spaceRows = (ViewGroup) panel.getContentView().findViewById(R.id.key_space_container);
        assertEquals("rain", ((TextView) spaceRows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        spaceRows.getChildAt(0).performClick();
        assertTrue(spaceRows.getChildAt(0).isSelected());
        assertEquals(rain.getAbsolutePath(),
                jp.obdanor.simeji.music.key.KeyMusicHelper.getSelectedFilePath(App.instance, "key_space_music"));

        panel.dismiss();
        players.clear();
        jp.obdanor.simeji.music.MediaManager.release();
        host.tapCode(-215);
        assertEquals(1, players.size());
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(rain.getAbsolutePath()),
                players.get(0).getDataSource());
    }

    /** A long press on a stored Enter sound enters delete mode with its row checked; the delete button removes the file. */
    @Test
    public void longPressAndDeleteRemoveACustomSound() throws Exception {
        ReplacementServer.start();
        java.io.File bell = storedSound("key_enter_music", "voice_2_bell.ogg");
        KeyboardHost host = new KeyboardHost();
        MusicManager.getInstance().setMusicLock(false);
        MusicManager.getInstance().setEnable(true);
        PopupWindow panel = openKeySoundPanel(host);
        View content = panel.getContentView();
        ViewGroup enterRows = (ViewGroup) content.findViewById(R.id.key_enter_container);
        assertEquals(2, enterRows.getChildCount());
        View delete = content.findViewById(R.id.delete_key_music);
        assertEquals(View.GONE, delete.getVisibility());

        assertTrue(enterRows.getChildAt(0).performLongClick());
        android.widget.CheckBox check = (android.widget.CheckBox) enterRows.getChildAt(0).findViewById(R.id.delete_checkbox);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertTrue(check.isChecked());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        assertFalse(bell.exists());
        assertEquals(1, ((ViewGroup) content.findViewById(R.id.key_enter_container)).getChildCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** Opens the keyboard's quick-settings panel from its launcher, then the key-sound item in it. */
    private static PopupWindow openKeySoundPanel(KeyboardHost host) {
        ViewGroup launcher = (ViewGroup) KeyboardHost.windowOf(host.ime).findViewById(R.id.provider_launcher);
        for (int i = 0; i < launcher.getChildCount(); i++) {
            if (((IPlus) launcher.getChildAt(i).getTag()).getKey().endsWith("provider.setting")) {
                launcher.getChildAt(i).performClick();
            }
        }
        KeyboardHost.idle();
        PopupWindow panel = shadowOf(App.instance).getLatestPopupWindow();
        KeyboardHost.itemLabelled(panel.getContentView(), App.instance.getString(R.string.provider_setting_item_title_key_sound))
                .findViewById(R.id.icon).performClick();
        KeyboardHost.idle();
        return panel;
    }
}
