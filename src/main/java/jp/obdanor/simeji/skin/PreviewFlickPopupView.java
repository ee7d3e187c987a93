/*
 * Paints a preview of the flick popup: up to four key backgrounds laid around a center point, each
 * labelled with one kana character. The backgrounds come either from a theme through setTheme or
 * from a color index through setCurrentColorIndex and getFlickBackground; both overwrite
 * mFlickDrawable, so the later call wins. Callers set the center and box size with setFlickCenter
 * and setFlickSize, and onDraw reads those fields. onMeasure caps any size that is not exact at
 * 1024 px.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.simeji.newsetting.PreferenceUtil;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.SelectedThemeFromExtFile;
import jp.obdanor.simeji.util.DensityUtil;

public class PreviewFlickPopupView extends View {
    /**
     * Slots by placement in onDraw: 0 below the center, 1 left, 2 right, 3 above. A null array
     * draws nothing, and a null slot skips that side.
     */
    private Drawable[] mFlickDrawable;
    /**
     * setCurrentColorIndex treats any negative value, such as this -1, as "no color" and clears
     * the drawables.
     */
    private int colorIndex = -1;
    /**
     * Supplies only the label text color in onDraw; when it is null the text is black.
     */
    private ITheme mTheme;
    /**
     * Long and short edges in px of each side box; both stay 0 until setFlickSize runs, so the
     * boxes get zero-size bounds.
     */
    private int mFlickLong = 0;
    private int mFlickShort = 0;
    /**
     * Center point in view coordinates; every side box is placed relative to it.
     */
    private int mCenterX = 0;
    private int mCenterY = 0;

    public PreviewFlickPopupView(Context context) {
        super(context);
    }

    /**
     * Loads the theme's drawables at once, so the view can draw without a later setter call.
     */
    public PreviewFlickPopupView(Context context, ITheme theme) {
        super(context);
        setTheme(theme);
    }

    public PreviewFlickPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewFlickPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Replaces the drawables and the text-color source together. A null theme clears both, so
     * onDraw then draws nothing. Ext-file themes go through their own three-argument overload.
     */
    public void setTheme(ITheme theme) {
        mTheme = theme;
        if (theme == null) {
            mFlickDrawable = null;
        } else {
            if (theme instanceof SelectedThemeFromExtFile) {
                mFlickDrawable = ((SelectedThemeFromExtFile) theme).getFlickBackground(getContext(), false, true);
            } else {
                mFlickDrawable = theme.getFlickBackground(getContext(), false);
            }
        }
    }

    /**
     * Overrides the drawables that setTheme loaded but keeps mTheme, so the label color still
     * comes from the theme. An index past the end of sColors gives four null slots, so nothing is
     * drawn even though the array is non-null.
     */
    public void setCurrentColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        if (colorIndex > -1) {
            mFlickDrawable = getFlickBackground(colorIndex);
        } else {
            mFlickDrawable = null;
        }
    }

    /**
     * Neither this setter nor setFlickSize calls invalidate, so the caller has to trigger a
     * redraw.
     */
    public void setFlickCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;

    }

    public void setFlickSize(int flickLong, int flickShort) {
        mFlickLong = flickLong;
        mFlickShort = flickShort;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: AT_MOST 800 gives 800, AT_MOST 2000 gives 1024, and UNSPECIFIED gives 1024;
        // EXACTLY always uses the given size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //wrap width
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(1024, widthSize);
        } else {
            width = 1024;
        }

        //wrap height
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(1024, heightSize);
        } else {
            height = 1024;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFlickDrawable != null) {
            // Each spacing derives from the box edges with integer division. With short=160 and
            // long=200: paddingShort 40, paddingLong 20, offset 10, otherLong 160 (long/5 is taken
            // first, then times 4), otherShort 40, muti 80.
            int flickPaddingShort = mFlickShort / 4;
            int flickPaddingLong = mFlickShort / 8;
            int flickPaddingOffset = mFlickShort / 16;
            int flickOtherPaddingLong = mFlickLong / 5 * 4;
            int flickOtherPaddingShort = mFlickLong / 5;
            int flickPaddingMuti = mFlickShort / 2;

            Paint textPaint = new Paint();
            if (mTheme != null) {
                textPaint.setColor(mTheme.getFlickKeyTextColor(getContext()));
            }else {
                textPaint.setColor(Color.BLACK);
            }
            // The base text size of 18 is scaled by the screen density.
            textPaint.setTextSize(18 * DensityUtil.density);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            // Half the line height, truncated to int before the halving, is added to label y
            // values so the text sits roughly centered on its target line.
            int flickBaseLine = (int) (fontMetrics.leading + textHeight) / 2;
            // Half the glyph width, which is subtracted from each label x so the character is
            // centered horizontally.
            int textPaddingRight = (int) textPaint.measureText("の");
            textPaddingRight = textPaddingRight / 2;

            if (mFlickDrawable[0] != null) {
                // Each side saves the canvas, translates to the box's top-left, draws, and
                // restores, so translations never build up between sides.
                canvas.save();
                canvas.translate(mCenterX, mCenterY);
                canvas.translate(0, flickPaddingOffset);
                // With center (300,300), short=160, long=200, this box's top-left is (220,350) and
                // it is 160 wide by 200 tall, hanging below the center.
                canvas.translate(0 - flickPaddingMuti, 0 + flickPaddingShort + 0);
                mFlickDrawable[0].setBounds(0, 0, mFlickShort, mFlickLong);
                mFlickDrawable[0].draw(canvas);
                canvas.drawText("の", flickPaddingMuti - textPaddingRight, flickOtherPaddingLong + flickBaseLine - flickPaddingLong, textPaint);
                canvas.restore();
            }

            if (mFlickDrawable[1] != null) {
                canvas.save();
                canvas.translate(mCenterX, mCenterY);
                canvas.translate(0 - flickPaddingOffset, 0);
                // With the same numbers, the top-left is (300-10-200-40, 300-40) = (50,260), a
                // 200×160 box to the left.
                canvas.translate(0 - mFlickLong - flickPaddingShort, 0 - flickPaddingShort);
                mFlickDrawable[1].setBounds(0, 0, mFlickLong, mFlickShort);
                mFlickDrawable[1].draw(canvas);
                canvas.drawText("に", flickOtherPaddingShort - textPaddingRight, flickPaddingMuti + flickBaseLine - flickPaddingLong, textPaint);
                canvas.restore();
            }

            if (mFlickDrawable[3] != null) {
                canvas.save();
                canvas.translate(mCenterX, mCenterY);
                canvas.translate(0, 0 - flickPaddingOffset);
                // With the same numbers, the top-left is (220, 300-10-200+40) = (220,130), a
                // 160×200 box above the center.
                canvas.translate(0 - flickPaddingMuti, 0 - mFlickLong + flickPaddingShort);
                mFlickDrawable[3].setBounds(0, 0, mFlickShort, mFlickLong);
                mFlickDrawable[3].draw(canvas);
                canvas.drawText("ぬ", flickPaddingMuti - textPaddingRight, flickOtherPaddingShort + flickBaseLine, textPaint);
                canvas.restore();
            }

            if (mFlickDrawable[2] != null) {
                canvas.save();
                canvas.translate(mCenterX, mCenterY);
                canvas.translate(flickPaddingOffset, 0);
                // With the same numbers, the top-left is (300+10+40, 260) = (350,260), a 200×160
                // box to the right.
                canvas.translate(0 + flickPaddingShort + 0, 0 - flickPaddingShort);
                mFlickDrawable[2].setBounds(0, 0, mFlickLong, mFlickShort);
                mFlickDrawable[2].draw(canvas);
                canvas.drawText("ね", flickOtherPaddingLong - textPaddingRight, flickPaddingMuti + flickBaseLine - flickPaddingLong, textPaint);
                canvas.restore();
            }
        }
    }

    /**
     * @param color index into PreferenceUtil.sColors
     * @return the four flick backgrounds, left empty when the index is out of range
     */
    public Drawable[] getFlickBackground(int color) {
        Logging.D("DefaultTheme", "getFlickBackground");

        // The array starts with four null slots and is returned as-is when the index is out of
        // range.
        Drawable[] nFlickBackground = new Drawable[4];

        Resources res = getContext().getResources();

        // Only the upper bound is checked here; setCurrentColorIndex passes only indexes above -1.
        if (color >= PreferenceUtil.sColors.length) return nFlickBackground;

        for (int i = 0; i < 4; i++) {
            // Reads the first four resource ids of the chosen row, in the same slot order that
            // onDraw uses.
            nFlickBackground[i] = res.getDrawable(PreferenceUtil.sColors[color][i]);
        }

        return nFlickBackground;
    }

}
