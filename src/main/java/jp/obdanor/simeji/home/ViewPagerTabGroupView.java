package jp.obdanor.simeji.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import jp.obdanor.simeji.widget.ViewPagerTabs;

/**
 * The home screen's bottom tab bar: one tab per page of the ViewPager, with the title and icon the
 * adapter gives when it is ITabable. Tapping a tab shows its page, the current tab is selected, and
 * a tab can carry a red point.
 */
public class ViewPagerTabGroupView extends ViewPagerTabs {

    /** An adapter that gives each tab a title and an icon. */
    public interface ITabable {
        CharSequence getPageTitle(int position);

        Drawable getPageIcon(int position);
    }

    public ViewPagerTabGroupView(Context context) {
        this(context, null);
    }

    public ViewPagerTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSmoothScroll = false;
    }

    public void setViewPager(ViewPager viewPager) {
        init(viewPager);
    }

    @Override
    protected Drawable getPageIcon(PagerAdapter adapter, int position) {
        return adapter instanceof ITabable ? ((ITabable) adapter).getPageIcon(position) : null;
    }
}
