package jp.obdanor.simeji.imagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The picker's grid; cells are square at its column width.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getColumnWidth() {
        int width = super.getColumnWidth();
        if (width <= 0) {
            int columns = Math.max(getNumColumns(), 1);
            width = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        }
        return Math.max(width, 1);
    }
}
