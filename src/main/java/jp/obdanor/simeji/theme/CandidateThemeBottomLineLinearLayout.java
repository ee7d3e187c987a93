/*
 * A LinearLayout that draws a one-pixel line along its bottom edge in the current theme's
 * candidate divider color. The line is drawn after the children, so it lies over them. The color
 * is read once when the view is built, and init needs a non-null current theme. The line is on by
 * default and can be turned off only through the boolean constructor.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CandidateThemeBottomLineLinearLayout extends LinearLayout {

    private Paint paint;
    private boolean drawLine = true;

    public CandidateThemeBottomLineLinearLayout(Context context,
                                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CandidateThemeBottomLineLinearLayout(Context context,
                                                AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CandidateThemeBottomLineLinearLayout(Context context) {
        this(context, true);
    }

    public CandidateThemeBottomLineLinearLayout(Context context,
                                                boolean drawLine) {
        super(context);
        this.drawLine = drawLine;
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setColor(ThemeManager.getInstance().getCurTheme()
                .getCandidateLineDivideLineColor(getContext()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A y of getHeight() - 1 puts the line on the last row of pixels inside the view.
        if (drawLine)
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1,
                    paint);
    }

}
