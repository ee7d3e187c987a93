package jp.obdanor.simeji.util;

import android.graphics.Color;

/**
 * Derives colours from a theme's colours.
 */
public class ColorFilterUtil {

    /**
     * The header colour over a candidate background: the background made 10% darker when it is
     * light, and 10% lighter when it is dark, keeping its alpha.
     */
    public static int getNewColorForCandidateBg(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] > 0.5f) {
            hsv[2] = Math.max(0f, hsv[2] - 0.1f);
        } else {
            hsv[2] = Math.min(1f, hsv[2] + 0.1f);
        }
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
