package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * Screen and keyboard sizes in pixels, filled by initDensityConstants. The keyboard sizes are those
 * of the default keyboard (full screen width, default height) in portrait and in landscape.
 */
public class DensityUtil {

    public static float density = 1.0f;

    public static float widthPixels;

    public static float heightPixels;

    public static int keyboardPortWidth;

    public static int keyboardPortHeight;

    public static int keyboardLandWidth;

    public static int keyboardLandHeight;

    /** Width divided by height of the portrait keyboard. */
    public static float keyboardPortRatio = 1.0f;

    /** Width divided by height of the landscape keyboard. */
    public static float keyboardLandRatio = 1.0f;

    public static void initDensityConstants(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        keyboardPortWidth = Math.min(dm.widthPixels, dm.heightPixels);
        keyboardLandWidth = Math.max(dm.widthPixels, dm.heightPixels);
        keyboardPortHeight = res.getDimensionPixelSize(R.dimen.kb_height);
        keyboardLandHeight = res.getDimensionPixelSize(R.dimen.key_height_landscape) * 4;
        if (keyboardPortHeight > 0) {
            keyboardPortRatio = (float) keyboardPortWidth / keyboardPortHeight;
        }
        if (keyboardLandHeight > 0) {
            keyboardLandRatio = (float) keyboardLandWidth / keyboardLandHeight;
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
