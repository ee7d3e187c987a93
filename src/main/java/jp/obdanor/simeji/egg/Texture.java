/*
 * Contract for an animated sprite that is advanced per frame by updateLogic, painted with draw,
 * reports completion through isEnd and frees its bitmap with recycle.
 */
package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public interface Texture {
    public Point getNextPostion();

    public float getRotateDegree();

    public boolean isEnd();

    public void updateLogic();

    public void draw(Canvas canvas, Paint paint);

    public void recycle();

    public Bitmap getDrawTexture();
}
