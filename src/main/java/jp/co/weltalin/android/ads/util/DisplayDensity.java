package jp.co.weltalin.android.ads.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 画面密度を取得するクラス
 */
public class DisplayDensity {

    /** 論理密度 (160dpi で 1.0) */
    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** フォントの拡大率を含めた密度 */
    public static float getScaledDensity(Context context) {
        return metrics(context).scaledDensity;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
