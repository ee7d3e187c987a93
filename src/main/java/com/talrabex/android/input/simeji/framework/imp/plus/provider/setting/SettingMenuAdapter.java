/*
 * Lays out the settings provider's item list as pager pages, each a vertical stack of two
 * horizontal rows of four equally weighted cells wrapped in a ScrollView. Every page is built once
 * in the constructor, which reads the provider's items, settingMain and quickContent, so those
 * must already be set. The pager callbacks then only attach and detach these prebuilt views.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

class SettingMenuAdapter extends PagerAdapter {

    public List<View> mListViews = new ArrayList<View>();

    public SettingMenuAdapter(final SettingProvider settingProvider, Context context) {
        this.settingProvider = settingProvider;
        // each page holds two rows of four items
        int pages = settingProvider.items.size() / (4 * 2) + (settingProvider.items.size() % (4 * 2) == 0 ? 0 : 1);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rowLp.weight = 1.0f;
        rowLp.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLp.weight = 1.0f;
        itemLp.gravity = Gravity.CENTER;

        for (int i = 0; i < pages; i++) {
            // every page
            LinearLayout topLayout = new LinearLayout(context);
            topLayout.setOrientation(LinearLayout.VERTICAL);
            for (int r = 0; r < 2; r++) {
                // every row
                LinearLayout itemLayout = new LinearLayout(context);
                for (int item = 0; item < 4; item++) {
                    // Flat index into items. For example page 1, row 1, cell 2 gives 2 + 4 + 8 =
                    // 14.
                    int position = item + r * 4 + i * 4 * 2;
                    // Cells past the end of the list get an empty View, so the last page keeps the
                    // same 4-column grid spacing.
                    View rowItem = position < settingProvider.items.size() ? settingProvider.items.get(position).getView(null, itemLayout,
                            settingProvider.settingMain, settingProvider.quickContent) : new View(context);
                    itemLayout.addView(rowItem, itemLp);
                }
                topLayout.addView(itemLayout, rowLp);
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(topLayout);
            mListViews.add(scrollView);
        }
    }

    @Override
    public int getCount() {
        // Reports the number of pages built in the constructor, or 0 once the provider's item list
        // is null.
        return settingProvider.items == null ? 0 : mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same prebuilt page that instantiateItem added, so pages are reused rather
        // than recreated when the pager scrolls.
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is returned as the key object, which is what lets isViewFromObject
        // compare by identity.
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    final SettingProvider settingProvider;
}
