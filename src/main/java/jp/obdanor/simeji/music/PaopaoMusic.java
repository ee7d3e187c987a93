/*
 * Asset-based key-sound set read from music/paopao/, with its own cover; play(Context) plays the
 * single clip tenkey/main_button.ogg once through AssetMusic.playMedia.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;

public class PaopaoMusic extends AssetMusic {

    public PaopaoMusic() {
        super("バブル", "paopao");
    }

    @Override
    public Drawable getCover(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_keysound_balloon);
    }

    @Override
    public void play(Context context) {
        // paopao (tenkey, main button)
        final AssetManager am = context.getApplicationContext().getAssets();
        AssetFileDescriptor afd = null;

        try {
            afd = am.openFd("music/paopao/tenkey/main_button.ogg");
        } catch (IOException e) {
            e.printStackTrace();
            // If the clip cannot be opened, nothing plays and playMedia is never called.
            return;
        }

        playMedia(afd, null);
    }
}
