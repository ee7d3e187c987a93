package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;
import jp.obdanor.simeji.widget.BaseLoadingFragment;

import org.json.JSONArray;

/**
 * A store tab of stamps made by users (rise, hot or new): the list of one StampOursListProvider
 * key, a tap opens the preview dialog, and "more" opens the paged list of StampMoreActivity.
 */
abstract class AbstractStampOursFragment extends BaseLoadingFragment {

    StampDataManager mManager;
    JSONArray mData;
    private AbstractHolderAdapter<?> mAdapter;
    private StampDialogFragment mPreviewDialogFragment;
    private StampCollectionDialogAdapter mDialogAdapter;

    /** The StampOursListProvider key of the list. */
    abstract String getKey();

    /** The key the preview dialog is told (0 rise, 1 hot, 2 new). */
    abstract int getDialogKey();

    /** The StampMoreActivity type of the same list. */
    abstract int getMoreType();

    /** Builds the list adapter, whose stamp taps go to the listener. */
    abstract AbstractHolderAdapter<?> createAdapter(View.OnClickListener stampClickListener);

    abstract void setAdapterData(AbstractHolderAdapter<?> adapter, JSONArray data);

    /** The data index of a tapped stamp, from the tag its adapter put on the view; -1 if none. */
    abstract int positionOf(Object tag);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mManager == null) {
            mManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
        }
    }

    @Override
    public void onDetach() {
        if (mManager != null) {
            GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
            mManager = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        mManager.registerDataObserver(getKey(), mObserver);
        super.onResume();
    }

    @Override
    public void onPause() {
        mManager.unregisterDataObserver(getKey(), mObserver);
        super.onPause();
    }

    private final DataObserver<JSONArray> mObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray data) {
            mData = data;
            if (data == null) {
                setStatus(STATUS_ERROR);
            } else {
                setStatus(STATUS_PRIMARY);
                setAdapterData(mAdapter, data);
            }
        }
    };

    @Override
    protected boolean isLoadingFinished() {
        return mData != null;
    }

    @Override
    protected void refresh() {
        mManager.refresh(getKey());
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_stamp_ours, container, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        Button more = (Button) inflaterFooter(listView);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StampMoreActivity.class);
                intent.putExtra(StampMoreActivity.EXTRA_TYPE, getMoreType());
                startActivity(intent);
            }
        });
        listView.addFooterView(more);
        mAdapter = createAdapter(mStampClickListener);
        listView.setAdapter(mAdapter);
        if (mData != null) {
            setAdapterData(mAdapter, mData);
        }
    }

    private View inflaterFooter(ListView listView) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.footer_stamp_ours, listView, false);
    }

    private final View.OnClickListener mStampClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = positionOf(v.getTag());
            if (position < 0 || mData == null || getActivity() == null) {
                return;
            }
            if (mPreviewDialogFragment == null) {
                mPreviewDialogFragment = StampDialogFragment.obtainFragment(3);
            }
            if (mDialogAdapter == null) {
                mDialogAdapter = new StampCollectionDialogAdapter(getActivity(), mManager, 3);
            }
            mDialogAdapter.setData(mData);
            mPreviewDialogFragment.setAdapterAndPosition(mDialogAdapter, position, getDialogKey());
            getChildFragmentManager().executePendingTransactions();
            if (!mPreviewDialogFragment.isAdded()) {
                mPreviewDialogFragment.show(getChildFragmentManager(), "");
            }
        }
    };
}
