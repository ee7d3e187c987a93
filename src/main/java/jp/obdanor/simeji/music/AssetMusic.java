/*
 * Plays key sounds stored as app assets under music/<resFileName>/ and resolves each key code to a
 * file, with fallbacks. getSourceFileDescriptor opens the asset through the AssetManager and
 * passes the descriptor, offset and length to the base class. playMedia gives subclasses a
 * one-shot MediaPlayer for a whole clip.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public abstract class AssetMusic extends AbstractMusic {

    private static final int KEY_CODE_TENKEY_OTHER   = -10024;
    private static final int KEY_CODE_QWERTY_OTHER   = -10023;

    private String assetDir;

    public AssetMusic(String name, String resFileName) {
        super(name);
        // The trailing slash lets resource names from the base class be appended directly; for
        // example "cherry" gives "music/cherry/".
        assetDir = "music/" + resFileName + "/";
    }

    @Override
    protected SourceFileDescriptor getSourceFileDescriptor(Context context, int keyCode) {

        AssetManager am = context.getAssets();
        AssetFileDescriptor afd = null;

        try {
            // Three lookups run in order: the key's own file, then the main-key file when
            // isMainKey holds, then the default file. Each IOException is logged and the next step
            // is tried, and null is returned if all three fail.
            final String fileName = assetDir + getKeyResourceName(keyCode);
            afd = am.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if( null == afd && isMainKey(keyCode) ) {
            try {
                afd = am.openFd(assetDir + getMainKeyResourceName(keyCode));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (afd == null) {
            try {
                afd = am.openFd(assetDir + getDefaultResourceName(keyCode));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SourceFileDescriptor sfd = null;
        if( null != afd ) {
            // AssetManager.openFd returns a region inside a larger file, so the offset and length
            // must travel with the descriptor.
            sfd = new SourceFileDescriptor(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }

        return sfd;
    }

    protected void playMedia(AssetFileDescriptor afd, MediaPlayer.OnCompletionListener listener) {
        // Each call makes a new player, released on a failed prepare or on completion, so
        // overlapping calls play side by side.
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.release();
                if (listener != null) {
                    listener.onCompletion(player);
                }
            }
        });

        player.start();
    }

}
