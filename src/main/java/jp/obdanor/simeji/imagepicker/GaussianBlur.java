package jp.obdanor.simeji.imagepicker;

import android.graphics.Bitmap;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.util.Blur;

/**
 * Blurred copies of pictures, for the backgrounds behind them.
 */
public class GaussianBlur {

    /** Returns a blurred copy; the source is left as it is. */
    public static Bitmap GaussianBlurFilter(Bitmap src, int radius) {
        return Blur.fastblur(App.instance, src, radius);
    }
}
