/*
 * Plays a short run of five piano clips, spaced out through a Handler on the main looper. play
 * opens each asset, records it in pending and posts a message carrying it. handleMessage plays a
 * descriptor only if it can still remove it from pending. A new play call first cancels queued
 * messages and closes their descriptors, so repeated calls restart the run instead of stacking.
 */
package jp.obdanor.simeji.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PianoMusic extends AssetMusic {

    public PianoMusic() {
        super("ピアノ", "piano");
    }

    private static final int WHAT_PLAY_NEXT = 1002;

    /** Descriptors of notes queued on the handler but not yet handed to playMedia. */
    private final List<AssetFileDescriptor> pending =
            Collections.synchronizedList(new ArrayList<AssetFileDescriptor>());

    /**
     * The main looper means playMedia runs on the main thread whichever thread calls play.
     */
    private Handler handler = new Handler(Looper.getMainLooper() ){
        @Override
        public void handleMessage(Message msg) {
            switch( msg.what) {
                case WHAT_PLAY_NEXT:
                    // A descriptor closed and cleared by a newer play call is no longer in
                    // pending, so a message for it that still arrives is skipped.
                    if (pending.remove(msg.obj)) {
                        playMedia((AssetFileDescriptor) msg.obj, null);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public Drawable getCover(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_keysound_piano);
    }

    @Override
    public void play(Context context) {
        // Iterating a synchronizedList requires holding its lock. The handler's remove takes the
        // same lock, so it cannot pick up a descriptor while it is being closed.
        synchronized (pending) {
            handler.removeMessages(WHAT_PLAY_NEXT);
            for (AssetFileDescriptor d : pending) {
                try {
                    d.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            pending.clear();
        }

        // plays key_1 .. key_5 one after another, 150 ms apart
        final AssetManager am = context.getApplicationContext().getAssets();
        AssetFileDescriptor afd = null;

        try {
            afd = am.openFd("music/piano/tenkey/key_1.ogg");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Added before sending so that the handler's remove finds it. The first note goes out at
        // once and the rest follow at 150, 300, 450 and 600 ms.
        pending.add(afd);
        Message msg = handler.obtainMessage(WHAT_PLAY_NEXT, afd);
        handler.sendMessage(msg);

        try {
            afd = am.openFd("music/piano/tenkey/key_2.ogg");
        } catch (IOException e) {
            e.printStackTrace();
            // A failed open ends the scheduling, but notes already queued still play.
            return;
        }

        pending.add(afd);
        msg = handler.obtainMessage(WHAT_PLAY_NEXT, afd);
        handler.sendMessageDelayed(msg, 150);

        try {
            afd = am.openFd("music/piano/tenkey/key_3.ogg");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        pending.add(afd);
        msg = handler.obtainMessage(WHAT_PLAY_NEXT, afd);
        handler.sendMessageDelayed(msg, 300);

        try {
            afd = am.openFd("music/piano/tenkey/key_4.ogg");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        pending.add(afd);
        msg = handler.obtainMessage(WHAT_PLAY_NEXT, afd);
        handler.sendMessageDelayed(msg, 450);

        try {
            afd = am.openFd("music/piano/tenkey/key_5.ogg");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        pending.add(afd);
        msg = handler.obtainMessage(WHAT_PLAY_NEXT, afd);
        handler.sendMessageDelayed(msg, 600);
    }
}
