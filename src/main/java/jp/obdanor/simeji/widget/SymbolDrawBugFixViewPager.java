/*
 * ViewPager that rebuilds its pages each time it is attached to a window, while keeping the page
 * that was current.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SymbolDrawBugFixViewPager extends ViewPager {
    public static final String TAG = SymbolDrawBugFixViewPager.class.getName();

    public SymbolDrawBugFixViewPager(Context context) {
        super(context);
    }

    public SymbolDrawBugFixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read before the adapter swap, since changing the adapter resets ViewPager's current
        // item; restored afterwards without smooth scrolling.
        int previousPosition = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        setAdapter(null);
        setAdapter(adapter);
        setCurrentItem(previousPosition, false);
    }
}
