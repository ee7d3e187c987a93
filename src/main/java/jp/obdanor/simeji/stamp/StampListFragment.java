/*
 * Shows a list of online stamp packs under a banner pager. The data manager is obtained on attach
 * and released on detach, and between onResume and onPause the fragment is registered for three
 * data streams and for download events. The banner and online observers write the two lists and
 * the two initialized flags held here, and loading ends only when both lists are non-null.
 * Download callbacks map a stamp id to a row and update the adapter's stored percent and, when a
 * holder is returned, that row's views.
 */
package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampBannerAdapter;
import jp.obdanor.simeji.stamp.data.StampBannerProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampDownloadedProvider;
import jp.obdanor.simeji.stamp.data.StampOnlineProvider;
import jp.obdanor.simeji.widget.BaseLoadingFragment;
import jp.obdanor.simeji.widget.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StampListFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener, StampDataManager.StampDownloadListener {

    private ListView mListView;
    private ViewPager mHeaderViewPager;
    private CirclePageIndicator mHeaderIndicator;
    private StampBannerAdapter mHeaderPagerAdapter;

    /**
     * Package-visible so the observer and listener classes can reach them; mDataManager is null
     * before onAttach and after onDetach.
     */
    StampDataManager mDataManager;
    StampListAdapter mAdapter;

    /**
     * Set once the matching observer has fired, even if it delivered null; refresh clears them
     * before asking again.
     */
    boolean mBannerInitialized;
    boolean mOnlineInitialized;

    JSONArray mBannerData;
    JSONArray mOnlineData;

    private final View.OnClickListener mDownloadListener = new DownloadClickListener(this);

    private final DataObserver<JSONArray> mBannerObserver = new BannerDataObserver(this);
    private final DataObserver<JSONArray> mDownloadedObserver = new DownloadedDataObserver(this);
    private final DataObserver<JSONArray> mOnlineDataObserver = new OnlineDataObserver(this);

    public static Fragment obtainFragment() {
        return new StampListFragment();
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_stamp_list, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each obtain here is matched by one release in onDetach, both under the same key.
        if (mDataManager == null) {
            mDataManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
        }
    }

    @Override
    public void onDetach() {
        if (mDataManager != null) {
            GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
            mDataManager = null;
        }
        super.onDetach();
    }

    @Override
    protected void onPrimaryViewCreated(View root) {
        mListView = (ListView) root.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        View header = createHeaderView();
        // Added before setAdapter; list positions then include this header, which onItemClick
        // subtracts.
        mListView.addHeaderView(header);

        // The adapter receives the manager obtained in onAttach, so onAttach must have run before
        // the view is created.
        mAdapter = new StampListAdapter(getActivity(), mDataManager, mDownloadListener);
        mListView.setAdapter(mAdapter);
    }

    private View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.header_stamp_list, mListView, false);

        mHeaderViewPager = (ViewPager) root.findViewById(R.id.stamp_manager_header_view_pager);
        mHeaderPagerAdapter = new StampBannerAdapter(getActivity());
        mHeaderViewPager.setAdapter(mHeaderPagerAdapter);

        mHeaderIndicator = (CirclePageIndicator) root.findViewById(R.id.cindicator);
        mHeaderIndicator.setViewPager(mHeaderViewPager);

        return root;
    }

    protected void setBannerData(JSONArray items) {
        mHeaderPagerAdapter.setData(items);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Drops percents from before the pause, since no download events were received while
            // unregistered.
            mAdapter.clearPercent();
        }
        // Relies on onAttach having set mDataManager; every registration here is undone in
        // onPause.
        mDataManager.registerStampDownloadListener(this);
        mDataManager.registerDataObserver(StampOnlineProvider.KEY, mOnlineDataObserver);
        mDataManager.registerDataObserver(StampBannerProvider.GALLERY_KEY, mBannerObserver);
        mDataManager.registerDataObserver(StampDownloadedProvider.KEY, mDownloadedObserver);
    }

    @Override
    public void onPause() {
        mDataManager.unregisterDataObserver(StampBannerProvider.GALLERY_KEY, mBannerObserver);
        mDataManager.unregisterDataObserver(StampOnlineProvider.KEY, mOnlineDataObserver);
        mDataManager.unregisterDataObserver(StampDownloadedProvider.KEY, mDownloadedObserver);
        mDataManager.unregisterStampDownloadListener(this);
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the banner header, so list position 1 maps to adapter index 0.
        int index = position - mListView.getHeaderViewsCount();
        Context appContext = getActivity();
        if (appContext != null && index >= 0 && index < mAdapter.getCount()) {
            JSONObject item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("simeji://com.talrabex.android.input.simeji/stamp?id=" + item.optInt("id")));
            intent.putExtra("extra_stamp", "STAMP_LIST");
            // Only starts the activity when some app can resolve the intent, avoiding
            // ActivityNotFoundException.
            if (intent.resolveActivity(appContext.getPackageManager()) != null)
                startActivity(intent);
        }
    }

    @Override
    public void onDownloadUpdate(int stampId, int percent) {
        if (mAdapter != null) {
            int index = mAdapter.getPositionOfItem(stampId);
            if (index >= 0) {
                int oldPercent = mAdapter.getPercentAtPosition(index);
                // Repeated reports of the same percent are dropped before touching the view.
                if (oldPercent != percent) {
                    mAdapter.setPercentAtPosition(index, percent);
                    // When no holder is returned, the stored percent is what bindView shows later.
                    StampListViewHolder holder = mAdapter.getViewHolderAtPosition(index);
                    if (holder != null) {
                        holder.setDownloadProgress(percent);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(int stampId) {
        if (mAdapter != null) {
            int index = mAdapter.getPositionOfItem(stampId);
            if (index >= 0) {
                // Back to -1 and the click listener restored, since setDownloadProgress and
                // startDownload had removed it, so the user can retry.
                mAdapter.setPercentAtPosition(index, -1);
                StampListViewHolder holder = mAdapter.getViewHolderAtPosition(index);
                if (holder != null) {
                    holder.clearProgress();
                    holder.download.setOnClickListener(mDownloadListener);
                }
            }
        }
    }

    @Override
    public void onDownloadSuccess(int stampId) {
        if (mAdapter != null) {
            int index = mAdapter.getPositionOfItem(stampId);
            if (index >= 0) {
                mAdapter.setPercentAtPosition(index, -1);
                StampListViewHolder holder = mAdapter.getViewHolderAtPosition(index);
                if (holder != null) {
                    // Only the progress is reset here; the downloaded mark appears when the row is
                    // rebound and bindView sees the stamp as downloaded.
                    holder.clearProgress();
                }
            }
        }
    }

    @Override
    public void onDownloadStart(int stampId) {
        if (mAdapter != null) {
            int index = mAdapter.getPositionOfItem(stampId);
            if (index >= 0) {
                // -1 so bindView shows no stale percent; startDownload also detaches the click
                // listener to block a second start.
                mAdapter.setPercentAtPosition(index, -1);
                StampListViewHolder holder = mAdapter.getViewHolderAtPosition(index);
                if (holder != null) {
                    holder.startDownload();
                }
            }
        }
    }

    @Override
    protected boolean isLoadingFinished() {
        // Decided by data, not flags: a list that came back null keeps loading unfinished.
        return mBannerData != null && mOnlineData != null;
    }

    @Override
    protected void refresh() {
        // Only lists still missing are requested again; the flag is cleared first so the observers
        // wait for the new reply before choosing status 2.
        if (mBannerData == null) {
            mBannerInitialized = false;
            mDataManager.refresh(StampBannerProvider.GALLERY_KEY);
        }
        if (mOnlineData == null) {
            mOnlineInitialized = false;
            mDataManager.refresh(StampOnlineProvider.KEY);
        }
    }

}
