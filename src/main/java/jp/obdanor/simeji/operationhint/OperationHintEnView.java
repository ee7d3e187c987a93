/*
 * Draws an English-mode tutorial overlay. The area above the keyboard is left unshaded, and the
 * keyboard area is dimmed except for one key cut-out. A hint label is centered in the keyboard
 * area and a skip button sits at the bottom right. The base class calls onDrawAnim once per frame;
 * after painting the static parts it calls drawAnim, which animates a hand over the key center by
 * frame number. setKeyboardHeight must be set before drawing, because both draw methods measure
 * the keyboard area up from the view bottom with it.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class OperationHintEnView extends OperationHintView {
    private Bitmap mFlickNum;
    private Bitmap mFlickTap;
    private float mStringHintWidth;
    private float mStringHintHeight;
    private Paint mTransparentPaint;
    private int mKeyboardHeight;

    public OperationHintEnView(Context context) {
        this(context, null);
    }

    public OperationHintEnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationHintEnView(Context contex, AttributeSet attrs, int defStyle) {
        super(contex, attrs, defStyle);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The finger's X stays at the key's horizontal center for every frame; drawAnim reads
        // mAnimEndX.
        mAnimStartX = mKey.x + (mKey.width >> 1);
        mAnimEndX = mAnimStartX;
        Resources res = mContext.getResources();
        mFlickNum = BitmapFactory.decodeResource(res, R.drawable.guide_point_flick_num);
        mFlickTap = BitmapFactory.decodeResource(res, R.drawable.guide_tap);

        mStringHint = res.getString(R.string.operation_hint_en);

        // init text
        mStringHintWidth = mTextPaint.measureText(mStringHint);
        // Line height from ascent to descent; it also serves as the padding unit for the label
        // background and the skip button.
        mStringHintHeight = mTextPaint.descent() - mTextPaint.ascent();
        mTransparentPaint = new Paint();
        // Alpha 0, so the rect drawn with this paint over the area above the keyboard adds no
        // visible color.
        mTransparentPaint.setARGB(0, 255, 255, 255);
    }

    @Override
    protected void onDrawAnim(Canvas canvas) {
        canvas.save();

        // Top of the keyboard area in view coordinates, e.g. a 1200 px view with a 500 px keyboard
        // gives 700.
        int height = getHeight() - mKeyboardHeight;
        if (height > 0) {
            canvas.drawRect(0, 0, getWidth(), height, mTransparentPaint);
        }
        // Three dim rects surround the key: left of it (reaching 2 px into it), right of it, and
        // everything below the key row; the cut-out is placed at the top of the keyboard area with
        // the key's height, and mKey.y is not used.
        canvas.drawRect(0, height, mKey.x + 2, mKey.height + height, mBGPaint);
        canvas.drawRect((mKey.x + mKey.width), height, getWidth(), mKey.height + height,
                mBGPaint);
        canvas.drawRect(0, mKey.height + height, getWidth(), getHeight(), mBGPaint);

        // The label is centered horizontally and vertically in the keyboard area; its background
        // extends one line height left and right and half a line height above and below.
        float left = (getMeasuredWidth() - mStringHintWidth) / 2;
        float top = height + (mKeyboardHeight - mStringHintHeight) / 2;
        float paddingRaidus = mStringHintHeight / 2;

        // draw text background
        mTextBackgroundDrawable.setBounds((int) (left - mStringHintHeight), (int) (top - paddingRaidus),
                (int) (left + mStringHintWidth + mStringHintHeight), (int) (top + mStringHintHeight + paddingRaidus));
        mTextBackgroundDrawable.draw(canvas);

        // draw text
        canvas.drawText(mStringHint, left, (height + mKeyboardHeight / 2 + mStringHintHeight / 2 - mTextPaint.descent()), mTextPaint);

        // draw skip
        float skipLeft = getMeasuredWidth() - mSkipHintWidth - 2 * mStringHintHeight - mSkipMarginRightAndBottom;
        // The skip button sits in the bottom-right corner inside the margin, padded by one line
        // height on each side horizontally and half a line height vertically.
        float skipTop = getHeight() - mSkipHintHeight - 2 * paddingRaidus - mSkipMarginRightAndBottom;
        mSkipDrawable.setBounds((int) skipLeft, (int) skipTop, (int) (skipLeft + mSkipHintWidth + 2 * mStringHintHeight),
                (int) (skipTop + mSkipHintHeight + 2 * paddingRaidus));
        mSkipDrawable.draw(canvas);
        // The base touch handler hit-tests this rect, so it is refreshed from the bounds actually
        // drawn.
        mSkipButtonRect.set(mSkipDrawable.getBounds());
        canvas.drawText(mSkipHint, skipLeft + mStringHintHeight, skipTop + paddingRaidus - mSkipTextPaint.ascent(), mSkipTextPaint);
        canvas.restore();

        drawAnim(canvas);
    }

    private void drawAnim(Canvas canvas) {
        canvas.save();
        int height = getHeight() - mKeyboardHeight;
        mCurrentFingerX = mAnimEndX;
        // Frames 0-4 lower the finger toward the key center from a quarter of the flick bitmap's
        // height above it; with an 80 px bitmap, frame 0 is 20 px above and frame 4 is 20*1/5 = 4
        // px above.
        if (mCurrentFrame >= 0 && mCurrentFrame < 5) {
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 2) * (5 - mCurrentFrame) / 5;
        } else if (mCurrentFrame >= 5 && mCurrentFrame < 15) {
            // tap
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 1) * (mCurrentFrame - 5) / 20;

            // Frames 5-14 raise the finger by (h/2)*(frame-5)/20 and show the tap mark at it;
            // multiplying before dividing keeps integer precision, e.g. h=80 at frame 10 gives
            // 40*5/20 = 10 px.
            canvas.drawBitmap(mFlickTap, mCurrentFingerX - (mFlickTap.getWidth() >> 1), mCurrentFingerY - (mFlickTap.getHeight() >> 1),
                    null);
        } else if (mCurrentFrame >= 15 && mCurrentFrame < 25) {
            // Frames 15-24 continue the same rise (38 px at frame 24 for h=80) while showing the
            // flick bitmap centered on the finger.
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 1) * (mCurrentFrame - 5) / 20;
            canvas.drawBitmap(mFlickNum, mCurrentFingerX - (mFlickNum.getWidth() >> 1), mCurrentFingerY - (mFlickNum.getHeight() >> 1),
                    null);
        } else if (mCurrentFrame >= 25 && mCurrentFrame < 30) {
            // Frames 25-49 repeat the lower, tap and flick phases, using 30 as the base frame.
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 2) * (30 - mCurrentFrame) / 5;
        } else if (mCurrentFrame >= 30 && mCurrentFrame < 40) {
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 1) * (mCurrentFrame - 30) / 20;

            canvas.drawBitmap(mFlickTap, mCurrentFingerX - (mFlickTap.getWidth() >> 1), mCurrentFingerY - (mFlickTap.getHeight() >> 1),
                    null);

        } else if (mCurrentFrame >= 40 && mCurrentFrame < 50) {
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 1) * (mCurrentFrame - 30) / 20;
            canvas.drawBitmap(mFlickNum, mCurrentFingerX - (mFlickNum.getWidth() >> 1), mCurrentFingerY - (mFlickNum.getHeight() >> 1),
                    null);
        } else if (mCurrentFrame >= 50) {
            // From frame 50 the pose is held, with the flick bitmap's bottom at the key center,
            // until the base class's frame limit ends the animation.
            mCurrentFingerY = height + (mKey.height >> 1) - (mFlickNum.getHeight() >> 1);
            canvas.drawBitmap(mFlickNum, mCurrentFingerX - (mFlickNum.getWidth() >> 1), height + (mKey.height >> 1) - mFlickNum.getHeight(), null);
        }
        // The hand is drawn with its top-left corner at the computed point, not centered on it.
        canvas.drawBitmap(mFinger, mCurrentFingerX, mCurrentFingerY, null);
        canvas.restore();
    }

    /**
     * Pixel height that both draw methods subtract from the view height; while it is 0 the
     * keyboard area starts at the bottom edge.
     */
    void setKeyboardHeight(int height) {
        mKeyboardHeight = height;
    }
}
