/*
 * Asset-based key-sound set read from music/cherry/, with its own cover drawable; play(Context)
 * without a key code plays the single clip tenkey/other.ogg through AssetMusic.playMedia.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;

public class CherryMusic extends AssetMusic {

    public CherryMusic() {
        super("タイプ", "cherry");
    }

    @Override
    public Drawable getCover(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_keysound_cherry);
    }

    @Override
    public void play(Context context) {
        // play (tenkey, other)
        final AssetManager am = context.getApplicationContext().getAssets();
        AssetFileDescriptor afd = null;

        try {
            afd = am.openFd("music/cherry/tenkey/other.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No listener is needed here, because playMedia releases the player itself when the clip
        // ends.
        playMedia(afd, null);
    }
}
