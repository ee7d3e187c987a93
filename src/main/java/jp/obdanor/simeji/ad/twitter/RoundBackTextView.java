/*
 * Text view that draws a rounded outline behind its text. setFrameColor changes the stroke color,
 * which the next draw uses.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.util.DensityUtil;

public class RoundBackTextView extends TextView {

    private RectF mSize = new RectF();

    private Paint mPaint = new Paint();

    /**
     * One dp converted to pixels, so both the stroke and the inset scale with screen density.
     */
    private int mStrokeWidth = DensityUtil.dp2px(App.instance, 1.0f);

    private int mBackColor = 0xff6ca2e0;

    public RoundBackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundBackTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint.setColor(mBackColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setFrameColor(int color) {
        mBackColor = color;
        mPaint.setColor(mBackColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is inset by the stroke width so the stroke is not clipped at the edges. For
        // example, width 100 and stroke 3 give left 3 and right 97.
        mSize.set(mStrokeWidth, mStrokeWidth, getWidth() - mStrokeWidth, getHeight() - mStrokeWidth);
        // A corner radius of half the height makes the short ends fully round; for example, height
        // 40 gives radius 20 by integer division.
        canvas.drawRoundRect(mSize, getHeight() / 2, getHeight() / 2, mPaint);
        // The outline is drawn first so the text paints over it.
        super.onDraw(canvas);
    }
}
