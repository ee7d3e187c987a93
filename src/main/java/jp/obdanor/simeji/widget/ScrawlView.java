/*
 * Shows a semi-transparent mask over an image and lets the user wipe it away with finger strokes,
 * then crops the source bitmap or the mask to the touched area. Touch events build a Path and grow
 * the outbound box; onDraw and touchUp draw that path onto the view-sized overlay mBitmap through
 * mCanvas. The clear and clearSmear flags defer resets to the next onDraw. The crop methods map
 * outbound, widened by part of the stroke width, from view pixels to source pixels under different
 * fits: stretched, center-crop, fit-center, or a caller-given image rect.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.obdanor.simeji.util.ImageUtils;

public class ScrawlView extends View implements View.OnTouchListener {

	/**
	 * Share of the stroke width added on every side of the touched box before cropping, so the
	 * round stroke edges stay inside the crop.
	 */
	private static final float EXTEND_LINE_WIDTH_RATIO = 0.6f;

	/**
	 * Movement under one pixel on both axes is ignored when growing the box and when extending the
	 * path.
	 */
	private static final float TOUCH_TOLERANCE = 1;

	private static final int DEFAULT_MASK_COLOR = 0x80000000;

	/**
	 * Set to have the next onDraw reset the overlay, the box and the first-touch state.
	 */
	private boolean clear = false;

	/**
	 * Together with clear, also refills the overlay with mMaskColor on the next onDraw.
	 */
	private boolean clearSmear = false;

	/**
	 * Stays true until the first ACTION_DOWN inside the view seeds outbound; hadDraw reports its
	 * inverse.
	 */
	private boolean isFrist = true;

	private int vWidth;

	private int vHeight;

	private Paint mEmptyPaint;

	private Paint mLinePaint;

	private Path mPath;

	private Bitmap mBitmap;

	private Canvas mCanvas;

	/**
	 * Last accepted touch point, used as the control point for smoothing and for the tolerance
	 * check in setOutbounds.
	 */
	private float mX, mY;

	private int mLineWidth;

	/**
	 * Box of all touched points in view pixels, ordered left, top, right, bottom.
	 */
	private float[] outbound = new float[4];

	/**
	 * Owned by this view from setSrcBitmap on: it is recycled when replaced or in release.
	 */
	private Bitmap mSrcBitmap;

	private int mMaskColor = DEFAULT_MASK_COLOR;

	private OnScrawListener mOnScrawListener;

	/**
	 * Started fires on every ACTION_DOWN; finished fires on ACTION_UP or ACTION_CANCEL only when
	 * hasTouched is true.
	 */
	public interface OnScrawListener {
		public void onScrawStarted(ScrawlView view);
		public void onScrawFinished(ScrawlView view);
	}

	public ScrawlView(Context context) {
		super(context);
		init(context);
	}

	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrawlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public float[] getOutbound() {
		return outbound;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilds the overlay at the new size so stroke coordinates match view pixels.
		initSize(w, h);
	}

	int getSrcWidth() {
		return mSrcBitmap != null ? mSrcBitmap.getWidth() : 0;
	}

	int getSrcHeight() {
		return mSrcBitmap != null ? mSrcBitmap.getHeight() : 0;
	}

	private void init(Context context) {
		mPath = new Path();
		mLineWidth = dip2px(30);

		mEmptyPaint = new Paint();
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setDither(true);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		// DST_OUT removes overlay alpha wherever the stroke passes, so strokes uncover what lies
		// beneath the view.
		mLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mLinePaint.setStrokeWidth(mLineWidth);
	}

	public void release() {
		if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
			mSrcBitmap.recycle();
			mSrcBitmap = null;
		}

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public boolean hadDraw() {
		return !isFrist;
	}

	/**
	 * Falls back to the measured size when w or h is not positive; returns false and leaves
	 * mBitmap untouched when both are still zero.
	 */
	private boolean initSize(int w, int h) {
		if (w > 0 && h > 0) {
			vWidth = w;
			vHeight = h;
		} else {
			vWidth = getMeasuredWidth();
			vHeight = getMeasuredHeight();
		}

		if (vWidth > 0 && vHeight > 0) {
			eraseBitmap();
			if (mCanvas == null) {
				mCanvas = new Canvas(mBitmap);
			} else {
				// Rebinds the existing canvas so later drawPath calls land on the new bitmap.
				mCanvas.setBitmap(mBitmap);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Deferred reset requested by clearSmear, setSrcBitmap or a size change.
		if (clear) {
			eraseBitmap();
			eraseOutbound();
			clear = false;
			isFrist = true;
			if (clearSmear) {
				mCanvas.drawColor(mMaskColor);
				clearSmear = false;
			}
		}
		// Draws the stroke still in progress; after touchUp the path is empty, so only the
		// committed overlay is shown.
		mCanvas.drawPath(mPath, mLinePaint);
		canvas.drawBitmap(mBitmap, 0, 0, mEmptyPaint);
	}

	private void eraseBitmap() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = Bitmap.createBitmap(vWidth, vHeight,
					Bitmap.Config.ARGB_8888);
		} else {
			// Same size: just clears the pixels. Another size: the bitmap is recreated and clear
			// is set, so the next onDraw also resets the box and first-touch state.
			if (vWidth == mBitmap.getWidth() && vHeight == mBitmap.getHeight()) {
				mBitmap.eraseColor(0x00000000);
			} else {
				mBitmap.recycle();
				mBitmap = Bitmap.createBitmap(vWidth, vHeight,
						Bitmap.Config.ARGB_8888);
				clear = true;
			}
		}
	}

	private void eraseOutbound() {
		if (outbound == null) {
			outbound = new float[4];
		} else {
			for (int i = 0; i < outbound.length; i++) {
				outbound[i] = 0;
			}
		}
	}

	public void clearSmear() {
		clear = true;
		clearSmear = true;
		mPath.reset();
		mX = 0f;
		mY = 0f;
		// The box is cleared at once, not only in onDraw, so hasTouched and the crop methods see
		// the reset before the next redraw.
		eraseOutbound();
		invalidate();
	}

	public void setSrcBitmap(Bitmap bitmap) {
		// Only a different bitmap is recycled. Passing the current one again keeps it alive.
		if (mSrcBitmap != null && mSrcBitmap != bitmap) {
			mSrcBitmap.recycle();
			mSrcBitmap = null;
		}
		mSrcBitmap = bitmap;
		clear = true;
		clearSmear = true;
		invalidate();
	}

	public void setPaintColor(int color) {
		// Colour 0 means erase mode. Any other colour uses DST_ATOP, which paints that colour only
		// where the overlay already has alpha.
		if (color == 0) {
			mLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		} else {
			mLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		}
		mLinePaint.setColor(color == 0 ? 0xff000000 : color);
		invalidate();
	}

	public void setMaskColor(int color) {
		mMaskColor = color;
		invalidate();
	}

	public void setOnScrawListener(OnScrawListener listener) {
		mOnScrawListener = listener;
	}

	public Bitmap getCropedBitmap() {
		if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
			return null;
		}
		int srcWidth = mSrcBitmap.getWidth();
		int srcHeight = mSrcBitmap.getHeight();

		// Example: a 30 dip stroke at density 2 is 60 px, so each side widens by 36. A box of
		// 100,100,200,150 becomes 64,64,236,186.
		float left = outbound[0] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float top = outbound[1] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float right = outbound[2] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float bottom = outbound[3] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;

		left = left < 0 ? 0 : left;
		top = top < 0 ? 0 : top;
		right = right < 0 ? 0 : right;
		bottom = bottom < 0 ? 0 : bottom;

		left = left > vWidth ? vWidth : left;
		top = top > vHeight ? vHeight : top;
		right = right > vWidth ? vWidth : right;
		bottom = bottom > vHeight ? vHeight : bottom;

		// Scales each axis on its own, as if the source were stretched over the whole view. With a
		// 400x300 view and an 800x600 source, the example box maps to l=128, t=128, r=472, b=372.
		int l = (int) (Math.min(left, right) * srcWidth / vWidth);
		int t = (int) (Math.min(top, bottom) * srcHeight / vHeight);
		int r = (int) (Math.max(left, right) * srcWidth / vWidth);
		int b = (int) (Math.max(top, bottom) * srcHeight / vHeight);
		int w = r - l;
		int h = b - t;
		w = w > srcWidth - l ? srcWidth - l : w;
		h = h > srcHeight - t ? srcHeight - t : h;
		return Bitmap.createBitmap(mSrcBitmap, l, t, w, h);
	}

	/**
	 * rect is read as where the image is drawn in view pixels; box coordinates are taken relative
	 * to its top-left and divided by ratio*scaleX to reach source pixels.
	 */
	public Bitmap getCropedBitmap(RectF rect, float scaleX) {
		if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
			return null;
		}
		int srcWidth = mSrcBitmap.getWidth();
		int srcHeight = mSrcBitmap.getHeight();

		float left = outbound[0] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float top = outbound[1] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float right = outbound[2] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float bottom = outbound[3] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;

		left = left < 0 ? 0 : left;
		top = top < 0 ? 0 : top;
		right = right < 0 ? 0 : right;
		bottom = bottom < 0 ? 0 : bottom;

		left = left > vWidth ? vWidth : left;
		top = top > vHeight ? vHeight : top;
		right = right > vWidth ? vWidth : right;
		bottom = bottom > vHeight ? vHeight : bottom;

		int width_scale = (int) (rect.right - rect.left);
		int height_scale = (int) (rect.bottom - rect.top);

		float x = (int) (left - rect.left);
		float y = (int) (top - rect.top);
		float w = (int) (right - rect.left);
		float h = (int) (bottom - rect.top);

		float ratio;
		// Cross-multiplied aspect test: true when the view is relatively taller than the source.
		// The fit ratio then comes from the widths, and only the vertical values are kept inside
		// rect.
		if (vHeight * srcWidth > vWidth * srcHeight) {
			ratio = (vWidth / (float) srcWidth);

			if (y < 0) {
				y = 0;
			}
			if (h > height_scale) {
				h = height_scale;
			}
		} else if (vHeight * srcWidth < vWidth * srcHeight) {
			ratio = (vHeight / (float) srcHeight);

			if (x < 0) {
				x = 0;
			}

			if (w > width_scale) {
				w = width_scale;
			}
		} else {
			ratio = (vHeight / (float) srcHeight);
		}

		int l = (int) (x / (ratio * scaleX));
		int t = (int) (y / (ratio * scaleX));
		w = (w - x) / (ratio * scaleX);
		h = (h - y) / (ratio * scaleX);

		return Bitmap.createBitmap(mSrcBitmap, l, t, (int) w, (int) h);
	}

	public Bitmap getCropedBitmapCenterCrop() {
		if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
			return null;
		}
		int srcWidth = mSrcBitmap.getWidth();
		int srcHeight = mSrcBitmap.getHeight();

		float left = outbound[0] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float top = outbound[1] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float right = outbound[2] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float bottom = outbound[3] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;

		left = left < 0 ? 0 : left;
		top = top < 0 ? 0 : top;
		right = right < 0 ? 0 : right;
		bottom = bottom < 0 ? 0 : bottom;

		left = left > vWidth ? vWidth : left;
		top = top > vHeight ? vHeight : top;
		right = right > vWidth ? vWidth : right;
		bottom = bottom > vHeight ? vHeight : bottom;

		int l = 0;
		int t = 0;

		int srcSize = 0;
		float rate;
		// View relatively taller: the source height fills the view and the sides overflow. With an
		// 800x600 source and a 300x400 view, rate = 1.5 and l = 400 - 300*1.5/2 = 175.
		if (vHeight * srcWidth > vWidth * srcHeight) {
			// center crop
			srcSize = srcHeight;
			l = (int) (srcWidth / 2 - vWidth * (srcHeight / (float) vHeight)
					/ 2);
			t = 0;
			rate = srcSize / (float) vHeight;
		} else if (vHeight * srcWidth < vWidth * srcHeight) {
			// center crop
			srcSize = srcWidth;
			l = 0;
			t = (int) (srcHeight / 2 - vHeight * (srcWidth / (float) vWidth)
					/ 2);
			rate = srcSize / (float) vWidth;
		} else {
			srcSize = srcHeight;
			t = 0;
			l = 0;
			rate = srcSize / (float) vHeight;
		}

		// Widened box in view pixels times rate, shifted by the hidden margin l or t, gives the
		// source region.
		int w = (int) ((right - left) * rate);
		int h = (int) ((bottom - top) * rate);
		int l2 = (int) (left * rate + l);
		int t2 = (int) (top * rate + t);

		return Bitmap.createBitmap(mSrcBitmap, l2, t2, w, h);
	}

    public Bitmap getCropedBitmapFitCenter() {
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return null;
        }
        int srcWidth = mSrcBitmap.getWidth();
        int srcHeight = mSrcBitmap.getHeight();

        float left = outbound[0] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
        float top = outbound[1] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
        float right = outbound[2] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;
        float bottom = outbound[3] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;

        left = left < 0 ? 0 : left;
        top = top < 0 ? 0 : top;
        right = right < 0 ? 0 : right;
        bottom = bottom < 0 ? 0 : bottom;

        left = left > vWidth ? vWidth : left;
        top = top > vHeight ? vHeight : top;
        right = right > vWidth ? vWidth : right;
        bottom = bottom > vHeight ? vHeight : bottom;

        int l = 0;
        int t = 0;

        int srcSize = 0;
        float rate;
        // Opposite of center crop: a relatively taller view fits the source width, leaving bands
        // above and below. With an 800x600 source and a 400x400 view, rate = 2 and t = 300 - 400 =
        // -100, so view y = 50 maps to source y = 0.
        if (vHeight * srcWidth > vWidth * srcHeight) {
            srcSize = srcWidth;
            l = 0;
            t = (int) (srcHeight / 2 - vHeight * (srcWidth / (float) vWidth)
                    / 2);
            rate = srcSize / (float) vWidth;
        } else if (vHeight * srcWidth < vWidth * srcHeight) {
            srcSize = srcHeight;
            l = (int) (srcWidth / 2 - vWidth * (srcHeight / (float) vHeight)
                    / 2);
            t = 0;
            rate = srcSize / (float) vHeight;
        } else {
            srcSize = srcHeight;
            t = 0;
            l = 0;
            rate = srcSize / (float) vHeight;
        }

        int w = (int) ((right - left) * rate);
        int h = (int) ((bottom - top) * rate);
        int l2 = (int) (left * rate + l);
        int t2 = (int) (top * rate + t);

        // A box that lies wholly outside the image in the letterbox has nothing to crop.
        if (l2 + w <= 0 || t2 + h <= 0 || l2 >= srcWidth || t2 >= srcHeight) {
            return null;
        }

        // Trims the parts of the box lying in the bands so the region stays inside the source.
        if (l2 < 0) {
            w += l2;
            l2 = 0;
        }
        if (t2 < 0) {
            h += t2;
            t2 = 0;
        }
        if (l2 + w > srcWidth) {
            w = srcWidth - l2;
        }
        if (t2 + h > srcHeight) {
            h = srcHeight - t2;
        }

        return Bitmap.createBitmap(mSrcBitmap, l2, t2, w, h);
    }

	/**
	 * Crops the overlay itself in view pixels. Left and top are floored at 0, and width and height
	 * are limited to the bitmap edges.
	 */
	public Bitmap getCroppedMaskBitmap() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return null;
		}
		int srcWidth = mBitmap.getWidth();
		int srcHeight = mBitmap.getHeight();

		float left = outbound[0] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float top = outbound[1] - mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float right = outbound[2] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;
		float bottom = outbound[3] + mLineWidth * EXTEND_LINE_WIDTH_RATIO;

		int l = (int) (left < 0 ? 0 : left);
		int t = (int) (top < 0 ? 0 : top);
		int w = (int) Math.abs(right - Math.max(left, 0));
		int h = (int) Math.abs(bottom - Math.max(top, 0));
		w = w > srcWidth - l ? srcWidth - l : w;
		h = h > srcHeight - t ? srcHeight - t : h;
		return Bitmap.createBitmap(mBitmap, l, t, w, h);
	}

	public byte[] getCopperedMaskByte(int width, int height) {
		Bitmap b = getCroppedMaskBitmap();
		if (b == null) {
			return null;
		}
		// The unscaled crop is recycled only when scaling made a new bitmap, since
		// createScaledBitmap may return its input.
		Bitmap b2 = Bitmap.createScaledBitmap(b, width, height, true);
		if (b != b2) {
			b.recycle();
		}
		byte[] mask = new byte[width * height];
		int[] pixels = ImageUtils.getPixels(b2, true);
		// One byte per output pixel: 0xff where the scaled mask pixel is fully zero, which marks a
		// wiped area; 0 everywhere else.
		for (int i = 0; i < mask.length; i++) {
			if (pixels[i] == 0) {// 透明位置
				mask[i] = (byte) 0xff;
			} else {
				mask[i] = 0;
			}
		}
		return mask;
	}

	public Bitmap getCroppedBitmapWithMask() {
		Bitmap b = getCropedBitmap();
		Bitmap mask = getCroppedMaskBitmap();
		if (b != null) {
			if (mask != null) {
				int w = b.getWidth();
				int h = b.getHeight();
				// Scales the mask crop to the source crop's size so the pixel arrays line up index
				// by index.
				Bitmap b2 = Bitmap.createScaledBitmap(mask, w, h, true);
				if (mask != b2) {
					mask.recycle();
				}

				int[] pixels = ImageUtils.getPixels(b, true);
				int[] pixels2 = ImageUtils.getPixels(b2, true);
				for (int i = 0, len = pixels.length; i < len; i++) {
					// Where the mask still has alpha, the top alpha bit is cleared, which caps
					// alpha at 127. Wiped pixels are forced fully opaque.
					if ((pixels2[i] & 0xff000000) != 0) {// mask pixel not transparent
						pixels[i] &= 0x7fffffff;
					} else {
						pixels[i] |= 0xff000000;
					}
				}

				b = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			}
		} else {
			// With no source bitmap the mask crop is returned, which may itself be null.
			b = mask;
		}
		return b;
	}

	public void setTouchable(boolean touchable) {
		if (touchable) {
			setOnTouchListener(this);
		} else {
			setOnTouchListener(null);
		}
	}

	public boolean hasTouched() {
		// True once the box spans at least one pixel on either axis. A tap with no movement leaves
		// it false.
		return Math.abs(outbound[2] - outbound[0]) >= TOUCH_TOLERANCE
				|| Math.abs(outbound[3] - outbound[1]) >= TOUCH_TOLERANCE;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the first press inside the view seeds the box. Later presses only grow it
			// through setOutbounds.
			if (isFrist && x >= 0 && x <= getWidth() && y >= 0
					&& y <= getHeight()) {
				outbound[0] = x;
				outbound[1] = y;
				outbound[2] = x;
				outbound[3] = y;
				isFrist = false;
			}
			// Runs before touchStart, so the tolerance check compares against the previous
			// stroke's last point.
			setOutbounds(x, y);
			touchStart(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			setOutbounds(x, y);
			touchMove(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setOutbounds(x, y);
			touchUp();
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Grows the box to include the point, then pins any side the point passed at the view edge. It
	 * skips points within tolerance of mX, mY.
	 */
	private void setOutbounds(float x, float y) {
		if (Math.abs(x - mX) < TOUCH_TOLERANCE
				&& Math.abs(y - mY) < TOUCH_TOLERANCE) {
			return;
		}
		if (x < outbound[0]) {
			outbound[0] = x;
		}
		if (x > outbound[2]) {
			outbound[2] = x;
		}
		if (y < outbound[1]) {
			outbound[1] = y;
		}
		if (y > outbound[3]) {
			outbound[3] = y;
		}

		if (x < 0) {
			outbound[0] = 0;
		}
		if (x > vWidth) {
			outbound[2] = vWidth;
		}
		if (y < 0) {
			outbound[1] = 0;
		}
		if (y > vHeight) {
			outbound[3] = vHeight;
		}
	}

	private void touchStart(float x, float y) {
		if (mOnScrawListener != null) {
			mOnScrawListener.onScrawStarted(this);
		}
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves toward the midpoint of the previous and new points using the previous point
			// as control, so the stroke follows the finger smoothly.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touchUp() {
		// Commits the finished stroke to the overlay, then empties the path so onDraw does not
		// draw it again.
		mPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mLinePaint);
		mPath.reset();
		if (hasTouched() && mOnScrawListener != null) {
			mOnScrawListener.onScrawFinished(this);
		}
	}
	
	private int dip2px(int dip) {
		// Rounds half away from zero. Example: 30 dip at density 1.5 gives (int)(45 + 0.5) = 45.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + (dip >= 0 ? 0.5f : -0.5f));
	}

}
