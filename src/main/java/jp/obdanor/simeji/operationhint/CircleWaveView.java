/*
 * Draws a filled circle with two rings that grow outward from its edge while fading in and out. A
 * worker thread advances ring radius and alpha every 50 ms and asks for a redraw, and onDraw only
 * reads the shared fields. The size comes from a dimension resource when the view is attached, not
 * from layout measurement. Attaching starts the worker, and detaching stops it and resets the
 * rings.
 */
package jp.obdanor.simeji.operationhint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class CircleWaveView extends View implements Runnable {

    private float mWidth;
    private float mHeight;

    /**
     * Stays -1 until init runs, and onDraw draws nothing while it is not positive.
     */
    private float maxRadius = -1;
    private float centerX;
    private float centerY;
    private float floatRadius, floatRadius2;

    private Paint mWavePaint, mWavePaint2,mSolidPaint;
    private Context mContext;
    private int mAlpha,mAlpha2;
    /**
     * Volatile because the main thread sets these and the worker thread reads them.
     */
    private volatile boolean started = false;
    private volatile boolean startCircle2;
    private volatile Thread mWorker;

    private int waveColor = Color.argb(200, 255, 255, 255);
    private int circleColor = Color.argb(150, 33, 150, 243);

    /**
     * The real step is computed in init from the radius.
     */
    private int alphaStep = 0;
    private int mDataAlpha = alphaStep, mDataAlpha2 = alphaStep;
    private float scaleStep = 4;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mWavePaint = new Paint();
        mWavePaint2 = new Paint();
        mSolidPaint = new Paint();
    }

    /**
     * Width and height read the same dimension, so the drawing area is square and maxRadius is
     * half its side. With an 80 px dimension: maxRadius 40, rings start at 20, num 10, alphaStep =
     * (int)(25.5 * 0.4) = 10.
     */
    private void init() {
        mWidth = mContext.getResources().getDimensionPixelSize(R.dimen.qwerty_space_preview_height);
        mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.qwerty_space_preview_height);
        mWavePaint.setAntiAlias(true);
        mWavePaint.setColor(waveColor);

        mWavePaint2.setAntiAlias(true);
        mWavePaint2.setColor(waveColor);

        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setColor(circleColor);
        centerX = mWidth / 2;
        centerY = mHeight / 2;

        if (mWidth >= mHeight) {
            maxRadius = mHeight / 2;
        } else {
            maxRadius = mWidth / 2;
        }
        floatRadius = maxRadius / 2;

        float num = (maxRadius / 4);
        alphaStep = (int)(25.5 * (scaleStep / num));
        mDataAlpha2 = mDataAlpha = alphaStep;
        start();
    }

    /**
     * The started guard keeps a second attach from spawning a second worker while one is running.
     */
    private void start() {
        if (!started) {
            started = true;
            mWorker = new Thread(this);
            mWorker.start();
        }
    }

    /**
     * Only clears started; the worker sees this at its next loop check and exits. The reset puts
     * both rings back at the inner radius for the next start.
     */
    private void stop() {
        started =false;
        startCircle2 = false;
        floatRadius = floatRadius2 = maxRadius / 2;
        mAlpha2 = mAlpha = 0;
        mDataAlpha = mDataAlpha2 = alphaStep;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= 0) {
            return;
        }

        mWavePaint.setAlpha(mAlpha);
        canvas.drawCircle(centerX, centerY, floatRadius, mWavePaint);

        mWavePaint2.setAlpha(mAlpha2);
        canvas.drawCircle(centerX, centerY, floatRadius2, mWavePaint2);

        // The solid circle has the rings' starting radius, so the rings appear to leave its edge.
        canvas.drawCircle(centerX, centerY, maxRadius / 2, mSolidPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    public void run() {
        // Also exits when mWorker points to a newer thread, so only the latest worker animates.
        while (started && mWorker == Thread.currentThread()) {
            floatRadius += scaleStep;
            mAlpha += mDataAlpha;
            // Alpha rises past 25, then the step turns negative to fade out, and the first peak
            // also starts the second ring. With radius 40 and step 10, one cycle goes alpha 10,
            // 20, 30, 20, 10 as the radius grows from 24 to 40. At 44 the radius resets to 20 and
            // alpha to 0.
            if (mAlpha >= 25) {
                startCircle2 = true;
                mDataAlpha = -alphaStep;
            }
            if (floatRadius > maxRadius) {
                floatRadius = maxRadius / 2;
                mAlpha = 0;
                mDataAlpha = alphaStep;
            }
            // Fading can overshoot below zero, so alpha is clamped.
            if (mAlpha < 0) {
                mAlpha = 0;
            }

            if (startCircle2) {
                floatRadius2 += scaleStep;
                mAlpha2 += mDataAlpha2;
                if (mAlpha2 >= 25) {
                    mDataAlpha2 = -alphaStep;
                }
                if (floatRadius2 > maxRadius) {
                    floatRadius2 = maxRadius / 2;
                    mAlpha2 = 0;
                    mDataAlpha2 = alphaStep;
                }
                if (mAlpha2 < 0) {
                    mAlpha2 = 0;
                }
            }

            // Uses postInvalidate because this runs off the main thread.
            postInvalidate();
            try {
                // About 20 updates per second. An interrupt is only printed, and the loop keeps
                // going while started.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
