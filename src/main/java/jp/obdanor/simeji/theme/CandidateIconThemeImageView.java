/*
 * An ImageView that tints its image with the current theme's candidate icon color, switches to the
 * theme's selected color while selected, and draws an optional badge animation over the image. The
 * normal color is cached in init, so theme changes take effect only after updateTheme.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.framework.animation.IBadgeAnimation;

public class CandidateIconThemeImageView extends ImageView {

    int color;
    private IBadgeAnimation mAnimation;

    public CandidateIconThemeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CandidateIconThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CandidateIconThemeImageView(Context context) {
        super(context);
        init();
    }

    public void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
        ITheme theme = ThemeManager
                .getInstance().getCurTheme();

        if (theme != null) {
            color = theme.getCandidateIconColor(getContext());
            setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            setColorFilter(null);
        }
    }

    /**
     * init puts back the normal tint, so the selected tint is applied again when the view is
     * already selected.
     */
    public void updateTheme() {
        init();

        if (isSelected()) {
            setSelected(true);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        ITheme theme = ThemeManager.getInstance().getCurTheme();
        // With no theme, a selected icon loses its tint; an unselected one keeps the cached color.
        if (selected && theme == null) {
            setColorFilter(null);
        } else if (selected) {
            setColorFilter(theme
                    .getCandidateIconSelectedColor(getContext()),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Passing the same instance again does nothing. A new animation ends the old one before
     * starting, and null simply clears it. postInvalidate allows this call from a non-UI thread.
     */
    public void setBadgeAnimation(IBadgeAnimation animation,int startTime){
        if (mAnimation != animation){
            if (mAnimation != null){
                mAnimation.endAnimation();
            }
            mAnimation = animation;

            if (mAnimation != null) {
                mAnimation.startAnimation(startTime);
            }

            postInvalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badge is drawn after the image so that it appears on top.
        super.onDraw(canvas);
        if (mAnimation != null){
            mAnimation.draw(canvas);
        }
    }

}
