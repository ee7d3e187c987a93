/*
 * Draws one step of a guided hint over the keyboard. It dims everything except one candidate cell
 * and a hole around the key mKey, shows a centred hint string and a skip button, and animates a
 * finger tapping that key. onDrawAnim() paints the static overlay and then calls drawAnim(), which
 * places the finger for the frame counter mCurrentFrame; this class only reads that counter. The
 * keyboard height and candidate sizes must be set through the setters before drawing, because
 * every draw reads them.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class OperationHintArrowView extends OperationHintView {
    
    private int mKeyboardHeight;
    private float mStringHintWidth;
    private float mStringHintHeight;
    
    /**
     * The first cell's height is also the height of the candidate row and the top edge of the
     * keyboard-area dimming; the second cell's width sets where the uncovered gap ends from frame
     * 24 on.
     */
    private int mFirstCandidateViewWidth;
    private int mFirstCandidateViewHeight;
    private int mSecondCandidateViewWidth;
    private int mSecondCandidateViewHeight;
    
    /**
     * Stays 0 in this class, so mAnimStartX equals mAnimEndX.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;

    public OperationHintArrowView(Context context) {
        super(context);
    }
    
    public OperationHintArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationHintArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit() {
        super.onInit();
        
        // Finger travel distance is 50 dp rounded to pixels; for example, density 2.0 gives
        // (int)(100 + 0.5) = 100 px.
        mOffsetY = (int) (mContext.getResources().getDisplayMetrics().density * 50 + 0.5f);
        
        // Key centre; for example, x=100 and width=81 give 100 + 40 = 140.
        mAnimEndX = mKey.x + (mKey.width >> 1);
        mAnimStartX = mAnimEndX + mOffsetX;
        
        Resources res = mContext.getResources();
        mFinger = BitmapFactory.decodeResource(res, R.drawable.guide_hand_left);
        mStringHint = res.getString(R.string.operation_hint_arrow);
        mStringHintWidth = mTextPaint.measureText(mStringHint);
        mStringHintHeight = mTextPaint.descent() - mTextPaint.ascent();
    }

    @Override
    protected void onDrawAnim(Canvas canvas) {
        canvas.save();

        // The keyboard sits at the bottom of the view and key coordinates are relative to its top;
        // for example, 1200 - 700 = 500.
        int keyboardTopY = getHeight() - mKeyboardHeight;
        mAnimEndY = keyboardTopY + mKey.y + (mKey.height >> 1);
        
        int h = mFirstCandidateViewHeight;
        int w = mFirstCandidateViewWidth;
        // Both gaps are measured from the x of the keyboard's first key: the first cell spans w
        // pixels from there, and the second cell spans the next mSecondCandidateViewWidth pixels.
        if (mCurrentFrame < 8) {
            // frames [0, 7]: cover the whole candidate row
            canvas.drawRect(0, 0, getWidth(), h, mBGPaint);
        } else if (mCurrentFrame >= 24) {
            // frames from 24 on: leave the second candidate uncovered
            canvas.drawRect(0, 0, mKeyboard.getKeys().get(0).x + w, h, mBGPaint);
            canvas.drawRect(mKeyboard.getKeys().get(0).x + w + mSecondCandidateViewWidth, 0, getWidth(), h, mBGPaint);
        } else {
            // other frames: leave the first candidate uncovered
            canvas.drawRect(0, 0, mKeyboard.getKeys().get(0).x, h, mBGPaint);
            canvas.drawRect(mKeyboard.getKeys().get(0).x + w, 0, getWidth(), h, mBGPaint);
        }

        // paint surround space for BackgroudDrawable, exception is guide view area
        // 2 is horizontal gap of every key
        canvas.drawRect(0, h, mKey.x + 2, getHeight(), mBGPaint);
        // With the rects to the left, below and right, this frames a clear hole from (mKey.x + 2,
        // top + mKey.y + 2) to the key's right and bottom edges.
        canvas.drawRect(mKey.x + 2, h, mKey.x + mKey.width, mKey.y + keyboardTopY + 2, mBGPaint);
        canvas.drawRect(mKey.x + 2, mKey.y + keyboardTopY + mKey.height, mKey.x + mKey.width, getHeight(), mBGPaint);
        canvas.drawRect(mKey.x + mKey.width, h, getWidth(), getHeight(), mBGPaint);

        // For example, with row height 100, view height 1200 and text height 40, tY = 100 + 580 +
        // 40 = 720, and the box spans 700..780 vertically; horizontal padding is two text heights.
        float tX = (getMeasuredWidth() - mStringHintWidth) / 2;
        float tY = h + (getMeasuredHeight() - mStringHintHeight) / 2 + mStringHintHeight;
        float paddingV = mStringHintHeight / 2;
        float paddingH = mStringHintHeight * 2;
        mTextBackgroundDrawable.setBounds(
                (int) (tX - paddingH),
                (int) (tY - paddingV),
                (int) (tX + mStringHintWidth + paddingH),
                (int) (tY + mStringHintHeight + paddingV)
                );
        mTextBackgroundDrawable.draw(canvas);
        
        mSkipButtonRect.set(mTextBackgroundDrawable.getBounds());
        // With the same numbers the baseline is 600 + 20 + 40 + 100 - descent = 760 - descent,
        // which is inside the box.
        canvas.drawText(mStringHint, tX, getMeasuredHeight() / 2 + mStringHintHeight / 2 - mTextPaint.descent()
                + mStringHintHeight + h, mTextPaint);
        
        float skipBtnLeft = getMeasuredWidth() - mSkipHintWidth - paddingH - paddingH 
                - mSkipMarginRightAndBottom;
        float skipBtnTop = getHeight() - mSkipHintHeight - paddingV - paddingV 
                - mSkipMarginRightAndBottom;
        mSkipDrawable.setBounds(
                (int) skipBtnLeft, 
                (int) skipBtnTop, 
                (int) (skipBtnLeft + mSkipHintWidth + paddingH + paddingH),
                (int) (skipBtnTop + mSkipHintHeight + paddingV + paddingV)
                );
        mSkipDrawable.draw(canvas);
        mSkipButtonRect.set(mSkipDrawable.getBounds());
        // Baseline is the box top plus the ascent plus paddingV, so the glyph tops sit paddingV
        // below the box top.
        float skipTextHeight = -mSkipTextPaint.ascent() + paddingV;
        canvas.drawText(mSkipHint, skipBtnLeft + paddingH, skipBtnTop + skipTextHeight, mSkipTextPaint);
        canvas.restore();
        
        drawAnim(canvas);
    }
    
    /**
     * The finger's right edge sits at the key centre. Frames 0-7 lower it by mOffsetY onto the
     * key, 8-15 raise it with mPoint1 then mPoint2 drawn on the key, 16-23 lower it again, 24-31
     * repeat the raise with both points, and from 32 on it rests mOffsetY above the key. For
     * example, with an offset of 100, frame 4 gives endY - 100 + 50.
     */
    private void drawAnim(Canvas canvas) {
        canvas.save();
        mAnimEndY = getHeight() - mKeyboardHeight + mKey.y + (mKey.height >> 1);
        
        mCurrentFingerX = mAnimEndX - mFinger.getWidth();
        if (mCurrentFrame >= 0 && mCurrentFrame < 8) {
            mCurrentFingerY = mAnimEndY - mOffsetY + mOffsetY * mCurrentFrame / 8;
        } else if (mCurrentFrame >= 8 && mCurrentFrame < 12) {
            canvas.drawBitmap(mPoint1, mAnimEndX - (mPoint1.getWidth() >> 1), mAnimEndY - (mPoint1.getHeight() >> 1), null);
            mCurrentFingerY = mAnimEndY - mOffsetY * (mCurrentFrame - 8) / 8;
        } else if (mCurrentFrame >= 12 && mCurrentFrame < 16) {
            canvas.drawBitmap(mPoint2, mAnimEndX - (mPoint2.getWidth() >> 1), mAnimEndY - (mPoint2.getHeight() >> 1), null);
            // Uses frame - 8 so the rise continues from frames 8-11 without a jump; for example,
            // with an offset of 100, frame 15 gives endY - 87.
            mCurrentFingerY = mAnimEndY - mOffsetY * (mCurrentFrame - 8) / 8;
        } else if (mCurrentFrame >= 16 && mCurrentFrame < 24) {
            mCurrentFingerY = mAnimEndY - mOffsetY + mOffsetY * (mCurrentFrame - 16) / 8;
        } else if (mCurrentFrame >= 24 && mCurrentFrame < 28) {
            canvas.drawBitmap(mPoint1, mAnimEndX - (mPoint1.getWidth() >> 1), mAnimEndY - (mPoint1.getHeight() >> 1), null);
            mCurrentFingerY = mAnimEndY - mOffsetY * (mCurrentFrame - 24) / 8;
        } else if (mCurrentFrame >= 28 && mCurrentFrame < 32) {
            canvas.drawBitmap(mPoint2, mAnimEndX - (mPoint2.getWidth() >> 1), mAnimEndY - (mPoint2.getHeight() >> 1), null);
            mCurrentFingerY = mAnimEndY - mOffsetY * (mCurrentFrame - 24) / 8;
        } else if (mCurrentFrame >= 32) {
            mCurrentFingerY = mAnimEndY - mOffsetY;
        }
        
        canvas.drawBitmap(mFinger, mCurrentFingerX, mCurrentFingerY, null);
        canvas.restore();
    }
    
    void setKeyboardHeight(int height) {
        mKeyboardHeight = height;
    }
    
    void setFirstCandidateViewWidthAndHeight(int w, int h) {
        mFirstCandidateViewWidth = w;
        mFirstCandidateViewHeight = h;
    }
    
    void setSecondCandidateViewWidthAndHeight(int w, int h) {
        mSecondCandidateViewWidth = w;
        mSecondCandidateViewHeight = h;
    }
}
