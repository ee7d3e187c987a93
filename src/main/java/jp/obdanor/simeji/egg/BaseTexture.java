package jp.obdanor.simeji.egg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

public abstract class BaseTexture implements Texture {
	protected Bitmap bitmap;
	protected boolean isEnd = false;
	protected Point position;
	protected float scale = 1;
	protected float rotate = 0;
	protected Random random;

	public abstract void draw(Canvas canvas, Paint paint);

	public abstract void updateLogic();

	public Bitmap getDrawTexture() {
		return bitmap;
	}

	public Point getNextPostion() {
		return position;
	}

	public float getRotateDegree() {
		return rotate;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
