package jp.obdanor.simeji.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text that scrolls sideways, without end, between startScroll and stopScroll.
 */
public class MarqueeTextView extends SimejiMaqueeTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScroll() {
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setIsFocused(true);
        setSelected(true);
    }

    public void stopScroll() {
        setIsFocused(false);
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
