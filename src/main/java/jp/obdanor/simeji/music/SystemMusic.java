/*
 * Key-sound set that plays the platform's standard keypress effect. Space and enter keys are the
 * exception: when KeyMusicHelper reports a selected file for them, they go to AbstractMusic's play
 * instead. getSourceFileDescriptor always returns null.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.music.key.KeyMusicHelper;

public class SystemMusic extends AbstractMusic {

    public SystemMusic() {
        super("システム");
    }

    /**
     * Fetched from the context on first use and reused afterwards.
     */
    private AudioManager audioManager;

    @Override
    protected SourceFileDescriptor getSourceFileDescriptor(Context context, int keyCode) {
        return null;
    }

    @Override
    public void play(Context context, int keyCode) {
        // space keys: 32 and -215; enter keys: -101 and -216
        if( keyCode == 32 || keyCode == -215 ) {
            // A non-null path stored under "key_space_music" hands the key to the base class;
            // "key_enter_music" does the same for enter below.
            if (KeyMusicHelper.getSelectedFilePath(App.instance, "key_space_music") != null) {
                super.play(context, keyCode);
                return;
            }
        } else if( keyCode == -101 || keyCode == -216 ) {
            if (KeyMusicHelper.getSelectedFilePath(App.instance, "key_enter_music") != null) {
                super.play(context, keyCode);
                return;
            }
        }

        // Every other key, and a space or enter key with no selected file, reaches the system
        // effect at volume 1.0f.
        if( null == audioManager ) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f);
    }

    @Override
    public Drawable getCover(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_keysound_system);
    }

    @Override
    public void play(Context context) {
        if( null == audioManager ) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f);
    }
}
