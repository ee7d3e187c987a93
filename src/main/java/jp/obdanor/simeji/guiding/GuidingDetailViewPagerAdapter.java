/*
 * Supplies a ViewPager with pages from a fixed list of prebuilt views. A view is added to the
 * container when the pager asks for its page and removed when the page is dropped, and the view
 * itself serves as the page key.
 */
package jp.obdanor.simeji.guiding;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidingDetailViewPagerAdapter extends PagerAdapter {

    private List<View> listView;

    public GuidingDetailViewPagerAdapter(List<View> listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return listView != null ? listView.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listView.get(position));
        return listView.get(position);
    }
}
