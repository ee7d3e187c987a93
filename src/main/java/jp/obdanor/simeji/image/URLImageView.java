/*
 * ImageView that reports to URLDrawable when it starts or stops showing one, so the shared state's
 * display count can reach zero and let its bitmap be recycled.
 */
package jp.obdanor.simeji.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class URLImageView extends ImageView {

    public URLImageView(Context context) {
        super(context);
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        // The previous drawable is read before super replaces it.
        Drawable old = getDrawable();

        super.setImageDrawable(drawable);

        // Counts change only on a real swap, so setting the same drawable again cannot
        // double-count.
        if (drawable != old) {
            if (drawable != null && drawable instanceof URLDrawable) {
                ((URLDrawable)drawable).setBeingUsed(true);
            }
            if (old != null && old instanceof URLDrawable) {
                ((URLDrawable)old).setBeingUsed(false);
            }
        }

        // The replaced URLDrawable is asked to cancel its load.
        if (old != null && old != drawable && old instanceof URLDrawable) {
            ((URLDrawable)old).cancel();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach releases the display count of a drawable still held by the view.
        setImageDrawable(null);
    }
}
