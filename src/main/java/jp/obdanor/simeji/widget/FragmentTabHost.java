package jp.obdanor.simeji.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TabWidget;

/**
 * A tab host whose tabs show fragments, with the tab bar at the top or, after setTabBottom(true),
 * below the content.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    private boolean mTabBottom;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before setup. */
    public void setTabBottom(boolean tabBottom) {
        mTabBottom = tabBottom;
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        TabWidget tabWidget = getTabWidget();
        if (mTabBottom && tabWidget != null) {
            ViewGroup parent = (ViewGroup) tabWidget.getParent();
            parent.removeView(tabWidget);
            parent.addView(tabWidget);
        }
    }
}
