/*
 * Shows the user's locally held stamps in one list and lets them preview, open, select and delete
 * them. A StampDataManager is obtained on attach and released on detach. While the fragment is
 * resumed, four DataObservers push the custom, collected, uploaded and downloaded arrays into a
 * StampLocalAdapter. Taps either open one of four lazily built preview dialogs or start other
 * activities. A long press enters a delete mode, in which taps toggle selection and a footer
 * hosted by HomeActivity offers select-all, unselect-all and delete; onResume always returns the
 * fragment to normal mode.
 */
package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.data.StampCollectionProvider;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampDownloadedProvider;
import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampCustomDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampLocalAdapter;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.WeakReferenceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class StampLocalFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Tag-driven handler for the adapter's "more" controls; shared by every row, so it is created
     * once with the fragment.
     */
    private final View.OnClickListener mMoreClickListener = new MoreClickListener(this);

    private final View.OnClickListener mLocalStampClickListener = new LocalStampClickListener(this);

    /**
     * Footer for delete mode, inflated on the first switch into delete mode and reused afterwards;
     * package-private so FooterClickListener can toggle its buttons.
     */
    View mFooterView;
    /**
     * True while taps toggle selection instead of opening previews; the adapter keeps its own
     * copy, set through setDeleteMode.
     */
    private boolean mIsDeleteMode;
    private ListView mListView;
    StampLocalAdapter mAdapter;
    /**
     * Null outside the attach/detach window; onViewCreated, onResume and onPause assume it is set.
     */
    StampDataManager mManager;

    /**
     * Each preview dialog is paired with its own adapter below and kept for reuse, so repeated
     * taps only swap data and position.
     */
    private StampDialogFragment mPreviewDialogFragment;
    private StampDialogFragment mCollectedDialogFragment;
    private StampDialogFragment mUploadDialogFragment;
    private StampDialogFragment mNewCustomDialogFragment;

    private StampCustomDialogAdapter mDialogAdapter;
    private StampCollectionDialogAdapter mCollectedDialogAdapter;
    private StampCollectionDialogAdapter mUploadDialogAdapter;
    private StampCustomDialogAdapter mNewCustomDialogAdapter;

    /**
     * Builds the fragment with an "extra_add_custom" flag; when the flag is true, the first
     * onResume opens the stamp maker once through pickCustom.
     */
    public static StampLocalFragment obtainFragment(boolean addCustom) {
        StampLocalFragment fragment = new StampLocalFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_add_custom", addCustom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Long presses on individual stamp tiles enter delete mode; row-level long presses go through
     * onItemLongClick instead.
     */
    private final View.OnLongClickListener mLocalStampLongClickListener = new LocalStampLongClickListener(this);

    /**
     * Reuses or creates the preview dialog, loads the array into its adapter, then shows it at the
     * given position. executePendingTransactions runs before the isAdded check so an earlier show
     * or dismiss has been applied; without it a fast second tap could see isAdded false and add
     * the same dialog twice.
     */
    protected void showPreview(JSONArray array, int position) {
        if (mPreviewDialogFragment == null) {
            mPreviewDialogFragment = StampDialogFragment.obtainFragment(0);
        }

        if (mDialogAdapter == null) {
            mDialogAdapter = new StampCustomDialogAdapter(getActivity(), mManager, 0);
        }

        mDialogAdapter.setData(array);
        mPreviewDialogFragment.setAdapterAndPosition(mDialogAdapter, position, 3);

        getChildFragmentManager().executePendingTransactions();

        if (!mPreviewDialogFragment.isAdded()) {
            mPreviewDialogFragment.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Same reuse-and-show sequence as showPreview, with a collection-style adapter and the type
     * values 4 and 8.
     */
    final void showCollectedPreview(JSONArray array, int position) {
        if (mCollectedDialogFragment == null) {
            mCollectedDialogFragment = StampDialogFragment.obtainFragment(4);
        }

        if (mCollectedDialogAdapter == null) {
            mCollectedDialogAdapter = new StampCollectionDialogAdapter(getActivity(), mManager, 4);
        }

        mCollectedDialogAdapter.setData(array);
        mCollectedDialogFragment.setAdapterAndPosition(mCollectedDialogAdapter, position, 8);

        getChildFragmentManager().executePendingTransactions();

        if (!mCollectedDialogFragment.isAdded()) {
            mCollectedDialogFragment.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Same sequence as showPreview with type 5; LocalStampClickListener calls it for category-0
     * tiles, passing the adapter's category-4 data.
     */
    final void showNewCustomPreview(JSONArray array, int position) {
        if (mNewCustomDialogFragment == null) {
            mNewCustomDialogFragment = StampDialogFragment.obtainFragment(5);
        }

        if (mNewCustomDialogAdapter == null) {
            mNewCustomDialogAdapter = new StampCustomDialogAdapter(getActivity(), mManager, 5);
        }

        mNewCustomDialogAdapter.setData(array);
        mNewCustomDialogFragment.setAdapterAndPosition(mNewCustomDialogAdapter, position, 3);

        getChildFragmentManager().executePendingTransactions();

        if (!mNewCustomDialogFragment.isAdded()) {
            mNewCustomDialogFragment.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Same sequence as showPreview with a collection-style adapter and the type values 2 and 9;
     * used for category-1 tiles.
     */
    final void showUploadPreview(JSONArray array, int position) {
        if (mUploadDialogFragment == null) {
            mUploadDialogFragment = StampDialogFragment.obtainFragment(2);
        }

        if (mUploadDialogAdapter == null) {
            mUploadDialogAdapter = new StampCollectionDialogAdapter(getActivity(), mManager, 2);
        }

        mUploadDialogAdapter.setData(array);
        mUploadDialogFragment.setAdapterAndPosition(mUploadDialogAdapter, position, 9);

        getChildFragmentManager().executePendingTransactions();

        if (!mUploadDialogFragment.isAdded()) {
            mUploadDialogFragment.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_stamp_local, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        mAdapter = new StampLocalAdapter(getActivity(), mManager);
        mAdapter.setLocalStampClickListener(mLocalStampClickListener);
        mAdapter.setLocalStampLongClickListener(mLocalStampLongClickListener);
        mAdapter.setOnMoreClickListener(mMoreClickListener);
        mListView.setAdapter(mAdapter);
    }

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

    /**
     * Leaves delete mode if active; the return value tells the caller whether the event was
     * consumed, e.g. true when a back press should only exit selection.
     */
    public boolean backToNormalMode() {
        boolean backToNormalMode = false;
        if (mIsDeleteMode) {
            switchToNormalMode();
            backToNormalMode = true;
        }

        return backToNormalMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        mManager.registerDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
        mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        mManager.registerDataObserver(StampOursListProvider.MINE_KEY, mUploadObserver);
        mManager.registerDataObserver(StampDownloadedProvider.KEY, mDownloadedObserver);

        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean addCustom = bundle.getBoolean("extra_add_custom", false);
            // The flag is written back as false before pickCustom runs, so returning to this
            // fragment does not reopen the maker.
            if (addCustom) {
                bundle.putBoolean("extra_add_custom", false);
                pickCustom();
            }
        }

        // Called on every resume, so delete mode and its footer never survive a pause.
        switchToNormalMode();
    }

    @Override
    public void onPause() {
        mManager.unregisterDataObserver(StampCustomProvider.CUSTOM_KEY, mCustomObserver);
        mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        mManager.unregisterDataObserver(StampOursListProvider.MINE_KEY, mUploadObserver);
        mManager.unregisterDataObserver(StampDownloadedProvider.KEY, mDownloadedObserver);
        super.onPause();
    }

    private final DataObserver<JSONArray> mCustomObserver = new CustomObserver(this);

    private final DataObserver<JSONArray> mUploadObserver = new UploadObserver(this);

    private final DataObserver<JSONArray> mDownloadedObserver = new DownloadedObserver(this);

    private final DataObserver<JSONArray> mCollectionObserver = new CollectionObserver(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so headers are subtracted before indexing the
        // adapter; e.g. with 1 header, row position 3 becomes 2.
        int relativePosition = position - mListView.getHeaderViewsCount();
        Activity activity = getActivity();

        if (activity != null && relativePosition >= 0 && relativePosition < mAdapter.getCount()) {
            // Maps the row to an index in the downloaded stamps; a negative result means the row
            // is not a downloaded stamp and the tap is ignored.
            int absolutePosition = mAdapter.getDownloadedPosition(relativePosition);

            if (absolutePosition >= 0) {
                if (mIsDeleteMode) {
                    // Category 3 is the selection group for downloaded stamps, matching the
                    // long-press path.
                    mAdapter.changeSelected(3, absolutePosition);
                } else {
                    JSONObject jsonObject = mAdapter.getDownloadStamp(absolutePosition);
                    if (jsonObject != null) {
                        // optInt yields 0 when the object has no "id"; the view intent is started
                        // only if some activity resolves it, so a missing handler doesn't throw.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("simeji://com.talrabex.android.input.simeji/stamp?id=" + jsonObject.optInt("id")));
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int relativePosition = position - mListView.getHeaderViewsCount();

        if (relativePosition >= 0 && relativePosition < mAdapter.getCount()) {
            // switchToDeleteMode clears the selection, so a long press here while already in
            // delete mode drops earlier choices and keeps only this row.
            switchToDeleteMode();
            int absolutePosition = mAdapter.getDownloadedPosition(relativePosition);

            if (absolutePosition >= 0) {
                mAdapter.changeSelected(3, absolutePosition);
            }
        }

        return true;
    }

    /**
     * Entering delete mode always starts from an empty selection and resets the footer to show
     * "select all", whatever state it was left in.
     */
    final void switchToDeleteMode() {
        mIsDeleteMode = true;
        mAdapter.setDeleteMode(mIsDeleteMode);
        mAdapter.clearSelect();
        Activity activity = getActivity();

        // The footer only appears when hosted by HomeActivity; in any other activity delete mode
        // works without footer buttons.
        if (activity instanceof HomeActivity) {
            if (mFooterView == null) {
                createFooterView(activity);
            }
            mFooterView.findViewById(R.id.footer_stamp_local_select_all).setVisibility(View.VISIBLE);
            mFooterView.findViewById(R.id.footer_stamp_local_unselect_all).setVisibility(View.GONE);
            ((HomeActivity) activity).showFooterView(mFooterView);
        }
    }

    private void createFooterView(Context context) {
        // Inflated without a parent because HomeActivity takes ownership of the view through
        // showFooterView.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_stamp_local, null);
        mFooterView.findViewById(R.id.footer_stamp_local_select_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_local_unselect_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_local_delete).setOnClickListener(mOnClickListener);
    }

    /**
     * Selection is not cleared here; it is cleared the next time delete mode is entered.
     */
    final void switchToNormalMode() {
        mIsDeleteMode = false;
        mAdapter.setDeleteMode(mIsDeleteMode);
        Activity activity = getActivity();

        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).dismissFooterView();
        }
    }

    final void pickCustom() {
        Activity activity = getActivity();

        if (activity != null) {
            // Stamp making needs external storage, so without it only a short toast is shown;
            // App.instance gives a context that outlives this fragment.
            if (!ExternalStrageUtil.enableExternalStorage()) {
                Toast.makeText(App.instance, R.string.stamp_no_sdcard, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(activity, StampMakerActivity.class);
                intent.putExtra("Activity_Type", "MYBOX");
                startActivity(intent);
            }
        }
    }

    private final View.OnClickListener mOnClickListener = new FooterClickListener(this);

    /**
     * Static nested listeners hold an explicit reference to the fragment and read its
     * package-private fields.
     */
    static class MoreClickListener implements View.OnClickListener {
        final StampLocalFragment outer;

        MoreClickListener(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            FragmentActivity activity = outer.getActivity();
            Object tag = v.getTag();

            // Tags that are not Integers, and Integer values other than 0 and 1, are ignored.
            if (activity != null && tag instanceof Integer) {
                int status = (Integer) tag;
                switch (status) {
                    case 0:
                        Intent intent = new Intent(activity, StampCustomActivity.class);
                        intent.putExtra("extra_type", 2);
                        outer.startActivity(intent);
                        break;

                    case 1:
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1216);
                        intent = new Intent(activity, StampMoreActivity.class);
                        intent.putExtra("arg_tab", 3);
                        outer.startActivity(intent);
                        break;
                }
            }
        }
    }

    static class LocalStampClickListener implements View.OnClickListener {
        final StampLocalFragment outer;

        LocalStampClickListener(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Stamp tiles carry a LocalStampPreview tag; any other view falls through to the
            // logging and pickCustom call at the end.
            if (tag instanceof StampLocalAdapter.LocalStampPreview) {
                StampLocalAdapter.LocalStampPreview preview = (StampLocalAdapter.LocalStampPreview) tag;
                // Every case in the switch returns, so the changeSelected call below is reached
                // only in delete mode; an unknown category in normal mode does nothing.
                if (!this.outer.mAdapter.isDeleteMode()) {
                    JSONArray array = null;
                    switch (preview.category) {
                        case 0:
                            StampLocalFragment stampLocalFragment = this.outer;
                            StampLocalAdapter stampLocalAdapter = this.outer.mAdapter;
                            // Category-0 tiles preview the array the adapter returns for category
                            // 4, not category 0.
                            stampLocalFragment.showNewCustomPreview(stampLocalAdapter.getDataByCategory(4), preview.position);
                            return;
                        case 1:
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1215);
                            array = this.outer.mAdapter.getDataByCategory(preview.category);
                            this.outer.showUploadPreview(array, preview.position);
                            return;
                        case 2:
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1217);
                            array = this.outer.mAdapter.getDataByCategory(preview.category);
                            this.outer.showCollectedPreview(array, preview.position);
                            return;
                        default:
                            return;
                    }
                }
                // In delete mode a tap toggles the tile in its own category at its own position.
                this.outer.mAdapter.changeSelected(preview.category, preview.position);
                return;
            }
            UserLog.addCount(App.instance, 2211);
            this.outer.pickCustom();
        }
    }

    static class LocalStampLongClickListener implements View.OnLongClickListener {
        final StampLocalFragment outer;

        LocalStampLongClickListener(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof StampLocalAdapter.LocalStampPreview) {
                StampLocalAdapter.LocalStampPreview preview = (StampLocalAdapter.LocalStampPreview) tag;
                // Already in delete mode, the long press changes nothing but is still consumed;
                // views without a preview tag return false so other handlers may act.
                if (!this.outer.mAdapter.isDeleteMode()) {
                    this.outer.switchToDeleteMode();
                    this.outer.mAdapter.changeSelected(preview.category, preview.position);
                }
                return true;
            }
            return false;
        }
    }

    static class FooterClickListener implements View.OnClickListener {
        final StampLocalFragment outer;

        FooterClickListener(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            // All three buttons are ignored once the fragment is detached from its activity.
            if (this.outer.getActivity() != null) {
                switch (v.getId()) {
                    case R.id.footer_stamp_local_select_all:
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1102);
                        this.outer.mAdapter.selectAll(true);
                        // 0 and 8 are the platform values of View.VISIBLE and View.GONE, so the
                        // select and unselect buttons swap places after each press.
                        this.outer.mFooterView.findViewById(R.id.footer_stamp_local_unselect_all).setVisibility(0);
                        this.outer.mFooterView.findViewById(R.id.footer_stamp_local_select_all).setVisibility(8);
                        return;
                    case R.id.footer_stamp_local_unselect_all:
                        this.outer.mAdapter.selectAll(false);
                        this.outer.mFooterView.findViewById(R.id.footer_stamp_local_select_all).setVisibility(0);
                        this.outer.mFooterView.findViewById(R.id.footer_stamp_local_unselect_all).setVisibility(8);
                        return;
                    case R.id.footer_stamp_local_delete:
                        UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1103);
                        // Selections from all four groups are deleted in turn: online, uploaded,
                        // custom and collected.
                        this.outer.mManager.deleteOnlineStamp(this.outer.mAdapter.getSelectedOnlineStamp());
                        // Upload deletion is the only asynchronous step; its callback refreshes
                        // the uploaded list on both success and error so the list matches the
                        // provider's data either way.
                        this.outer.mManager.deleteUploadStamp(this.outer.mAdapter.getSelectedUploadStamp(), new WeakReferenceCallback<Activity>(this.outer.getActivity()) {
                            @Override
                            public void onSuccess() {
                                outer.mManager.refresh(StampOursListProvider.MINE_KEY);
                            }

                            @Override
                            public void onError() {
                                outer.mManager.refresh(StampOursListProvider.MINE_KEY);
                            }
                        });
                        this.outer.mManager.deleteCustomStamp(this.outer.mAdapter.getSelectedCustomStamp());
                        this.outer.mManager.deleteCollectionStamp(this.outer.mAdapter.getSelectedCollectionStamp());
                        // Delete mode ends right away, without waiting for the upload deletion
                        // callback.
                        this.outer.switchToNormalMode();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Each observer forwards one provider's array to the matching adapter setter and skips the
     * update while no adapter exists.
     */
    static class CustomObserver implements DataObserver<JSONArray> {
        final StampLocalFragment outer;

        CustomObserver(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onDataChanged(JSONArray data) {
            if (this.outer.mAdapter != null) {
                this.outer.mAdapter.setCustomData(data);
            }
        }
    }

    /**
     * Receives data registered under StampOursListProvider.MINE_KEY, the same key the delete
     * callback refreshes.
     */
    static class UploadObserver implements DataObserver<JSONArray> {
        final StampLocalFragment outer;

        UploadObserver(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onDataChanged(JSONArray data) {
            if (this.outer.mAdapter != null) {
                this.outer.mAdapter.setUploadData(data);
            }
        }
    }

    /**
     * Feeds the downloaded stamps that onItemClick reaches through getDownloadedPosition.
     */
    static class DownloadedObserver implements DataObserver<JSONArray> {
        final StampLocalFragment outer;

        DownloadedObserver(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onDataChanged(JSONArray data) {
            if (this.outer.mAdapter != null) {
                this.outer.mAdapter.setDownloadData(data);
            }
        }
    }

    /**
     * Feeds the collected stamps whose selection is deleted through deleteCollectionStamp.
     */
    static class CollectionObserver implements DataObserver<JSONArray> {
        final StampLocalFragment outer;

        CollectionObserver(StampLocalFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onDataChanged(JSONArray data) {
            if (this.outer.mAdapter != null) {
                this.outer.mAdapter.setCollectionData(data);
            }
        }
    }
}
