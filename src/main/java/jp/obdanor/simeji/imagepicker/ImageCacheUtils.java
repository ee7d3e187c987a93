package jp.obdanor.simeji.imagepicker;

import android.os.Build;

public class ImageCacheUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
