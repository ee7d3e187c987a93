package jp.obdanor.simeji.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The like-ranking of kaomoji or emoji: the user's own words first, then the server's ranking.
 * A tap on the heart likes or unlikes a word (it is also added to or removed from the local
 * dictionary); a tap on the share icon opens the share dialog.
 */
public class DicRankingFragment extends RankingBaseFragment implements RankingDataListener {

    private static final String ARG_TYPE = "type";

    private String mType = DicRankingManager.TYPE_KAOMOJI;
    private RankingListAdapter mAdapter;
    private boolean mHasLoadData = false;

    /** type is DicRankingManager.TYPE_KAOMOJI or TYPE_EMOJI. */
    public static DicRankingFragment newInstance(String type) {
        DicRankingFragment fragment = new DicRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBundle != null && mBundle.getString(ARG_TYPE) != null) {
            mType = mBundle.getString(ARG_TYPE);
        }
        View view = inflater.inflate(R.layout.fragment_hot_news_ranking, null);
        ListView listView = (ListView) view.findViewById(R.id.root_listview);
        mAdapter = new RankingListAdapter(getContext());
        mAdapter.setOnClickListener(mClickListener);
        listView.setAdapter(mAdapter);
        // The page asked for by RankingMainFragment loads at once; the others when they are shown.
        if (mBundle != null && mBundle.containsKey(RankingMainFragment.RANKING_WANT_TO_SHOW_PAGE)) {
            mNeedLoadData = false;
            loadData();
        }
        return view;
    }

    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        if (mRankingManager == null) {
            mRankingManager = new DicRankingManager(mType);
            mRankingManager.setCallbackListener(this);
            mRankingManager.init(getContext());
        }
        mAdapter.addLocalToHead((LinkedList<DicRankingData>) mRankingManager.getLocalData());
        if (!mHasLoadData) {
            mRankingManager.requestData(1, "");
        }
    }

    @Override
    public void loadDataComplete(Object data, int issue) {
        if (data instanceof ArrayList && mAdapter != null) {
            mHasLoadData = true;
            DicRankingManager manager = (DicRankingManager) mRankingManager;
            manager.isVersionChange(issue);
            manager.fitMark((ArrayList) data);
            setProgressViewVisibility(View.GONE);
            setNetworkErrorViewVisibility(View.GONE);
            setNeedLoadDataWhenUserVisibleHint(false);
            mAdapter.addData((ArrayList<Object>) data);
        } else {
            loadDataFail();
        }
    }

    @Override
    public void loadDataFail() {
        if (getView() == null) {
            showNetworkErrorViewDelay();
        } else {
            setNetworkErrorViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkDataComplete() {
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof DicRankingData) || mRankingManager == null) {
                return;
            }
            DicRankingData data = (DicRankingData) v.getTag();
            if (v.getId() == R.id.ranking_shared) {
                share(data);
            } else {
                like(data);
            }
        }
    };

    private void like(DicRankingData data) {
        data.mIsMarked = !data.mIsMarked;
        data.mMarkNum += data.mIsMarked ? 1 : -1;
        Intent intent = new Intent("com.baidu.input.action.add.localword");
        intent.putExtra("isAdd", data.mIsMarked);
        intent.putExtra("stroke", data.mStroke);
        intent.putExtra("mId", data.mId);
        intent.putExtra("candidate", data.mCandidate);
        intent.putExtra("key", DicRankingManager.TYPE_EMOJI.equals(mType) ? "emoji_liked" : "kaomoji_liked");
        getContext().sendBroadcast(intent);
        mRankingManager.mark(data, "");
        mAdapter.notifyDataSetChanged();
    }

    private void share(DicRankingData data) {
        if (getActivity() == null) {
            return;
        }
        RankingSharedDialogFragment fragment = new RankingSharedDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEmoji", DicRankingManager.TYPE_EMOJI.equals(mType));
        bundle.putString("sharedText", getString(R.string.ranking_share_text, data.mCandidate));
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "RankingShare");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRankingManager != null) {
            mRankingManager.release();
        }
    }
}
