package jp.obdanor.simeji.widget;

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

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Observable;
import java.util.Observer;

/**
 * A bar of tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap selects
 * the page; a tab can carry a red point, and the first tab a premium label.
 */
public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener, Observer {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private final SparseBooleanArray mRedPoints = new SparseBooleanArray();
    private boolean mPremiumLabel;
    /** Whether a tapped tab's page scrolls in (once laid out) or shows at once. */
    protected boolean mSmoothScroll = true;
    private final GradientDrawable mRedPoint = new GradientDrawable();

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        mRedPoint.setShape(GradientDrawable.OVAL);
        mRedPoint.setColor(Color.RED);
        mRedPoint.setSize(size, size);
    }

    public void init(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        buildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setRedPointAtPosition(int position, boolean show) {
        mRedPoints.put(position, show);
        updateTabs();
    }

    public void showPremiumLabel() {
        mPremiumLabel = true;
        updateTabs();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ViewPagerTabsUIEventObject
                && ((ViewPagerTabsUIEventObject) data).getType() == ViewPagerTabsUIEventObject.EventType.PREMIUM_LABEL_OFF) {
            mPremiumLabel = false;
            updateTabs();
        }
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    private void buildTabs() {
        removeAllViews();
        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(false);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSmoothScroll) {
                        mViewPager.setCurrentItem(position);
                    } else {
                        mViewPager.setCurrentItem(position, false);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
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
            CharSequence title = adapter != null ? adapter.getPageTitle(i) : null;
            if (i == 0 && mPremiumLabel) {
                title = title + "\n" + getContext().getString(R.string.tab_premium_label);
            }
            tab.setText(title);
            tab.setSelected(i == current);
            tab.setTextColor(i == current ? 0xFF00897B : 0xFF757575);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, getPageIcon(adapter, i), mRedPoints.get(i) ? mRedPoint : null, null);
        }
    }

    /** The icon above a tab's title; none here. */
    protected Drawable getPageIcon(PagerAdapter adapter, int position) {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter may get its pages after init; the tabs follow its count.
        if (mViewPager != null && getChildCount() != getPageCount()) {
            buildTabs();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
