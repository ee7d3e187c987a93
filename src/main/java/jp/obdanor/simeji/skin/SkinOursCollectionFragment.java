/*
 * Lists the user's collected skins and opens a preview dialog for the tapped row. A shared
 * SkinOursDataProvider is obtained in onAttach and released in onDetach. The list adapter is built
 * in onViewCreated, and the collection observer is registered only between onResume and onPause,
 * so data reaches the list only while the page is resumed. A tap opens SkinOursDialogFragment in
 * collected mode at that row. An empty collection brings up a prompt whose confirm button asks a
 * hosting SkinOursActivity to switch to position 0.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.data.SkinOursCollectionProvider;
import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.skin.widget.SkinOursCollectionAdapter;
import jp.obdanor.simeji.skin.widget.SkinOursOnlineDialogAdapter;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import org.json.JSONArray;

public class SkinOursCollectionFragment extends Fragment{
    SkinOursCollectionAdapter mAdapter;

    private ListView mListView;

    private SkinOursDialogFragment mDialog;
    private SkinOursOnlineDialogAdapter mDialogAdapter;

    private SkinOursDataProvider mProvider;

    /**
     * Set when an empty result arrives, so that setUserVisibleHint can still show the prompt if
     * the page becomes visible only after the data came in.
     */
    boolean mDataLoaded;
    private final DataObserver<JSONArray> mCollectionDataObserver = new DataObserver<JSONArray>() {


        @Override
        public void onDataChanged(JSONArray data) {
            // Data that arrives before onViewCreated has built the adapter is dropped.
            if(mAdapter != null) {
                // A null array counts as empty, the same as a zero-length one. The prompt shows at
                // once only if the page is visible; the adapter still receives the array either
                // way.
                if (data == null || data.length() == 0) {
                    mDataLoaded = true;
                    if (getUserVisibleHint()) {
                        showMineDialog();
                    }
                }
                mAdapter.setData(data);
            }
        }
    };

    private final View.OnClickListener mCollectionClickListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if(getActivity() == null) {
                return;
            }

            // The row's tag must carry its position as an Integer; a click on a view with any
            // other tag does nothing.
            if(object instanceof Integer) {
                int position = (int)object;
                showPreviewDialog(mAdapter.getData(), position);
            }
        }
    };

    public static SkinOursCollectionFragment obtainFragment() {
        return new SkinOursCollectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_ours_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mAdapter = new SkinOursCollectionAdapter(getActivity(), mProvider);
        mAdapter.setOnClickListener(mCollectionClickListenr);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Pairs with releaseProvider in onDetach. Because mProvider is cleared there, a fragment
        // that is attached again obtains a fresh provider.
        if(mProvider == null) {
            mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
    }

    @Override
    public void onDetach() {
        if(mProvider != null) {
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            mProvider = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // onPause and onResume assume mProvider is non-null, which holds between onAttach and
        // onDetach.
        mProvider.unregisterDataObserver(SkinOursCollectionProvider.KEY, mCollectionDataObserver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mProvider.registerDataObserver(SkinOursCollectionProvider.KEY, mCollectionDataObserver);
    }

    protected void showPreviewDialog(JSONArray array, int position) {
        if(array == null) {
            return;
        }

        UserLog.addCount(getActivity(), 1308);
        // The dialog and its adapter are created once and reused for later taps; each call pushes
        // the current array and the tapped position into them.
        if(mDialog == null) {
            mDialog = SkinOursDialogFragment.obtainFragment(SkinOursDialogFragment.TYPE_COLLECTED);
        }

        if(mDialogAdapter == null) {
            mDialogAdapter = new SkinOursOnlineDialogAdapter(getActivity(), mProvider);
        }

        mDialogAdapter.setData(array);
        mDialog.setAdapterAndPosition(mDialogAdapter, position);
        // Running pending transactions first makes isAdded() reflect a show that is still queued
        // from an earlier tap, so two quick taps add the dialog only once.
        getChildFragmentManager().executePendingTransactions();
        if(!mDialog.isAdded()) {
            mDialog.show(getChildFragmentManager(), SkinOursDialogFragment.TAG);
        }
    }

    final void showMineDialog() {
        MaterialDialog dlg = new MaterialDialog.Builder(getActivity(), R.string.stamp_mine_dialog_skin_collection_tips, R.string.stamp_report_ok)
            .negativeText(R.string.stamp_report_cancel).build();
        dlg.setClickListener(new MaterialDialog.ClickListener() {

            @Override
            public void onConfirmClick() {
                Activity activity = getActivity();
                if(activity instanceof SkinOursActivity) {
                    ((SkinOursActivity)activity).switchToPosition(0);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        dlg.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The prompt needs all of these: the page is becoming visible, an empty result was seen,
        // and the list is still empty now.
        if(isVisibleToUser && mDataLoaded && mAdapter != null && mAdapter.getCount() == 0) {
            showMineDialog();
        }
    }

}
