package jp.obdanor.simeji.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a whole picture fitted and centred in the area of the screen below a
 * bar.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap fitted into width x (height - barHeight), starting below the bar. */
    public void setImageBitmapAndAdapter(Bitmap bitmap, int width, int height, int barHeight) {
        setImageBitmap(bitmap);
        if (bitmap == null || width <= 0 || height - barHeight <= 0) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, barHeight, width, height), Matrix.ScaleToFit.CENTER);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
