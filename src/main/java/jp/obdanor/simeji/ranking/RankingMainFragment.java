/*
 * Hosts a three-page pager (kaomoji ranking, emoji ranking, news) with tabs and red point badges.
 * On activity creation it reads the requested page from the activity intent, builds the child
 * fragments and adapter, registers itself as observer for every ranking red point tag and paints
 * the badges. Later changes repaint the badges through notifyRedPointChange. Each resume rereads
 * the intent, jumps the pager to the requested page without animation and clears that page's red
 * point. PageChangeListener shares mCurrentPage, mNeedShowPage and mFromWhereIn with this class.
 */
package jp.obdanor.simeji.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.widget.FragmentAdapter;
import jp.obdanor.simeji.widget.ViewPagerTabs;

public class RankingMainFragment extends Fragment implements
        IRedPointsObserver {
    /**
     * Default passed to getInt when the intent has no requested page; it is then replaced by
     * mCurrentPage.
     */
    public static final int INVALIDATE_POSITION = -1;
    /**
     * Page index to show next; it is written here from the intent and by PageChangeListener on
     * every selection.
     */
    protected int mNeedShowPage;
    private ViewPagerTabs mViewPagerTabs;
    private ViewPager mViewPager;

    /**
     * Created at field initialization, so it exists before initViewPager hands it to the tabs.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    public static final String RANKING_TYPE = "arg_ranking_type";
    public static final String ARG_ACTION_ADD = "arg_action_add";
    public static final String ARG_ACTION_ADD_STROKE = "arg_action_add_stroke";
    public static final String ARG_ACTION_ADD_LOG_OK = "arg_action_add_log_ok";

    public static final String TAG = RankingMainFragment.class.getSimpleName();
    /**
     * These page indices match the order in which initViewPager adds the fragments, and the order
     * of TITLES.
     */
    public static final int PAGE_KAOM0JI = 0;
    public static final int PAGE_EMOJI = 1;
    public static final int PAGE_NEWS = 2;

    public static final String RANKING_WANT_TO_SHOW_PAGE = "sub_tab_page_1";
    /**
     * Entry sources read from the intent's "fromWhere" extra; PageChangeListener picks a count id
     * from them.
     */
    public static final int TYPE_FROM_HOME_ACTIVITY = 0;
    public static final int TYPE_FROM_RANKING_MUSHROOM = 1;
    public static final int TYPE_FROM_CANDIDATE_HOT_NEWS = 2;
    public static final int TYPE_FROM_KAOMOJI_LIKE_VIEW = 3;
    public static final int TYPE_FROM_EMOJI_LIKE_VIEW = 4;
    public static final int TYPE_FROM_KAOMOJI_RANKING_VIEW = 5;
    public static final int TYPE_FROM_EMOJI_RANKING_VIEW = 6;
    public int mCurrentPage = 0;
    /**
     * When the "fromWhere" extra is absent, bundle.getInt returns 0, which equals this
     * home-activity value.
     */
    int mFromWhereIn = TYPE_FROM_HOME_ACTIVITY;

    private List<Fragment> mFragmentList;

    /**
     * One title per page, in page order; the adapter receives them together with mFragmentList.
     */
    private static final int[] TITLES = new int[]{R.string.ranking_tag_kaomoji,
            R.string.ranking_tag_emoji, R.string.ranking_tag_trends};


    public static Intent newIntent(Context context) {
        return new Intent(context.getApplicationContext(),
                FragmentActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters of the root are not resolved against
        // container.
        return inflater.inflate(R.layout.activity_ranking, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        {
            // The requested page must be known before initViewPager, which puts it into the
            // arguments of the matching child fragment.
            Intent intent = getActivity().getIntent();
            if (intent != null) {

                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    mNeedShowPage = bundle.getInt(RANKING_WANT_TO_SHOW_PAGE,
                            INVALIDATE_POSITION);
                    // When the extra is absent, the current page is kept, which is 0 on a new
                    // fragment.
                    if (mNeedShowPage == INVALIDATE_POSITION) {
                        mNeedShowPage = mCurrentPage;
                    }
                }
            }
        }
        initViewPager();
        // One registration per tag, so a change to any ranking red point triggers setupRedpoint.
        for (String redpointTag : ExtProcessRedPointManager.SETTINGS_RANKING_RED_POINTS) {
            ExtProcessRedPointManager.getInstance().registerRedPointObserver(redpointTag, this);
        }
        // Needs initViewPager to have run first, because it writes into mViewPagerTabs.
        setupRedpoint();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {

                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    mNeedShowPage = bundle.getInt(RANKING_WANT_TO_SHOW_PAGE,
                            INVALIDATE_POSITION);
                    if (mNeedShowPage == INVALIDATE_POSITION) {
                        mNeedShowPage = mCurrentPage;
                    }
                    // Unlike onActivityCreated, resume also syncs mCurrentPage and the entry
                    // source from the intent; the same intent is reread each time the fragment
                    // comes back.
                    mCurrentPage = mNeedShowPage;
                    mFromWhereIn = bundle.getInt("fromWhere");
                }
            }
            // Guards a resume that happens before the pager exists.
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mNeedShowPage, false);
            }

            String[] tags = ExtProcessRedPointManager.SETTINGS_RANKING_RED_POINTS;
            // Same red point clearing as in PageChangeListener, applied to the page restored from
            // the intent.
            if (tags != null && mNeedShowPage >= 0 && mNeedShowPage < tags.length) {
                RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(tags[mNeedShowPage]);
                if (data != null && data.reallyShow) {
                    ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, tags[mNeedShowPage], false);
                }
            }
        }
    }

    private void initViewPager() {
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);

        // A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mFragmentList = new ArrayList<Fragment>();
        DicRankingFragment KaomojiFragment = DicRankingFragment
                .newInstance("Kaomoji");
        DicRankingFragment EmojisFragment = DicRankingFragment
                .newInstance("Emoji");
        Fragment HornNewsFragment = HotNewsRankingFragment.newInstance();

        Bundle tempBundle = null;

        // Only the fragment of the requested page gets RANKING_WANT_TO_SHOW_PAGE in its arguments;
        // an index outside the three pages leaves tempBundle null and adds it to none.
        switch (mNeedShowPage) {
            case PAGE_KAOM0JI:
                tempBundle = KaomojiFragment.getArguments();
                break;
            case PAGE_EMOJI:
                tempBundle = EmojisFragment.getArguments();
                break;
            case PAGE_NEWS:
                tempBundle = HornNewsFragment.getArguments();
                break;

            default:
                break;
        }
        // getArguments can be null for a fragment created without arguments; the value is then not
        // stored.
        if (tempBundle != null) {
            tempBundle.putInt(RANKING_WANT_TO_SHOW_PAGE, mNeedShowPage);
        }

        // The order of these adds defines the page indices and must match the PAGE_ constants and
        // TITLES.
        mFragmentList.add(KaomojiFragment);
        mFragmentList.add(EmojisFragment);
        mFragmentList.add(HornNewsFragment);

        FragmentAdapter fa = new FragmentAdapter(getChildFragmentManager(),
                getActivity());
        fa.setData(mFragmentList, TITLES);
        mViewPager.setAdapter(fa);
        mViewPagerTabs = (ViewPagerTabs) getView().findViewById(
                R.id.pager_tabs);
        mViewPagerTabs.init(mViewPager);
        // The listener is attached through the tabs widget, which was bound to the pager just
        // above.
        mViewPagerTabs.setOnPageChangeListener(pageChangeListener);

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // Read here so the page-0 call below sees the intent's entry source.
            mFromWhereIn = bundle.getInt("fromWhere");
        }
        // Runs the page-0 handling once at setup. It may log a count for a kaomoji-ranking entry,
        // and it sets mCurrentPage and mNeedShowPage to 0 until onResume reads the intent again.
        pageChangeListener.onPageSelected(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the child fragment references once the fragment is destroyed.
        if (mFragmentList != null){
            mFragmentList.clear();
            mFragmentList = null;
        }
    }

    @Override
    public void notifyRedPointChange(boolean hasRedPoint) {
        // The flag is ignored; all badges are recomputed from the manager's current data.
        setupRedpoint();
    }

    private void setupRedpoint() {
        for (String redpointTag : ExtProcessRedPointManager.SETTINGS_RANKING_RED_POINTS) {
            RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(redpointTag);
            if (data != null) {
                // Each tag's data carries its own tab index, so a badge is placed by data.index
                // and not by the tag's position in the array.
                mViewPagerTabs.setRedPointAtPosition(data.index, data.reallyShow);
            }
        }
    }

}
