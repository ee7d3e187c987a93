/*
 * Draws the space-key hint: it dims the keyboard area beside and above the key mKey, shows a hint
 * string and a skip button, and animates a finger that moves onto the key, holds, then swipes left
 * and right across it with expanding ripple circles. onInit() loads resources and calls init() to
 * build the ripple paints. onDrawAnim() paints the static overlay and then drawAnim() handles the
 * frame-dependent finger and ripples. Ripple radii and alphas are fields advanced on each draw, so
 * they change per redraw rather than per frame number.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class OperationHintEnSpaceKeyView extends OperationHintView {

    private int mKeyboardHeight;
    private Paint mWavePaint;
    private Paint mWavePaint2;
    private Paint mTransparentPaint;
    private Paint mSolidPaint;
    /**
     * The 200 alpha is replaced by setAlpha() on each ripple draw; only the white RGB remains.
     */
    private int waveColor = Color.argb(200, 255, 255, 255);
    private int circleColor = Color.argb(150, 33, 150, 243);
    private float mStringHintHeight;
    private float mStringHintWidth;
    private Bitmap mFlickTap;
    private Bitmap mFlickTapW;
    private int mAlpha;
    private int mAlpha2;
    private int mScaleWidth;
    private float floatRadius;
    private float floatRadius2;
    /**
     * Zero until init() computes it, which is why init() also resets mDataAlpha and mDataAlpha2.
     */
    private int alphaStep = 0;
    private int mDataAlpha = alphaStep;
    private int mDataAlpha2 = alphaStep;
    private float scaleStep = 4;
    private float maxRadius = -1;
    private volatile boolean startCircle2; // 创建第二个圆心的时机


    public OperationHintEnSpaceKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OperationHintEnSpaceKeyView(Context context) {
        this(context, null);
    }

    public OperationHintEnSpaceKeyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @Override
    protected void onInit() {
        super.onInit();
        mAnimStartX = mKey.x + (mKey.width >> 1);
        mAnimEndX = mAnimStartX;
        Resources res = mContext.getResources();
        mFlickTap = BitmapFactory.decodeResource(res, R.drawable.space_key_long_click_point);
        mFlickTapW = BitmapFactory.decodeResource(res, R.drawable.space_key_long_click_point_w);
        mStringHint = res.getString(R.string.operation_hint_en_space_key);
        mStringHintWidth = mTextPaint.measureText(mStringHint);
        mStringHintHeight = mTextPaint.descent() - mTextPaint.ascent();


        mTransparentPaint = new Paint();
        mTransparentPaint.setARGB(0, 255, 255, 255);

        init();
    }

    private void init() {
        mWavePaint = new Paint();
        mWavePaint2 = new Paint();
        mSolidPaint = new Paint();
        mScaleWidth = mContext.getResources().getDimensionPixelSize(R.dimen.qwerty_space_preview_height) / 2;
        mWavePaint.setAntiAlias(true);
        mWavePaint.setColor(waveColor);
        mWavePaint2.setAntiAlias(true);
        mWavePaint2.setColor(waveColor);
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setColor(circleColor);
        maxRadius = mScaleWidth / 2f;
        floatRadius = maxRadius / 2f;
        // For example, a 120 px preview height gives mScaleWidth 60, maxRadius 30, floatRadius 15
        // and alphaStep (int)(25.5 * 4 / 7.5) = 13.
        alphaStep = (int) (0xff * 0.1 * (scaleStep / (maxRadius / 4f)));
        mDataAlpha2 = mDataAlpha = alphaStep;
    }

    @Override
    protected void onDrawAnim(Canvas canvas) {
        canvas.save();
        int keyboardTopY = getHeight() - mKeyboardHeight;
        // Runs only when the keyboard is shorter than the view; the fill uses an alpha-0 paint in
        // the default SRC_OVER mode, so the area above the keyboard stays undimmed.
        if (keyboardTopY > 0) {
            canvas.drawRect(0, 0, getWidth(), keyboardTopY, mTransparentPaint);
        }
        // paint surround space for BackgroudDrawable, exception is guide view area
        canvas.drawRect(0, keyboardTopY, mKey.x, getHeight(), mBGPaint);
        // Together these rects dim the keyboard area left of the key, above it in its column, and
        // right of it; the key and the strip below it stay clear.
        canvas.drawRect(mKey.x, keyboardTopY, mKey.x + mKey.width, mKey.y + keyboardTopY, mBGPaint);
        canvas.drawRect(mKey.x + mKey.width, keyboardTopY, getWidth(), getHeight(), mBGPaint);

        float tX = (getMeasuredWidth() - mStringHintWidth) / 2;

        // For example, with keyboard top 500, keyboard height 700, text height 40 and key height
        // 100, tY = 500 + 330 - 100 = 730, and the box spans 710..790 vertically.
        float tY = keyboardTopY + (mKeyboardHeight - mStringHintHeight) / 2 - mKey.height;
        float paddingV = mStringHintHeight / 2;
        float paddingH = mStringHintHeight;
        mTextBackgroundDrawable.setBounds(
                (int) (tX - paddingH),
                (int) (tY - paddingV),
                (int) (tX + mStringHintWidth + paddingH),
                (int) (tY + mStringHintHeight + paddingV)
                );
        mTextBackgroundDrawable.draw(canvas);
        // With the same numbers the baseline is 350 + 500 + 20 - 100 - descent = 770 - descent.
        canvas.drawText(mStringHint, tX, mKeyboardHeight / 2 + keyboardTopY + mStringHintHeight / 2 - mTextPaint.descent()
                - mKey.height, mTextPaint);

        float skipBtnLeft = getMeasuredWidth() - mSkipHintWidth - paddingH - paddingH
                - mSkipMarginRightAndBottom;
        float skipBtnTop = getHeight() - mSkipHintHeight - paddingV - paddingV
                - mSkipMarginRightAndBottom - mKey.height;
        mSkipDrawable.setBounds(
                (int) skipBtnLeft,
                (int) skipBtnTop,
                (int) (skipBtnLeft + mSkipHintWidth + paddingH + paddingH),
                (int) (skipBtnTop + mSkipHintHeight + paddingV + paddingV)
                );
        mSkipDrawable.draw(canvas);
        mSkipButtonRect.set(mSkipDrawable.getBounds());
        float skipTextHeight = -mSkipTextPaint.ascent() + paddingV;
        canvas.drawText(mSkipHint, skipBtnLeft + paddingH, skipBtnTop + skipTextHeight, mSkipTextPaint);

        canvas.restore();

        drawAnim(canvas);
    }

    /**
     * Frames 0-12 move the finger down to about the key centre: at frame 12 it adds mKey.y / 2 to
     * top + (y + height) / 2. Frames 13-20 hold it there, 21-30 slide it to the left edge, 31-50
     * slide it to the right edge, and after 50 it moves back left by half a key width per 10
     * frames; for example, x=200 and width=600 give 350 at frame 25.
     */
    private void drawAnim(Canvas canvas) {

        canvas.save();
        int keyboardTopY = getHeight() - mKeyboardHeight;
        if (mCurrentFrame <= 12) {
            mCurrentFingerX = mKey.x + (mKey.width >> 1);
            mCurrentFingerY = keyboardTopY + (mKey.y + mKey.height) / 2 + (int) ((mKey.y / 2) * (mCurrentFrame / 12f));
        } else if (mCurrentFrame > 12 && mCurrentFrame <= 20) {
            mCurrentFingerX = mKey.x + (mKey.width >> 1);
            mCurrentFingerY = keyboardTopY + mKey.y + (mKey.height >> 1);
        } else if (mCurrentFrame > 20 && mCurrentFrame <= 30) {
            mCurrentFingerX = mKey.x + (mKey.width >> 1) - (int) ((mKey.width >> 1) * (mCurrentFrame - 20) / 10f);
            mCurrentFingerY = keyboardTopY + mKey.y + (mKey.height >> 1);
        } else if (mCurrentFrame > 30 && mCurrentFrame <= 50) {
            mCurrentFingerX = mKey.x + (int) (mKey.width * (mCurrentFrame - 30) / 20f);
            mCurrentFingerY = keyboardTopY + mKey.y + (mKey.height >> 1);
        } else if (mCurrentFrame > 50) {
            mCurrentFingerX = mKey.x + mKey.width - (int) ((mKey.width >> 1) * (mCurrentFrame - 50) / 10f);
            mCurrentFingerY = keyboardTopY + mKey.y + (mKey.height >> 1);
        }

        // After frame 10, each draw grows floatRadius by 4 and moves mAlpha by mDataAlpha.
        // Reaching 25 flips the alpha step to fading and arms the second circle; passing maxRadius
        // restarts at half radius with alpha 0. With maxRadius 30 and alphaStep 13, the radius
        // goes 19, 23, 27 with alpha 13, 26, 13, then 31 resets to 15 and 0.
        if (mCurrentFrame > 10) {
            floatRadius += scaleStep;
            mAlpha += mDataAlpha;
            if (mAlpha >= 25) {
                startCircle2 = true;
                mDataAlpha = -alphaStep;
            }
            if (floatRadius > maxRadius) {
                floatRadius = maxRadius / 2f;
                mAlpha = 0;
                mDataAlpha = alphaStep;
            }
            if (mAlpha < 0) {
                mAlpha = 0;
            }
            // The second circle starts from radius 0 and follows the same rules; startCircle2 is
            // only ever set to true, so once it starts it keeps running.
            if (startCircle2) {
                floatRadius2 += scaleStep;
                mAlpha2 += mDataAlpha2;
                if (mAlpha2 >= 25) {
                    mDataAlpha2 = -alphaStep;
                }
                if (floatRadius2 > maxRadius) {
                    floatRadius2 = maxRadius / 2f;
                    mAlpha2 = 0;
                    mDataAlpha2 = alphaStep;
                }
                if (mAlpha2 < 0) {
                    mAlpha2 = 0;
                }
            }
            mWavePaint.setAlpha(mAlpha);// 设置透明度

            canvas.drawCircle(mCurrentFingerX, mCurrentFingerY, floatRadius, mWavePaint);

            mWavePaint2.setAlpha(mAlpha2);// 设置透明度
            canvas.drawCircle(mCurrentFingerX, mCurrentFingerY, floatRadius2, mWavePaint2);

            // Drawn after both rings, so the solid dot covers their inner part.
            canvas.drawCircle(mCurrentFingerX, mCurrentFingerY, maxRadius / 2f, mSolidPaint);
        }

        canvas.drawBitmap(mFinger, mCurrentFingerX, mCurrentFingerY, null);

        canvas.restore();
    }

    void setKeyboardHeight(int height) {
        mKeyboardHeight = height;
    }
}
