package jp.obdanor.simeji.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback: the view shrinks a little while pressed and springs back on release.
 */
public class AnimUtil {

    public static void startTouchlAnim(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            default:
                break;
        }
    }
}
