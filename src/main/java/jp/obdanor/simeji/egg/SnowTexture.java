/*
 * One falling snow sprite that starts fully above the top edge at a random x below mx and waits a
 * random number of ticks. It then drifts sideways at a fixed rate and falls faster each tick until
 * it passes my, where it ends and calls recycle.
 */
package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

public class SnowTexture extends BaseTexture {

    private final float delta = 0.05f;
    private final int DTIME = 120;
    private int mx, my;
    private float vx;
    private float by;
    private float vy;
    private int time;


    public SnowTexture(Bitmap bitmap, int mx, int my) {
        random = new Random();
        isEnd = false;
        this.mx = mx;
        this.my = my;
        // nextInt(6) minus 3 gives a whole-number sideways speed from -3 to 2.
        vx = random.nextInt(6) - ((float) 1 * 6) / 2.f;
        by = 0.0092f * my;
        vy = 0f;
        // Starting between 0 and 119, the counter gives each flake a delay of 1 to 120 ticks.
        time = random.nextInt(DTIME);
        scale = random.nextFloat() * 0.4f + 0.7f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The bitmap passed in is recycled here, so callers must not reuse it after construction.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        position = new Point();
        position.x = random.nextInt(this.mx);
        position.y = -this.bitmap.getHeight();
    }


    @Override
    public void updateLogic() {
        // wait a random delay before starting to fall
        if (time < DTIME) {
            time++;
        } else {
            if (!isEnd) {
                rotate = 0f;
                position.x += vx;
                vy += delta;
                // Base speed scales with height: for my = 1000, by is 9.2 and the first moving
                // tick has vy 0.05, so y grows by 9.25, truncated to 9 because Point holds ints.
                position.y += by + vy;

                if (position.y > my) {
                    isEnd = true;
                    recycle();
                }

            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, position.x, position.y, null);
    }

}
