/*
 * Shows a tabbed stamp screen: a ViewPager with five child fragments and a tab strip that also
 * draws red-point badges. onAttach obtains the shared stamp data provider and registers this
 * fragment as an observer for every stamp red-point key, and onDetach releases the provider.
 * onViewCreated builds the pager and adapter, and refreshData later fills the adapter and jumps to
 * the wanted page. mPosition (the page to show) and mCurrentPage (the page shown) are set from the
 * intent, saved state or tab selection, and mCurrentPage also indexes the red-point key array,
 * whose badge for that tab is cleared when the tab is shown.
 */
package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.BasePagerFragment;
import jp.obdanor.simeji.widget.FragmentAdapter;
import jp.obdanor.simeji.widget.ViewPagerTabs;

public class StampManagerFragment extends BasePagerFragment implements IRedPointsObserver {

    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_ADD_CUSTOM = "extra_add_custom";
    /**
     * Int intent extra read in onResume to choose the opening tab; its absence is reported as
     * INDEX_INVALIDATE (-1).
     */
    public static final String STAMP_WANT_TO_SHOW_PAGE = "sub_tab_page_2";
    /**
     * Bundle key under which onSaveInstanceState stores the pager's current item and
     * onViewStateRestored reads it back.
     */
    public static final String STAMP_CURRENT_PAGE = "stamp_current_page";
    public static final int INDEX_INVALIDATE = -1;

    public static final int REQUEST_MORE = 5;
    /**
     * Order must match the order in which refreshData adds fragments (ours, hot, new, list,
     * local), so index 4 is the local box tab.
     */
    private static final int TITLES[] = new int[]{
            R.string.stamp_category_rise,
            R.string.stamp_category_hot,
            R.string.stamp_category_new,
            R.string.stamp_gallery,
            R.string.stamp_mybox
    };

    private ViewPagerTabs mViewPagerTabs;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;

    private StampDataManager mDataManager;
    private boolean mAddCustom;
    /**
     * Index of the tab last shown; it also indexes
     * ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS, so each bounds check compares it
     * against that array's length.
     */
    int mCurrentPage = 0;

    /**
     * Page to show next, from the intent extra, saved state or the last selected tab.
     */
    int mPosition;

    /**
     * Created once and reused by every refreshData call, so the local box keeps its state across
     * refreshes; onBackPressed delegates to it.
     */
    private StampLocalFragment mLocalFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_stamp_manager, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the release in onDetach under the same key; the null check keeps a re-attach
        // from obtaining the provider twice.
        if (mDataManager == null) {
            mDataManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
        }

