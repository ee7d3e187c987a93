/*
 * A ScrollView subclass with three package-visible fields (need starts true, lastX and lastY start
 * at 0); each of its three constructors passes straight to the matching ScrollView constructor.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NewKbdSkinPannelScrollView extends ScrollView {

    boolean need = true;
    int lastX;
    int lastY;

    public NewKbdSkinPannelScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewKbdSkinPannelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewKbdSkinPannelScrollView(Context context) {
        super(context);
    }

}
