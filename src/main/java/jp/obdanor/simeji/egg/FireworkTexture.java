package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class FireworkTexture extends BaseTexture {
	private float vy;
	private float alpha;
	private float drawScale;
	private int toY;
	/** 定时器 当time=DTIME后开始飞入动画 */
	private int time;
	private final int DTIME = 120;

	public FireworkTexture(Bitmap b, int width, int height) {
		random = new Random();
		scale = random.nextFloat() * 0.4f + 0.7f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		this.bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
				matrix, true);
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}

		position = new Point();

		// 可形成的初始位置
		position.x = random.nextInt(width);
		position.y = height;

		vy = 12;
		alpha = 255;
		drawScale = 0.1f;
		// 待帖出的纵坐标
		toY = (int) (0.2 * height);
		toY = random.nextInt(toY) + (this.bitmap.getHeight() / 2);
		time = random.nextInt(120);
	}

	public void updateLogic() {
		if (time < DTIME) {
			time += 1;
		} else if (!isEnd) {
			if (position.y < toY) {
				alpha -= 15;
				drawScale -= 0.01d;
			} else {
				position.y -= vy;
				drawScale += 0.02d;
			}

			if ((int) (alpha) <= 0) {
				isEnd = true;
				recycle();
			}
		}
	}

	/** 绘图 */
	public void draw(Canvas canvas, Paint paint) {
		int scaleW = (int) (bitmap.getWidth() * drawScale / 2);
		int scaleH = (int) (bitmap.getHeight() * drawScale / 2);
		Rect rect = new Rect(position.x - scaleW, position.y - scaleH, position.x + scaleW, position.y
				+ scaleH);
		if (paint == null) {
			paint = new Paint();
		}
		paint.setAlpha((int) (alpha));
		canvas.drawBitmap(bitmap, null, rect, paint);
	}

}