        // One registration per stamp red-point key, so a change to any of them calls
        // notifyRedPointChange, which redraws every tab badge.
        for (int i = 0; i < ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS.length; i++) {
            ExtProcessRedPointManager.getInstance().registerRedPointObserver(ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS[i], this);
        }
    }

    @Override
    public void onDetach() {
        // Releases only what onAttach obtained and clears the field so a second onDetach does not
        // release again.
        if (mDataManager != null) {
            GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
            mDataManager = null;
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewPager needs the fragment's view and an activity for the adapter; if it is
        // skipped, the pager fields stay null and later calls check for that.
        if (getActivity() != null) {
            initViewPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // get page index
            mPosition = intent.getIntExtra(STAMP_WANT_TO_SHOW_PAGE, INDEX_INVALIDATE);
            if (mPosition == INDEX_INVALIDATE) {
                mPosition = mCurrentPage;
            }

            mAddCustom = intent.getBooleanExtra(EXTRA_ADD_CUSTOM, false);
        }

        if (mViewPager != null && mViewPagerTabs != null) {
            mViewPager.setCurrentItem(mPosition);
        }

        mCurrentPage = mPosition;

        String[] settingKeys = ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS;
        final int position = mCurrentPage;
        int length = settingKeys.length;
        // The key array may be shorter than the five pages, so tabs with no key get no badge
        // clearing.
        if (position >= 0 && position < length) {
            ExtProcessRedPointManager.getInstance().getRedPointData(settingKeys[position]);
            // Saving false for the current tab's key marks its badge as seen; unlike
            // onPageSelected, this runs whether or not the badge is shown.
            ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, settingKeys[position], false);
        }
    }

    private FixedSpeedScroller mScroller;

    private void initViewPager() {
        mViewPager = (ViewPager) getView().findViewById(R.id.stamp_manager_view_pager);
        mViewPagerTabs = (ViewPagerTabs) getView().findViewById(R.id.stamp_manager_tabs);
        mViewPagerTabs.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs 0 to 3 first ask the local box to leave its special mode, because the user
                // is leaving that tab; tab 4 is the local box itself. Each case sends fixed log
                // event IDs.
                switch (position) {
                    case 0:
                        onBackPressed();
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1199);
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1487);
                        UserLog.addCount(App.instance, 2218);
                        break;
                    case 1:
                        onBackPressed();
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1488);
                        UserLog.addCount(App.instance, 2219);
                        break;
                    case 2:
                        onBackPressed();
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1489);
                        UserLog.addCount(App.instance, 2220);
                        break;
                    case 3:
                        onBackPressed();
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1106);
                        break;
                    case 4:
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1107);
                        break;
                    default:
                        break;
                }

                // Save current position
                mPosition = position;
                mCurrentPage = position;

                String[] settingKeys = ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS;
                final int index = mCurrentPage;
                int length = settingKeys.length;
                if (index >= 0 && index < length) {
                    RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(settingKeys[index]);
                    // Writes only when the badge is actually showing, which avoids a save for tabs
                    // that are already clear.
                    if (data != null && data.reallyShow) {
                        ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, settingKeys[index], false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mAdapter = new FragmentAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mAdapter);
        // The tab strip is bound only after the adapter is set, so it can read the pages from the
        // pager.
        mViewPagerTabs.init(mViewPager);

        // Replace the pager's scroller so page switches use a fixed duration
        try {
            // ViewPager keeps its scroller in a private field, so it is swapped by reflection; if
            // the field is missing or the set fails, the stack trace is printed and the pager
            // keeps its default scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns what backToNormalMode reports; before the first refreshData there is no local
     * fragment and the result is false.
     */
    public boolean onBackPressed() {
        if (mLocalFragment != null) {
            return mLocalFragment.backToNormalMode();
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            outState.putInt(STAMP_CURRENT_PAGE, mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to page 0; this runs before onResume, where an intent extra can still
            // override the restored page.
            mPosition = savedInstanceState.getInt(STAMP_CURRENT_PAGE, 0);
            mCurrentPage = mPosition;
        }
    }

    @Override
    public void refreshData() {
        // The adapter exists only after initViewPager, so a refresh that comes earlier does
        // nothing.
        if (mAdapter != null) {
            List<Fragment> fragments = new ArrayList<Fragment>();
            Fragment ours = StampOursFragment.obtainFragment();
            fragments.add(ours);
            Fragment hot = StampHotFragment.obtainFragment();
            fragments.add(hot);
            Fragment newest = StampNewFragment.obtainFragment();
            fragments.add(newest);
            Fragment all = StampListFragment.obtainFragment();
            fragments.add(all);
            if (mLocalFragment == null) {
                mLocalFragment = StampLocalFragment.obtainFragment(mAddCustom);
            }
            fragments.add(mLocalFragment);
            mAdapter.setData(fragments, TITLES);
            if (mViewPager != null && mViewPagerTabs != null) {
                // Syncs mCurrentPage so that the log count below and the delayed badge clearing
                // apply to the page being shown.
                mCurrentPage = mPosition;
                mViewPager.setCurrentItem(mPosition);
            }
            if (0 == mCurrentPage) {
                UserLog.addCount(App.instance, 2218);
            } else if (1 == mCurrentPage) {
                UserLog.addCount(App.instance, 2219);
            } else if (2 == mCurrentPage) {
                UserLog.addCount(App.instance, 2220);
            }
            // Posted 100 ms later rather than run inline, so the badge is cleared after the
            // adapter and pager have taken the new pages.
            mHandler.postDelayed(mSetRedPoints, 100L);
            setDataLoaded();
        }
    }

    Handler mHandler = new Handler();

    Runnable mSetRedPoints = new Runnable() {
        @Override
        public void run() {
            //set red point status state
            String[] settingKeys = ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS;
            // mCurrentPage is read when the runnable runs, not when it is posted, so a tab change
            // within the 100 ms delay clears the newly selected tab's key.
            final int index = mCurrentPage;
            if (index >= 0 && index < settingKeys.length) {
                ExtProcessRedPointManager.getInstance().getRedPointData(settingKeys[mCurrentPage]);
                ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, settingKeys[mCurrentPage], false);
            }
        }
    };

    @Override
    public void notifyRedPointChange(boolean show) {
        setupRedpoint();
    }

    /**
     * Tab positions come from each record's index field rather than the loop counter, so the order
     * of the key array does not have to match the tab order.
     */
    private void setupRedpoint() {
        final String[] settingKeyList = ExtProcessRedPointManager.SETTINGS_STAMP_RED_POINTS;
        for (int i = 0; i < settingKeyList.length; i++) {
            RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(settingKeyList[i]);
            if (data != null) {
                mViewPagerTabs.setRedPointAtPosition(data.index, data.reallyShow);
            }
        }
    }

    /**
     * Both startScroll overloads replace any requested duration with mDuration (100 ms), so every
     * page change, near or far, animates in the same time under the interpolator passed in.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 100;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

}
