/*
 * Builds the swipeable keyword news panel. getContentLayout inflates a ViewPager with a page
 * indicator, binds it to a new HotNewsKeyWordPagerAdapter and reports the first item as shown. On
 * page changes it reports the newly selected item and forwards scroll events to the indicator, but
 * only when there is more than one page. Tapping a page's title or link opens the news detail
 * screen for the item in that view's Holder tag. update refreshes the adapter after the shared
 * data changes, and release drops the inflated root.
 */
package jp.obdanor.simeji.ad.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ranking.NewsDetailContentActivity;
import jp.obdanor.simeji.widget.CirclePageIndicator;

public class HotNewsKeyWordsContentLayout {
    private ViewPager mViewPager;
    HotNewsKeyWordPagerAdapter mAdapter;
    CirclePageIndicator mIndicator;
    private View mView;
    private int mDataSize;

    /**
     * Shared with the adapter, which tags the tappable views with a Holder. A view with no Holder
     * tag, or a Holder without data, does nothing when tapped.
     */
    OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            HotNewsKeyWordPagerAdapter.Holder holder = (HotNewsKeyWordPagerAdapter.Holder) v.getTag();
            if (holder != null && holder.data!=null) {
                UserLog.addCount(1303);
                // Reports the click with the item's id before launching the detail screen.
                // NEW_TASK allows starting from a non-Activity context, and NO_HISTORY keeps the
                // detail screen off the back stack once the user leaves it.
                HotNewsManager.getInstance().sendReport("click", holder.data.newsId, null, null, null);
                Intent intent = new Intent(v.getContext(), NewsDetailContentActivity.class);
                intent.putExtra("title", holder.data.title);
                intent.putExtra("url", holder.data.linkURL);
                intent.putExtra("from", 1); //from keyword view
                intent.putExtra("newsId", holder.data.newsId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                v.getContext().startActivity(intent);
            }
        }
    };

    public View getContentLayout(Context context) {
        if (HotNewsManager.getInstance().mDatas != null) {
            mDataSize = HotNewsManager.getInstance().mDatas.size();
        } else {
            mDataSize = 0;
        }

        HotNewsManager.getInstance().updateFirstContent();
        mView = LayoutInflater.from(context).inflate(R.layout.hot_news_key_words_content_layout, null);
        mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        mIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
        // The adapter captures the manager's list at this point, so it must be built after the
        // list it should show has been set.
        mAdapter = new HotNewsKeyWordPagerAdapter(mListener);

        mViewPager.setAdapter(mAdapter);
        UserLog.addCount(1302);
        {
            // Checks for a null list, an empty list and a null first element before reporting the
            // first page as shown.
            if (HotNewsManager.getInstance().mDatas != null &&
                    HotNewsManager.getInstance().mDatas.size() > 0 && HotNewsManager.getInstance().mDatas.get(0) != null) {
                HotNewsManager.getInstance().sendReport("scrol_show", HotNewsManager.getInstance().mDatas.get(0).newsId, null, null, null);
            }
        }
        mViewPager.setCurrentItem(0);
        mViewPager.setOnClickListener(mListener);
        // The indicator is attached only when there are two or more pages. The same count check in
        // the page listener keeps events away from an indicator that was never attached.
        if (mAdapter.getCount() > 1) {
            mIndicator.setViewPager(mViewPager);
        }
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        return mView;
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                mIndicator.onPageSelected(page);
            }

            UserLog.addCount(1302);
            {
                // The page index comes from the adapter, which caps the count at MAX_SIZE, so the
                // index stays below 5.
                if (HotNewsManager.getInstance().mDatas != null &&
                        HotNewsManager.getInstance().mDatas.get(page) != null) {
                    HotNewsManager.getInstance().sendReport("scrol_show", HotNewsManager.getInstance().mDatas.get(page).newsId, null, null, null);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }

    };

    public void update() {
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void release() {
        mView = null;
    }
}
