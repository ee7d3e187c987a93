package jp.obdanor.simeji.media.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop window over it. Dragging inside the window moves
 * it; dragging near its lower right corner resizes it (keeping the aspect ratio when fixed).
 */
public class CropImageView extends View {

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private boolean mFixedAspectRatio;
    private int mAspectX = 1;
    private int mAspectY = 1;
    private float mLastX;
    private float mLastY;
    private boolean mResizing;
    private final float mTouchSlop;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mShadePaint.setColor(0x99000000);
        mTouchSlop = 32 * context.getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        resetCropRect();
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
        }
        resetCropRect();
        invalidate();
    }

    /** The part of the bitmap under the crop window, at the bitmap's resolution. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mImageRect.width() <= 0) {
            return null;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = clamp(Math.round((mCropRect.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((mCropRect.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        int w = clamp(Math.round(mCropRect.width() * scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(mCropRect.height() * scale), 1, mBitmap.getHeight() - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetCropRect();
    }

    private void resetCropRect() {
        if (mImageRect.isEmpty()) {
            return;
        }
        float w = mImageRect.width() * 0.8f;
        float h = mImageRect.height() * 0.8f;
        if (mFixedAspectRatio) {
            if (w * mAspectY > h * mAspectX) {
                w = h * mAspectX / mAspectY;
            } else {
                h = w * mAspectY / mAspectX;
            }
        }
        float cx = mImageRect.centerX();
        float cy = mImageRect.centerY();
        mCropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mResizing = Math.abs(x - mCropRect.right) < mTouchSlop && Math.abs(y - mCropRect.bottom) < mTouchSlop;
                mLastX = x;
                mLastY = y;
                return mResizing || mCropRect.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                if (mResizing) {
                    resize(dx, dy);
                } else {
                    dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
                    dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
                    mCropRect.offset(dx, dy);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void resize(float dx, float dy) {
        float min = mTouchSlop * 2;
        float w = Math.max(min, Math.min(mImageRect.right - mCropRect.left, mCropRect.width() + dx));
        float h = Math.max(min, Math.min(mImageRect.bottom - mCropRect.top, mCropRect.height() + dy));
        if (mFixedAspectRatio) {
            h = w * mAspectY / mAspectX;
            if (mCropRect.top + h > mImageRect.bottom) {
                h = mImageRect.bottom - mCropRect.top;
                w = h * mAspectX / mAspectY;
            }
        }
        mCropRect.right = mCropRect.left + w;
        mCropRect.bottom = mCropRect.top + h;
    }
}
