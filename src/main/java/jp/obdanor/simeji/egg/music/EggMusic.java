/*
 * Lazily created singleton that plays a cached egg sound file through MediaManager and keeps the
 * on/off preference that decides whether the egg music guide is shown.
 */
package jp.obdanor.simeji.egg.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;

import jp.obdanor.simeji.music.MediaManager;

public class EggMusic {
    private static EggMusic INSTANCE = null;

    private EggMusic() {
    }

    public static EggMusic getInstance() {
        if (INSTANCE == null) {
            synchronized (EggMusic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EggMusic();
                }
            }
        }
        return INSTANCE;
    }

    public void play(String local) {
        // Playback is skipped silently for an empty path or a missing file; on completion the
        // shared MediaManager player is released.
        if (TextUtils.isEmpty(local) || !new File(local).exists()) {
            return;
        }
        MediaManager.playSound(local, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaManager.release();
            }
        });
    }

    public boolean canShowGuide(Context con) {
        String switchFlag = SimejiPreference.getString(con, "opt_egg_music_guide", "");
        // An unset preference counts as on and is written back, so the guide shows until
        // cancelShowGuide stores off; any value other than on hides it.
        if (TextUtils.isEmpty(switchFlag)) {
            switchFlag = "on";
            SimejiPreference.save(con, "opt_egg_music_guide", "on");
        }
        return "on".equals(switchFlag);
    }

    public void cancelShowGuide(Context con) {
        SimejiPreference.save(con, "opt_egg_music_guide", "off");

    }
}
