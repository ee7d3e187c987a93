/*
 * Plays audio files by path through one static MediaPlayer shared by all callers, so starting a
 * new sound cuts off the one playing.
 */
package jp.obdanor.simeji.music;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaManager {
    static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener){
        // The first call builds the player with an error listener that resets it; later calls
        // reset it so that a new data source can be set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            // A bad path or a failed prepare returns silently without starting; the next call
            // resets the player again.
            return;
        }
        mMediaPlayer.start();
    }
    
    /**
     * Nulling the field makes the next playSound build a fresh player.
     */
    public static void release(){
        if(mMediaPlayer!=null){
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
    }

}
