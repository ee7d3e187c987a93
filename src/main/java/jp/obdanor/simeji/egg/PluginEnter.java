/*
 * Builds and drives one egg animation view for a resource key and forwards its close events to a
 * single stored listener. A caller gets the view with getView, may set its size with setRect, then
 * calls start, which wires tap and finish events to the listener and shows the egg at the stored
 * width and height. The release method fires the listener and frees the view, and sound lookups
 * are passed through to EggMusicData.
 */
package jp.obdanor.simeji.egg;

import android.content.Context;
import android.view.View;

import jp.obdanor.simeji.egg.music.EggMusicData;
import jp.obdanor.simeji.egg.music.EggMusicServerData;

public class PluginEnter {
    private static PluginEnter plugin = null;
    /**
     * Shared by both setOnCallBack overloads, so the last call wins; the click, finish and release
     * paths all read it at the moment they fire.
     */
    EggsBaseView.FinishListener mCall = null;
    private EggsBaseView eggsView = null;
    private Object eggsIcons;
    private int mWidth = 0;
    private int mHeight = 0;

    private PluginEnter() {

    }

    public static synchronized PluginEnter getInstance() {
        if (plugin == null) {
            plugin = new PluginEnter();
        }
        return plugin;
    }

    public void setOnCallBack(EggsBaseView.FinishListener callback) {
        mCall = callback;
    }

    /**
     * Told when the egg animation closes (finished, tapped or released).
     */
    public interface OnCallBackListener {
        void onClose();
    }

    /**
     * Wraps the simpler listener in a FinishListener adapter so the rest of the class handles one
     * type; null clears the stored listener.
     */
    public void setOnCallBack(final OnCallBackListener callback) {
        mCall = callback == null ? null : new EggsBaseView.FinishListener() {
            @Override
            public void onFinish() {
                callback.onClose();
            }
        };
    }

    public View getView(Context context, Object res) {
        View view = null;
        if (res instanceof String) {
            // The view is created only when the key maps to a resource; otherwise null is returned
            // and a later start does nothing.
            eggsIcons = EggsData.getInstance().getEggsResource((String) res);
            if (eggsIcons != null) {
                eggsView = new EggsBaseView(context);
                view = eggsView;
            }
        }
        return view;
    }

    public void setRect(int width, int height) {
        mWidth = width;
        mHeight = height;

    }

    public void start() {
        if (eggsView != null && eggsIcons != null) {
            eggsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCall != null) {
                        mCall.onFinish();
                    }
                }
            });
            eggsView.setFinishListener(new EggsBaseView.FinishListener() {
                @Override
                public void onFinish() {
                    if (mCall != null) {
                        mCall.onFinish();
                    }
                }
            });
            // Only EggServerData resources are shown; for any other type the listeners are
            // attached but nothing is drawn.
            if (eggsIcons instanceof EggServerData) {
                eggsView.showEggs((EggServerData) eggsIcons, mWidth, mHeight);
            }

        }
    }

    public void release() {
        if (mCall != null) {
            mCall.onFinish();
        }
        if (eggsView != null) {
            eggsView.release();
        }
    }

    public EggMusicServerData getSound(String res) {
        EggMusicServerData data = null;
        if (res instanceof String) {
            data = EggMusicData.getInstance().getEggMusic(res);
        }
        return data;
    }
}
