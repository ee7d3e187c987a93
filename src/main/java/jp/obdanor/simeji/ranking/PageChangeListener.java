/*
 * Reacts to page selection in the ranking pager owned by a RankingMainFragment. It adds a usage
 * count chosen from the selected page and the fragment's mFromWhereIn entry source, then writes
 * the selected index into the fragment's mCurrentPage and mNeedShowPage. If that page's red point
 * is showing, it clears it. It reads and writes the fragment's package-private fields directly, so
 * it must be built with the fragment it serves; the scroll and scroll-state callbacks are left
 * empty.
 */
package jp.obdanor.simeji.ranking;

import android.support.v4.view.ViewPager;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Every callback reads and writes this fragment's state, so the listener holds it for its
     * whole life.
     */
    final RankingMainFragment fragment;
    PageChangeListener(RankingMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position,
                               float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skips all work when the fragment is detached, including the page-field updates, because
        // the count calls need its activity.
        if (fragment.getActivity() != null) {
            // Only the first two pages log counts; any other index, such as PAGE_NEWS, goes
            // straight to the shared state update below.
            switch (position) {
                case RankingMainFragment.PAGE_KAOM0JI:
                    // On the first page only an entry from the kaomoji ranking view logs a count;
                    // other sources log nothing.
                    switch (fragment.mFromWhereIn) {
                        case RankingMainFragment.TYPE_FROM_KAOMOJI_RANKING_VIEW:
                            UserLog.addCount(fragment.getActivity(), 2259);
                            break;
                        default:
                            break;
                    }
                    break;
                case RankingMainFragment.PAGE_EMOJI:


                    // Each listed entry source maps to its own count id; sources not listed log
                    // nothing.
                    switch (fragment.mFromWhereIn) {
                        case RankingMainFragment.TYPE_FROM_RANKING_MUSHROOM:
                            UserLog.addCount(fragment.getActivity(), 1142);
                            break;
                        case RankingMainFragment.TYPE_FROM_CANDIDATE_HOT_NEWS:
                            UserLog.addCount(fragment.getActivity(),
                                    1145);

                            Logging.D(RankingMainFragment.TAG
                                    , "TYPE_FROM_CANDIDATE_HOT_NEWS:PAGE_EMOJI");
                            break;
                        case RankingMainFragment.TYPE_FROM_KAOMOJI_LIKE_VIEW:
                            UserLog.addCount(fragment.getActivity(), 1144);
                            break;
                        case RankingMainFragment.TYPE_FROM_EMOJI_LIKE_VIEW:
                            UserLog.addCount(fragment.getActivity(), 1143);
                            break;
                        case RankingMainFragment.TYPE_FROM_HOME_ACTIVITY:
                            UserLog.addCount(fragment.getActivity(), 1146);
                            break;
                        case RankingMainFragment.TYPE_FROM_EMOJI_RANKING_VIEW:
                            UserLog.addCount(fragment.getActivity(), 2260);
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
            // Both fields get the same index, so later red point checks and resumes see the page
            // the user is now on.
            fragment.mCurrentPage = position;
            fragment.mNeedShowPage = position;

            String[] tags = ExtProcessRedPointManager.SETTINGS_RANKING_RED_POINTS;
            // The bounds check skips any index outside the tag array; for example, position 2 with
            // a two-entry array would do nothing.
            if (tags != null && fragment.mNeedShowPage >= 0 && fragment.mNeedShowPage < tags.length) {
                RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(tags[fragment.mNeedShowPage]);
                // False is saved only when the point is really shown, so a page that is already
                // cleared causes no write.
                if (data != null && data.reallyShow) {
                    ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, tags[fragment.mNeedShowPage], false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
