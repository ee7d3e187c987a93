/*
 * Contract for a key-sound set: an integer id, a display name and cover, playback with or without
 * a key code, and load, stop, release and input-view hooks.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IMusic {

    int getId();
    int setId(int musicId);

    String getName();
    Drawable getCover(Context context);

    void play(Context context);
    void play(Context context, int keyCode);
    void stop(Context context);
    void load(Context context);
    void onFinishInputView();
    void release(Context context);

}
