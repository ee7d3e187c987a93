/*
 * Builds a four-page swipeable skin gallery with tabs titled in page order: recommended, my skins,
 * more and collaboration. The root view is inflated once and kept, so later view creations return
 * the same hierarchy, pager and child fragments. Tab badges come from a shared red-point manager.
 * This fragment registers as their observer, draws the badges on the tabs, and clears a page's
 * badge when that page is selected or reopened. onResume picks the page to show from the host
 * activity's intent extra and falls back to the last selected page.
 */
package jp.obdanor.simeji.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.FragmentAdapter;
import jp.obdanor.simeji.widget.ViewPagerTabs;
import jp.obdanor.simeji.widget.ViewPagerTabsObservable;

/**
 * Implements the red-point observer so that any badge change redraws the skin-page badges on the
 * tabs.
 */
public class SkinStoreGalleryFragment extends SkinStoreFragment implements
    IRedPointsObserver {

  public static final String TAB_RECOMMEND = "Recommend";
  public static final String TAB_COLABOS = "Collaba";
  public static final String TAB_MORE = "More";
  /**
   * Intent extra read in onResume that holds the page index to open; when it is absent, the
   * current page is kept.
   */
  public static final String SKIN_WANT_TO_SHOW_PAGE = "sub_tab_page_0";

  /**
   * Cached root view. Because it is reused across view recreations, the pager and its child
   * fragments are built only once.
   */
  private View mViewRoot;
  private Fragment mRecommendFragment;
  private SkinStoreMySkinFragment mMyboxFragment;
  private Fragment mMoreFragment;
  private Fragment mCollabosFragment;
  private SkinHomeSubViewPager mViewPager;
  private ViewPagerTabs mViewPagerTabs;
  private String curTag;
  public static final long TIME_LIMIT = 4000;
  public static final long TIME_OUT = 10000;
  /**
   * Tab titles, indexed in the same order as the fragments added to mFragmentList: recommend, my
   * skins, more, collabo.
   */
  private static final int[] TITLES = {R.string.skin_tab_recommend, R.string.skin_tab_myskin,
      R.string.skin_tab_more, R.string.skin_tab_collabo};
  ArrayList<Fragment> mFragmentList = new ArrayList<>();

  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    // Only the first call inflates. Later calls return the kept view, which onDestroyView has
    // detached from its old parent so it can be attached again.
    if(mViewRoot == null) {
      mViewRoot = inflater.inflate(R.layout.skin_gallery_sub_fragment, container, false);
      initViewPager(mViewRoot);
    }

    return mViewRoot;
  }

  private void initViewPager(View view) {
    mViewPager = (SkinHomeSubViewPager) view.findViewById(R.id.viewpager);
    // Homepage fragments are created lazily with this fragment as host, a tab name and a distinct
    // number 1, 2 or 3.
    if(mRecommendFragment == null) {
      mRecommendFragment = SkinStoreHomepageFragment.newInstance(this, TAB_RECOMMEND, 1);
    }
    if(mMoreFragment == null) {
      mMoreFragment = SkinStoreHomepageFragment.newInstance(this, TAB_MORE, 2);
    }
    if(mCollabosFragment == null) {
      mCollabosFragment = SkinStoreHomepageFragment.newInstance(this, TAB_COLABOS, 3);
    }
    if(mMyboxFragment == null) {
      mMyboxFragment = new SkinStoreMySkinFragment();
    }

    // The add order fixes the page positions: 0 recommend, 1 my skins, 2 more, 3 collabo.
    // onPageSelected and the red-point key lookups both index by these positions.
    mFragmentList.add(mRecommendFragment);
    mFragmentList.add(mMyboxFragment);
    mFragmentList.add(mMoreFragment);
    mFragmentList.add(mCollabosFragment);
    FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), getActivity());
    mViewPager.setAdapter(adapter);
    // A limit of 4 exceeds the three other pages, so every page stays alive off screen and
    // switching tabs does not recreate child fragments.
    mViewPager.setOffscreenPageLimit(4);
    adapter.setData(mFragmentList, TITLES);
    mViewPagerTabs = (ViewPagerTabs)view.findViewById(R.id.pager_tabs);
    mViewPagerTabs.init(mViewPager);
    mViewPagerTabs.setOnPageChangeListener(pageChangeListener);
    // Only the first tabs widget is added to the shared observable; while an observer is already
    // present, later instances are not registered.
    if(ViewPagerTabsObservable.sInstance.countObservers() == 0) {
      ViewPagerTabsObservable.sInstance.addObserver(mViewPagerTabs);
    }
    // Must run after mViewPagerTabs is assigned, because it draws the badges on it.
    setupRedpoint();
  }

  /**
   * For each skin-page key that has stored data, registers this fragment as observer for that
   * badge id and shows or hides the badge at data.index according to reallyShow; keys without data
   * are skipped. It runs again on every change notification.
   */
  private void setupRedpoint() {
    ExtProcessRedPointManager redPointManager = ExtProcessRedPointManager.getInstance();
    String[] skinRedPointKeys = ExtProcessRedPointManager.SETTINGS_SKIN_PAGE_RED_POINTS;
    RedPointData data;
    for(int i = 0; i < skinRedPointKeys.length; i++) {
      data = redPointManager.getRedPointData(skinRedPointKeys[i]);
      if(data != null) {
        redPointManager.registerRedPointObserver(data.id, this);
        mViewPagerTabs.setRedPointAtPosition(data.index, data.reallyShow);
      }
    }
  }

  @Override
  protected boolean useTopBar() {
    // Returns false so the gallery shows no top bar of its own; the main fragment that hosts it
    // returns true.
    return false;
  }

  @Override
  protected void onCreateViewFinished(View view) {
    super.onCreateViewFinished(view);
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * mCurrentPage is the last page the user selected, and mNeedShowPage is the page onResume moves
   * to. Both start at 1, the my skins page.
   */
  int mCurrentPage = 1;
  int mNeedShowPage = 1;
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
      // Each page sends its own usage counts. Selecting page 1 also stores false for the my box
      // tab category flag.
      switch (position){
        case 0:
          UserLogIntent.sendUserLogItentByBroadcast(App.instance, 673);
          UserLog.addCount(App.instance, 1121);
          break;
        case 1:
          SimejiPreference.saveBooleanInMulti(getContext(), "key_v8.7_my_box_tab_category", false);
          UserLog.addCount(App.instance, 1122);
          break;
        case 2:
          UserLogIntent.sendUserLogItentByBroadcast(App.instance, 674);
          UserLog.addCount(App.instance, 1123);
          break;
        case 3:
          UserLogIntent.sendUserLogItentByBroadcast(App.instance, 675);
          UserLog.addCount(App.instance, 1124);
          break;
      }
      // Both fields are updated, so a later onResume without the intent extra stays on this page.
      mCurrentPage = position;
      mNeedShowPage = position;
      // A homepage-type page gets onResume called each time it becomes the selected page; the my
      // skins page is not of that type and is skipped.
      if(mFragmentList.get(mCurrentPage) instanceof SkinStoreHomepageFragment) {
        ((SkinStoreHomepageFragment)mFragmentList.get(mCurrentPage)).onResume();
      }

      //点击后消除小红点
      String[] skinRedPointKeys = ExtProcessRedPointManager.SETTINGS_SKIN_PAGE_RED_POINTS;
      // Pages without a matching key leave badges untouched. A badge that is currently shown is
      // saved as hidden.
      if(skinRedPointKeys != null && mNeedShowPage >= 0 && mNeedShowPage < skinRedPointKeys.length) {
        RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(skinRedPointKeys[mNeedShowPage]);
        if(data != null && data.reallyShow) {
          ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, skinRedPointKeys[mNeedShowPage], false);
        }
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
  };

  public static final String ACTION_DOWNLOAD_OVER = "skin_data_downloaded";
  /**
   * Default for the page extra, marking an intent that does not carry it.
   */
  public static final int INVALIDATE_POSITION = -1;

  @Override
  public void onResume() {
    super.onResume();
    if(getActivity() != null){
      Intent intent = getActivity().getIntent();
      if(intent != null){
        // Example: an intent carrying 2 opens the more page. With no extra the value is -1, and
        // the last selected page is kept.
        mNeedShowPage = intent.getIntExtra(SKIN_WANT_TO_SHOW_PAGE, INVALIDATE_POSITION);
        if(mNeedShowPage == INVALIDATE_POSITION){
          mNeedShowPage = mCurrentPage;
        }
      }
    }

    if(mViewPagerTabs != null) {
      CloudServiceSkinManager.showPremiumSubtitle(mViewPagerTabs);
    }

    if(mViewPager != null){
      mViewPager.setCurrentItem(mNeedShowPage);

      String[] skinRedPointKeys = ExtProcessRedPointManager.SETTINGS_SKIN_PAGE_RED_POINTS;
      if(skinRedPointKeys != null && mNeedShowPage >= 0 && mNeedShowPage < skinRedPointKeys.length) {
        RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(skinRedPointKeys[mNeedShowPage]);
        // Unlike onPageSelected, this also clears a badge that can show but is not yet shown, and
        // only while the host activity is on tab 0. The host must be a HomeActivity for the cast
        // to succeed.
        if(getActivity() != null && data != null && (data.reallyShow || data.canShow) && ((HomeActivity) getActivity()).getTab() == 0) {
          ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, skinRedPointKeys[mNeedShowPage], false);
        }
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the kept root from its parent so the next onCreateContentView can place it into a
    // new container.
    if(mViewRoot != null) {
      ((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
    }
    if (!getActivity().isFinishing()) {
      Fragment fragment =  getChildFragmentManager().findFragmentByTag(curTag);
      if(fragment != null) {
        fragment.onDestroyView();
      }
    }
  }

  @Override
  public void notifyRedPointChange(boolean show) {
    setupRedpoint();
  }
}
