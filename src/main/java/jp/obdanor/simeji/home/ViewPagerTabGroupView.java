package jp.obdanor.simeji.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home screen's bottom tab bar: one tab per page of the ViewPager, with the title and icon the
 * adapter gives when it is ITabable. Tapping a tab shows its page, the current tab is selected, and
 * a tab can carry a red point.
 */
public class ViewPagerTabGroupView extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** An adapter that gives each tab a title and an icon. */
    public interface ITabable {
        CharSequence getPageTitle(int position);

        Drawable getPageIcon(int position);
    }

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mListener;

    private final SparseBooleanArray mRedPoints = new SparseBooleanArray();

    private final GradientDrawable mRedPoint = new GradientDrawable();

    public ViewPagerTabGroupView(Context context) {
        this(context, null);
    }

    public ViewPagerTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        mRedPoint.setShape(GradientDrawable.OVAL);
        mRedPoint.setColor(Color.RED);
        mRedPoint.setSize(size, size);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setRedPointAtPosition(int position, boolean show) {
        mRedPoints.put(position, show);
        updateTabs();
    }

    private void updateTabs() {
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            Drawable icon = null;
            if (adapter instanceof ITabable) {
                tab.setText(((ITabable) adapter).getPageTitle(i));
                icon = ((ITabable) adapter).getPageIcon(i);
            } else if (adapter != null) {
                tab.setText(adapter.getPageTitle(i));
            }
            tab.setSelected(i == current);
            tab.setTextColor(i == current ? 0xFF00897B : 0xFF757575);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, mRedPoints.get(i) ? mRedPoint : null, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
