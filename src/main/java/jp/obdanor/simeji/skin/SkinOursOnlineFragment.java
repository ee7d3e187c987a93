/*
 * Hosts the paged list of online custom skins and routes taps on it. The shared
 * SkinOursDataProvider is obtained on attach and released on detach. While the fragment is
 * resumed, an observer receives each loaded page, records its number, feeds the adapter and sets
 * the list's result size. Scrolling to the end calls onLoad, which asks for the page after the
 * last one received. Tapping a skin opens a reusable preview dialog over all loaded skins, and
 * tapping the picker slot starts the custom-skin screen.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.data.impl.PageDataProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.skin.data.SkinOursOnlineProvider;
import jp.obdanor.simeji.skin.widget.SkinOursOnlineDialogAdapter;
import jp.obdanor.simeji.widget.AutoListView;
import jp.obdanor.simeji.widget.BaseLoadingFragment;

import org.json.JSONArray;

/**
 * <p>
 * 显示线上的自设主题数据
 * <p>
 */
public class SkinOursOnlineFragment extends BaseLoadingFragment implements AutoListView.OnLoadListener {
    public static final int REQUEST_CROP = 12;
    /**
     * Skin slots carry their Integer index as tag and the picker carries null, so the tag alone
     * chooses between the preview and the custom-skin screen; once the fragment has no activity, a
     * tap does nothing.
     */
    private final View.OnClickListener mAdapterItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            final Activity activity = getActivity();
            if (activity != null) {
                if (tag instanceof Integer) {
                    int index = (Integer) tag;
                    showPreviewDialog(mAdapter.getData(), index);
                } else {
                    UserLog.addCount(activity, 1306);
                    CustomSkinActivity.startCustomSkin(activity, null, null, REQUEST_CROP);
                }
            }
        }
    };
    AutoListView mListView;
    /* adapter && adapter dialog */
    SkinOursOnlineAdapter mAdapter;
    private SkinOursOnlineDialogAdapter mDialogAdapter;
    private SkinOursDataProvider mProvider;

    /* preview dialog */
    private SkinOursDialogFragment mDialog;
    /* current page */
    int mCurrentPage = -1;

    public static SkinOursOnlineFragment obtainFragment() {
        return new SkinOursOnlineFragment();
    }

    public SkinOursOnlineFragment() {
    }

    /**
     * One dialog and one dialog adapter are reused across taps, and each tap hands the adapter the
     * full loaded array and the tapped index; a null array shows nothing.
     */
    protected void showPreviewDialog(JSONArray array, int position) {
        if (array == null) {
            return;
        }
        UserLog.addCount(getActivity(), 1307);
        if (mDialog == null)
            mDialog = SkinOursDialogFragment.obtainFragment(0);
        if (mDialogAdapter == null)
            mDialogAdapter = new SkinOursOnlineDialogAdapter(getActivity(), mProvider);
        mDialogAdapter.setData(array);
        mDialog.setAdapterAndPosition(mDialogAdapter, position);
        // Running pending transactions first makes isAdded reflect a show that was just queued, so
        // a fast second tap does not add the same dialog twice.
        getChildFragmentManager().executePendingTransactions();
        if (!mDialog.isAdded())
            mDialog.show(getChildFragmentManager(), SkinOursDialogFragment.TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mProvider == null) {
            // Obtained here and released in onDetach under the same key; the list adapter and the
            // dialog adapter both reuse this instance.
            mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
    }

    @Override
    public void onDetach() {
        if (mProvider != null) {
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            mProvider = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered only between onResume and onPause, so onDataChanged never
        // runs while the fragment is paused.
        mProvider.registerDataObserver(SkinOursOnlineProvider.KEY, mOnlineDataObserver);
    }

    @Override
    public void onPause() {
        mProvider.unregisterDataObserver(SkinOursOnlineProvider.KEY, mOnlineDataObserver);
        super.onPause();
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_skin_ours_online, container, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        mListView = (AutoListView) view;
        mAdapter = new SkinOursOnlineAdapter(getActivity(), mProvider);
        // The listener is set before setAdapter because each view holder copies it when it is
        // created.
        mAdapter.setOnClickListener(mAdapterItemListener);
        mListView.setAdapter(mAdapter);
        mListView.addFooter();
        mListView.setFooterVisible(View.GONE);
        mListView.setOnLoadListener(this);
    }

    @Override
    protected boolean isLoadingFinished() {
        // Becomes true once any page has arrived, since mCurrentPage starts at -1.
        return mCurrentPage >= 0;
    }

    @Override
    protected void refresh() {
        mProvider.refresh(SkinOursOnlineProvider.KEY);
    }

    @Override
    public void onLoad() {
        if (mProvider != null) {
            AbstractDataProvider dataProvider = mProvider.getProvider(SkinOursOnlineProvider.KEY);
            // Only a paged provider can load more. After page 2 this asks for page 3, and a call
            // made before any page has arrived asks for page 0 (-1 + 1). Any other provider gets
            // result size 0.
            if (dataProvider instanceof PageDataProvider)
                ((PageDataProvider) dataProvider).loadPage(mCurrentPage + 1);
            else
                mListView.setResultSize(0);
        }
    }

    private final DataObserver<PageDataProvider.PageData<JSONArray>> mOnlineDataObserver = new DataObserver<PageDataProvider.PageData<JSONArray>>() {
        @Override
        public void onDataChanged(PageDataProvider.PageData<JSONArray> data) {
            mCurrentPage = data.page;
            setStatus(1);

            // Page 0 replaces the adapter's data and later pages append to it.
            mAdapter.setDataAtPage(data.data, data.page);
            if (mListView != null) {
                // A page of 28 or more entries sets result size 1. A shorter, empty or null page
                // sets 0, the same value onLoad sets for a provider that is not paged.
                if (data.data != null && data.data.length() >= 28)
                    mListView.setResultSize(1);
                else mListView.setResultSize(0);
            }
        }
    };
}
