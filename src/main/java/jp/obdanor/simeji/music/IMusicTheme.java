/*
 * Theme-supplied sound settings read by MusicManager.setupMusicTheme: a resource path, a built-in
 * music id and a lock flag.
 */
package jp.obdanor.simeji.music;

import android.content.Context;

public interface IMusicTheme {

    public String getKeyboardMusicResDirPath(Context context);
    public int getKeyboardMusicId(Context context);
    public boolean isKeyboardMusicLocked(Context context);

}
