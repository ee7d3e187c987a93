/*
 * Draws a tutorial overlay for a key on the bottom edge of the view. Everything except that key is
 * dimmed, a hint label is centered in the view and a skip button sits at the bottom right. On each
 * frame, onDrawAnim recomputes the start and end points from the key and view size and paints the
 * static parts. drawAnim then slides a hand onto the key and pulses tap marks under it according
 * to mCurrentFrame.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class OperationHintJa2EnView extends OperationHintView {
    private float mStringHintWidth;
    private float mStringHintHeight;
    /**
     * Never assigned in this class, so it stays 0 and the finger starts directly above its end
     * point.
     */
    private int mOffsetX;
    private int mOffsetY;
    private int mKeyHeight;
    private int mKeyWidth;

    public OperationHintJa2EnView(Context context) {
        this(context, null);
    }

    public OperationHintJa2EnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationHintJa2EnView(Context contex, AttributeSet attrs, int defStyle) {
        super(contex, attrs, defStyle);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mKeyHeight = mKey.height;
        mKeyWidth = mKey.width;
        // 50 dp converted to pixels with rounding: at density 2.0 this is 100 px, how far above
        // the key center the finger starts.
        mOffsetY = (int) (50 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        mStringHint = mContext.getResources().getString(R.string.operation_hint_bottom_left);
        mStringHintWidth = mTextPaint.measureText(mStringHint);
        mStringHintHeight = mTextPaint.descent() - mTextPaint.ascent();
    }

    @Override
    protected void onDrawAnim(Canvas canvas) {
        mAnimEndX = mKey.x + (mKeyWidth >> 1);
        // The key is placed on the bottom row: its center is half a key height above the view
        // bottom, and mKey.y is not used.
        mAnimEndY = getHeight() - (mKeyHeight >> 1);
        mAnimStartX = mAnimEndX + mOffsetX;
        mAnimStartY = mAnimEndY - mOffsetY;

        canvas.save();
        // Three dim rects cover the area left of the key, the key's column above it (reaching 2 px
        // into it) and the area right of it, leaving only the key uncovered.
        canvas.drawRect(0, 0, (mKey.x + 2), getMeasuredHeight(), mBGPaint);
        canvas.drawRect((mKey.x + 2), 0, (mKey.x + mKeyWidth), getMeasuredHeight() - mKeyHeight + 2, mBGPaint);
        canvas.drawRect((mKey.x + mKeyWidth), 0, getMeasuredWidth(), getMeasuredHeight(), mBGPaint);
        float left = (getMeasuredWidth() - mStringHintWidth) / 2;
        float top = (getMeasuredHeight() - mStringHintHeight) / 2;
        float paddingRect = mStringHintHeight / 2;
        // Padding is two line heights left and right and half a line height above and below, for
        // both the label background and the skip button.
        float paddingRaidus = mStringHintHeight * 2;

        // draw text background
        mTextBackgroundDrawable.setBounds((int) (left - paddingRaidus), (int) (top - paddingRect),
                (int) (left + mStringHintWidth + paddingRaidus), (int) (top + mStringHintHeight + paddingRect));
        mTextBackgroundDrawable.draw(canvas);
        mSkipButtonRect.set(mTextBackgroundDrawable.getBounds());

        // draw text
        canvas.drawText(mStringHint, left, getMeasuredHeight() / 2 + mStringHintHeight / 2 - mTextPaint.descent(), mTextPaint);

        // draw skip
        float skipLeft = getMeasuredWidth() - mSkipHintWidth - 2 * paddingRaidus - mSkipMarginRightAndBottom;
        float skipTop = getHeight() - mSkipHintHeight - 2 * paddingRect - mSkipMarginRightAndBottom;
        mSkipDrawable.setBounds((int) skipLeft, (int) skipTop, (int) (skipLeft + mSkipHintWidth + 2 * paddingRaidus),
                (int) (skipTop + mSkipHintHeight + 2 * paddingRect));
        mSkipDrawable.draw(canvas);
        // The base touch handler hit-tests this rect, so it takes the skip button's drawn bounds.
        mSkipButtonRect.set(mSkipDrawable.getBounds());
        canvas.drawText(mSkipHint, skipLeft + paddingRaidus, skipTop + paddingRect - mSkipTextPaint.ascent(), mSkipTextPaint);
        canvas.restore();

        drawAnim(canvas);
    }

    private void drawAnim(Canvas canvas) {
        canvas.save();
        Bitmap mcurPoint = mPoint1;
        mCurrentFingerX = mAnimEndX;
        mCurrentFingerY = mAnimEndY;
        // Frames 0-9 slide the finger linearly to the key with no tap mark; with mOffsetY at 100
        // px, frame 3 puts it 100 - 300/10 = 70 px above the end point.
        if (mCurrentFrame < 10) {
            // OFFSET
            mCurrentFingerX = (mAnimEndX + (mOffsetX - mOffsetX * mCurrentFrame / 10));
            mCurrentFingerY = (mAnimEndY - (mOffsetY - mOffsetY * mCurrentFrame / 10));
            mcurPoint = null;
        } else {
            // From frame 10 the mark grows from mPoint1 to mPoint4 and shrinks back twice, peaking
            // at frames 21 and 39, then holds mPoint1 from frame 46; each frame from 10 on matches
            // exactly one branch.
            if ((mCurrentFrame >= 10 && mCurrentFrame < 15) || (mCurrentFrame >= 28 && mCurrentFrame < 33) || mCurrentFrame >= 46) {
                mcurPoint = mPoint1; // 5
            } else if ((mCurrentFrame >= 15 && mCurrentFrame < 18) || (mCurrentFrame >= 25 && mCurrentFrame < 28)
                    || (mCurrentFrame >= 33) && (mCurrentFrame < 36) || (mCurrentFrame >= 43) && (mCurrentFrame < 46)) {
                mcurPoint = mPoint2;// 3
            } else if ((mCurrentFrame >= 18 && mCurrentFrame < 21) || (mCurrentFrame >= 22 && mCurrentFrame < 25)
                    || (mCurrentFrame >= 36) && (mCurrentFrame < 39) || (mCurrentFrame >= 40) && (mCurrentFrame < 43)) {
                mcurPoint = mPoint3; // 3
            } else if (mCurrentFrame == 21 || mCurrentFrame == 39) {
                mcurPoint = mPoint4; // 1
            }
            // PRESS
            if (mcurPoint != null) {
                // Marks are centered on the key center, while the finger's top-left corner moves
                // to the current finger point.
                int pointLeft = mAnimEndX - (mcurPoint.getWidth() >> 1);
                int pointTop = mAnimEndY - (mcurPoint.getHeight() >> 1);
                canvas.drawBitmap(mcurPoint, pointLeft, pointTop, null);
            }
        }

        // FINGER
        canvas.drawBitmap(mFinger, mCurrentFingerX, mCurrentFingerY, null);
        canvas.restore();
    }
}
