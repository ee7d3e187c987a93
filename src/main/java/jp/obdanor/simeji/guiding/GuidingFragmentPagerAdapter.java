/*
 * Backs a FragmentPagerAdapter with a list of fragments passed in by the caller, reporting the
 * list size as the page count and returning the fragment at each position.
 */
package jp.obdanor.simeji.guiding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class GuidingFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mLists;

    public GuidingFragmentPagerAdapter(FragmentManager fm, List<Fragment> lists) {
        super(fm);
        mLists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null instead of indexing into it, while a nonempty list
        // still needs the position to be in range.
        return mLists != null && mLists.size() > 0 ? mLists.get(position) : null;
    }

    @Override
    public int getCount() {
        return mLists != null ? mLists.size() : 0;
    }

}
