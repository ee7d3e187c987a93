package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

public class ParabolicTexture extends BaseTexture {

	private float vx;
	private float vy;
	private float ay;
	private float delta;
	private int py;
	/** 定时器 当time=DTIME后开始飞入动画 */
	private int time;
	private final int DTIME = 120;

	public ParabolicTexture(Bitmap b, int width, int height) {
		random = new Random();
		scale = random.nextFloat() * 0.4f + 0.7f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		this.bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
				matrix, true);
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}

		time = random.nextInt(DTIME);

		position = new Point();
		position.x = random.nextInt(width);
		position.y = height;

		ay = 0.9f;
		vx = random.nextInt(14) - 7;
		vy = random.nextInt(10) - 40;
		py = height;

		delta = (random.nextFloat() - 0.5f) * 2;
		rotate = random.nextInt(20) - 10;
	}

	/** 更新状态 */
	public void updateLogic() {
		if (time < DTIME) {
			time += 1;
		} else if (!isEnd) {
			position.x += vx;
			position.y += vy;
			vy += ay;
			rotate += delta;

			if (vy > 0 && position.y > py) {
				isEnd = true;
				recycle();
			}
		}
	}

	/** 绘图 */
	public void draw(Canvas canvas, Paint paint) {
		Matrix matrix = new Matrix();
		float px = bitmap.getWidth() / 2;
		float py = bitmap.getHeight() / 2;
		// 先旋转
		matrix.postRotate(rotate, px, py);
		// 再移动到指定位置
		matrix.postTranslate(position.x, position.y);
		canvas.drawBitmap(bitmap, matrix, null);
	}
}
