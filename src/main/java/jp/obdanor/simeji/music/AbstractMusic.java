package jp.obdanor.simeji.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.music.key.KeyMusicHelper;

/**
 * Base of the key sounds. A key's sound file is looked up by name under the sound's folder:
 * "tenkey/" or "qwerty/" followed by the key's own name, "main_button.ogg" for any character key,
 * or "other.ogg". Space and enter keys play the file the user picked for them, when there is one.
 */
public abstract class AbstractMusic implements IMusic {

    /** Key code that the preview plays: it has no file of its own, so the default sound plays. */
    protected static final int KEY_CODE_PREVIEW = 0;

    private int mId;
    private final String mName;
    private MediaPlayer mLastPlayer;

    public AbstractMusic(String name) {
        mName = name;
    }

    /**
     * The sound for the key, or null when the sound has none.
     */
    protected abstract SourceFileDescriptor getSourceFileDescriptor(Context context, int keyCode);

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public int setId(int musicId) {
        mId = musicId;
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Drawable getCover(Context context) {
        return null;
    }

    @Override
    public void play(Context context) {
        play(context, KEY_CODE_PREVIEW);
    }

    @Override
    public void play(Context context, int keyCode) {
        String userFile = null;
        if (keyCode == 32 || keyCode == -215) {
            userFile = KeyMusicHelper.getSelectedFilePath(App.instance, KeyMusicHelper.KEY_NAME_SPACE);
        } else if (keyCode == -101 || keyCode == -216) {
            userFile = KeyMusicHelper.getSelectedFilePath(App.instance, KeyMusicHelper.KEY_NAME_ENTER);
        }
        if (userFile != null) {
            MediaManager.playSound(userFile, null);
            return;
        }
        SourceFileDescriptor sfd = getSourceFileDescriptor(context, keyCode);
        if (sfd == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        try {
            if (sfd.path != null) {
                player.setDataSource(sfd.path);
            } else {
                player.setDataSource(sfd.fd, sfd.offset, sfd.length);
            }
            player.prepare();
        } catch (Exception e) {
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                synchronized (AbstractMusic.this) {
                    if (mLastPlayer == mp) {
                        mLastPlayer = null;
                    }
                }
            }
        });
        synchronized (this) {
            mLastPlayer = player;
        }
        player.start();
    }

    @Override
    public synchronized void stop(Context context) {
        if (mLastPlayer != null) {
            try {
                mLastPlayer.stop();
            } catch (IllegalStateException e) {
                // already finished
            }
            mLastPlayer.release();
            mLastPlayer = null;
        }
    }

    @Override
    public void load(Context context) {
    }

    @Override
    public void onFinishInputView() {
    }

    @Override
    public void release(Context context) {
        stop(context);
        MediaManager.release();
    }

    /** Ten-key codes: kana keys 1000-1010, ten-key English keys 2000-2010 and ten-key function keys. */
    protected boolean isTenKey(int keyCode) {
        return (keyCode >= 1000 && keyCode <= 1010) || (keyCode >= 2000 && keyCode <= 2010)
                || (keyCode <= -200 && keyCode > -300);
    }

    /** Character keys: ten-key kana and English keys, or printable characters of the full keyboard. */
    protected boolean isMainKey(int keyCode) {
        return (keyCode >= 1000 && keyCode <= 1010) || (keyCode >= 2000 && keyCode <= 2010)
                || (keyCode > 32 && keyCode < 1000);
    }

    private String getKeyboardDir(int keyCode) {
        return isTenKey(keyCode) ? "tenkey/" : "qwerty/";
    }

    /** e.g. "tenkey/key_1.ogg" for the first kana key, "qwerty/space.ogg", "tenkey/enter.ogg". */
    protected String getKeyResourceName(int keyCode) {
        String dir = getKeyboardDir(keyCode);
        if (keyCode == 32 || keyCode == -215) {
            return dir + "space.ogg";
        } else if (keyCode == -101 || keyCode == -216) {
            return dir + "enter.ogg";
        } else if (keyCode == -100 || keyCode == -214) {
            return dir + "delete.ogg";
        } else if (keyCode >= 1000 && keyCode <= 1010) {
            return dir + "key_" + (keyCode - 1000 + 1) + ".ogg";
        } else if (keyCode >= 2000 && keyCode <= 2010) {
            return dir + "key_" + (keyCode - 2000 + 1) + ".ogg";
        }
        return dir + "key_" + keyCode + ".ogg";
    }

    protected String getMainKeyResourceName(int keyCode) {
        return getKeyboardDir(keyCode) + "main_button.ogg";
    }

    protected String getDefaultResourceName(int keyCode) {
        return getKeyboardDir(keyCode) + "other.ogg";
    }
}
