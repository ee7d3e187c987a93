/*
 * Hosts one scene inside a frame and forwards start and stop to it, logging each call. loadScene
 * replaces whatever the frame showed before.
 */
package com.talrabex.android.input.simeji.live;

import android.content.Context;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.util.Logging;

public class Player extends FrameLayout {

    private static final String TAG = "LIVE_PLAYER";
    private ChristmasScene mScene;

    public Player(Context context) {
        super(context);
    }

    public void loadScene(String path) {
        removeAllViews();
        // A null path only clears the frame; the field still refers to the previous scene.
        if (path != null) {
            mScene = new ChristmasScene(getContext(), path);
            addView(mScene);
        }
    }

    public void start() {
        Logging.D(TAG, "start scene");
        mScene.start();
    }

    public void stop() {
        Logging.D(TAG, "stop scene");
        mScene.stop();
    }

}
