/*
 * Shows a scrollable list of hot news items and opens a detail screen when one is tapped. Loading
 * starts in one of two ways: right away in onCreateContentView when the arguments carry 2 under
 * "sub_tab_page_1", or later when the base class sees the tab become visible. loadData lazily
 * creates a HotNewsRankingManager, registers this fragment as its listener and asks for the list.
 * The result comes back on the main thread through loadDataComplete or loadDataFail. A successful
 * load fills the adapter, hides the progress and error views, turns off visibility-triggered
 * loading and reports an impression; each tap reports a click before starting
 * NewsDetailContentActivity.
 */
package jp.obdanor.simeji.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;

/**
 * 热点资讯主控制类
 */
public class HotNewsRankingFragment extends RankingBaseFragment implements RankingDataListener {

    private RankingListAdapter mAdapter;
    private ListView mListView;
    /**
     * Set only after a successful load; loadData checks it so later refreshes do not request the
     * list again.
     */
    private boolean mHasLoadData = false;

    /**
     * Attaches an empty Bundle so getArguments returns a non-null value and the base class's
     * mBundle is set in onCreateView.
     */
    public static final HotNewsRankingFragment newInstance() {
        HotNewsRankingFragment fragment = new HotNewsRankingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_news_ranking, null);
        mListView = (ListView) view.findViewById(R.id.root_listview);
        mAdapter = new RankingListAdapter(getContext());
        mAdapter.setOnClickListener(onClickListener);
        mListView.setAdapter(mAdapter);
        // getInt yields 0 when the key is absent, so only an explicit 2 loads here; clearing
        // mNeedLoadData makes the next visibility hint call processOther instead of loading a
        // second time.
        if (mBundle != null && mBundle.getInt("sub_tab_page_1") == 2) {
            mNeedLoadData = false;
            loadData();
        }
        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Relies on each row view's tag being a HotNewsViewHolder and its title view's tag
            // being the HotNewsData shown in that row; a missing tag ends the click with no
            // action.
            RankingListAdapter.HotNewsViewHolder holder = (RankingListAdapter.HotNewsViewHolder) v.getTag();
            if (holder != null) {
                HotNewsData data = (HotNewsData) holder.mTitleTv.getTag();
                if (data != null) {
                    // The manager exists only after loadData has run once.
                    if(mRankingManager!=null)
                    {
                        mRankingManager.reportDataToServer(HotNewsRankingManager.TYPE_REPORT_NEWS_CLICK, data.newsId);//上报点击数据
                    }
                    Intent detailActivity = new Intent(getActivity(), NewsDetailContentActivity.class);
                    detailActivity.putExtra("title", data.title);
                    detailActivity.putExtra("url", data.linkURL);
                    detailActivity.putExtra("from", 2);
                    detailActivity.putExtra("newsId", data.newsId);
                    // NO_HISTORY keeps the detail screen out of the back stack once the user
                    // leaves it.
                    detailActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(detailActivity);
                }
            }

        }
    };

    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        super.loadData();
        if (mRankingManager == null) {
            mRankingManager = new HotNewsRankingManager();
            mRankingManager.setCallbackListener(this);
            mRankingManager.init(getContext());
        }
        // A refresh hides a visible tips view and saves true under
        // "key_ranking_di_tips_show_again".
        if(getActivity()!=null){//点击刷新时，去掉tips
            if(mTipsViewStub!=null&&mTipsViewStub.getVisibility()==View.VISIBLE)
            {
                mTipsViewStub.setVisibility(View.GONE);
                SimejiPreference.saveBooleanInMulti(getActivity(), "key_ranking_di_tips_show_again", true);
            }
        }
        // The manager ignores both arguments here and always fetches the full hot news list.
        if (!mHasLoadData) {
            mRankingManager.requestData(-1,"");
        }
        UserLog.addCount(getContext(), 1136);
    }

    @Override
    public void processOther() {
        super.processOther();
        UserLog.addCount(getContext(), 1136);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from RankingAsyncTask.onPostExecute with version -1; data is what the hot news task
     * returned, cast unchecked to ArrayList<Object>.
     */
    @Override
    public void loadDataComplete(Object data, int version) {
        if (data != null&&mAdapter!=null) {
            mHasLoadData = true;
            setProgressViewVisibility(View.GONE);
            setNetworkErrorViewVisibility(View.GONE);
            // Stops setUserVisibleHint from reloading; later visibility changes go to processOther
            // instead.
            setNeedLoadDataWhenUserVisibleHint(false);
            mAdapter.addData((ArrayList<Object>) data);
            if(mRankingManager!=null)
            {
                mRankingManager.reportDataToServer(HotNewsRankingManager.TYPE_REPORT_IMP, null);//上报展示数据
            }
        }
    }

    @Override
    public void loadDataFail() {
        // Before the view exists, the error view is shown after 50 ms through the base handler,
        // which also re-arms loading on the next visibility hint; otherwise it is shown at once.
        if(getView() == null)
            showNetworkErrorViewDelay();
        else
            setNetworkErrorViewVisibility(View.VISIBLE);
    }

    /**
     * Left empty because only checkout-type tasks call this, and this fragment starts none.
     */
    @Override
    public void checkDataComplete() {

    }

}
