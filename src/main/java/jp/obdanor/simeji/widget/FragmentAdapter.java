package jp.obdanor.simeji.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, each titled by a string resource.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private int[] mTitles = new int[0];

    public FragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public void setData(List<? extends Fragment> fragments, int[] titles) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
        mTitles = titles != null ? titles : new int[0];
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTitles.length ? mContext.getString(mTitles[position]) : "";
    }
}
