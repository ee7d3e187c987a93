package jp.obdanor.simeji.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of fragments, each titled by a string resource.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private int[] mTitles = new int[0];
    // A fragment keeps its id while it stays in the data, so its pager tag does not change.
    private final Map<Fragment, Long> mIds = new HashMap<Fragment, Long>();
    private long mNextId = 0;

    public FragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public void setData(List<? extends Fragment> fragments, int[] titles) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
        mIds.keySet().retainAll(mFragments);
        for (Fragment f : mFragments) {
            if (!mIds.containsKey(f)) {
                mIds.put(f, mNextId++);
            }
        }
        mTitles = titles != null ? titles : new int[0];
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mIds.get(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mFragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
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
