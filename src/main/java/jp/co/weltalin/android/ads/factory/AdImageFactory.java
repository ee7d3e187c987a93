package jp.co.weltalin.android.ads.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 広告のインフォメーションマーク画像を生成する. 元の画像素材は無いため, 単色の円 (プレースホルダー).
 */
public class AdImageFactory {

    private static final int SIZE = 24;
    private static final int COLOR = 0xFF7B8B99;

    public static Bitmap loadBitmap() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLOR);
            new Canvas(bitmap).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
