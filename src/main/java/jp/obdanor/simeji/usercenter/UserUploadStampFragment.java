/*
 * Shows the user's uploaded stamps as a paged list fed by a shared StampDataManager, and lets the
 * user delete them or open them in a dialog. The manager is obtained in onAttach and released in
 * onDetach. mUploadObserver is registered only between onResume and onPause, and each page it
 * receives is written into mAdapter. onLoad asks the page provider for the page after
 * mCurrentPage. A long press enters delete mode, where the host activity shows a footer whose
 * buttons select all or delete the selection online and then refresh the lists.
 */
package jp.obdanor.simeji.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.data.impl.PageDataProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.StampDialogFragment;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.stamp.data.StampOursPageProvider;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.usercenter.widget.UserUploadStampAdapter;
import jp.obdanor.simeji.util.WeakReferenceCallback;
import jp.obdanor.simeji.widget.AutoListView;
import jp.obdanor.simeji.widget.BaseLoadingFragment;
import jp.obdanor.simeji.widget.SimpleLoading;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import org.json.JSONArray;

/**
 * User's upload stamp history.
 */
public class UserUploadStampFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AutoListView.OnLoadListener {
    UserUploadStampAdapter mAdapter;
    AutoListView mListView;
    StampDataManager mManager;

    /**
     * Set true only when page 0 arrives empty, so setUserVisibleHint can show the empty-list
     * dialog later if the fragment was hidden when the data came.
     */
    boolean mDataLoaded;
    private boolean mIsDeleteMode;
    /**
     * Makes showMineDialog open its dialog at most once per fragment instance, whether it is
     * called from the observer or from setUserVisibleHint.
     */
    private boolean mMineDialogShown;

    /**
     * -1 means no page has arrived yet, so isLoadingFinished stays false and the first onLoad
     * requests page 0 (-1 + 1).
     */
    int mCurrentPage = -1;

    private View mFooterView;
    /**
     * The same key is used to register the observer, to look up the page provider in onLoad and to
     * refresh.
     */
    private final String mKey = StampOursPageProvider.MINE_KEY;
    private StampDialogFragment mUploadDialogFragment;
    private StampCollectionDialogAdapter mUploadDialogAdapter;

    private final DataObserver<PageDataProvider.PageData<JSONArray>> mUploadObserver = new DataObserver<PageDataProvider.PageData<JSONArray>>() {
        @Override
        public void onDataChanged(final PageDataProvider.PageData<JSONArray> data) {
            mCurrentPage = data.page;
            // Page 0 with null data is the only case that sets status 2. Any other delivery sets
            // status 1 and stores the page in the adapter.
            if (mCurrentPage == 0 && null == data.data) {
                setStatus(2);
            } else {
                setStatus(1);
                // The length check is reached only for page 0, which here is known to be non-null.
                // An empty first page flags the empty state and shows the dialog now if the
                // fragment is visible.
                if (data.page == 0 && data.data.length() == 0) {
                    mDataLoaded = true;
                    if (getUserVisibleHint()) {
                        showMineDialog();
                    }
                }
                mAdapter.setDataAtPage(data.data, data.page);
                if (mListView != null) {
                    // a full page means more pages may follow
                    if (data.data != null && data.data.length() >= 28) {
                        mListView.setResultSize(1);
                    } else {
                        mListView.setResultSize(0);
                    }
                }
            }
        }
    };

    public static UserUploadStampFragment obtainFragment() {
        return new UserUploadStampFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The null check means the provider is obtained only once per attach. onDetach releases it
        // and clears the field, so the next attach obtains it again.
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
        super.onResume();
        // onResume dereferences mManager, so it relies on onAttach having set it first. Pairing
        // registration with onPause stops updates while the fragment is not resumed.
        mManager.registerDataObserver(mKey, mUploadObserver);
    }

    @Override
    public void onPause() {
        mManager.unregisterDataObserver(mKey, mUploadObserver);
        super.onPause();
    }

    /**
     * Switch to normal mode if now in stamp delete mode.
     * 
     * @return true if backed, false if not changed.
     */
    public boolean backToNormalMode() {
        // Returns true only when delete mode was left, so the caller can tell whether the back
        // press was handled.
        if (mIsDeleteMode) {
            switchToNormalMode();
            return true;
        }
        return false;
    }

    /**
     * Switch stamp delete mode to normal mode.
     */
    final void switchToNormalMode() {
        mIsDeleteMode = false;
        mAdapter.setDeleteMode(mIsDeleteMode);
        FragmentActivity activity = getActivity();
        // The footer is hosted by the activity, so it is dismissed only when the host is a
        // UserUploadHistoryActivity.
        if (activity instanceof UserUploadHistoryActivity) {
            ((UserUploadHistoryActivity) activity).dismissFooterView();
        }
    }

    /**
     * Switch stamp normal mode to delete mode.
     */
    private void switchToDeleteMode() {
        mIsDeleteMode = true;
        mAdapter.setDeleteMode(mIsDeleteMode);
        // Clears the selection on every entry so choices from an earlier delete session do not
        // carry over.
        mAdapter.clearSelect();
        FragmentActivity activity = getActivity();
        if (activity instanceof UserUploadHistoryActivity) {
            // The footer is inflated on the first entry into delete mode and reused after that.
            if (null == mFooterView) {
                createFooterView(activity);
            }
            ((UserUploadHistoryActivity) activity).showFooterView(mFooterView);
        }
    }

    /**
     * Create the footer view for edit.
     */
    private void createFooterView(Context context) {
        // Inflated without a parent because the host activity attaches it. Both buttons share
        // mOnClickListener, which tells them apart by view id.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_stamp_local, null);
        mFooterView.findViewById(R.id.footer_stamp_local_select_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_local_delete).setOnClickListener(mOnClickListener);
    }

    final void showMineDialog() {
        if (!mMineDialogShown) {
            mMineDialogShown = true;
            // The positive text is stamp_report_ok and the negative is stamp_report_cancel. Only
            // the confirm click does anything.
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity(), R.string.stamp_mine_dialog_tips, R.string.stamp_report_ok).negativeText(R.string.stamp_report_cancel).build();
            dialog.setClickListener(new MaterialDialog.ClickListener() {
                @Override
                public void onConfirmClick() {
                    // Opens HomeActivity built with argument 2 and the extra sub_tab_page_2 set to
                    // 4. The flags clear activities above it or start it in a new task.
                    Intent intent = HomeActivity.newIntent(getActivity(), 2);
                    intent.putExtra("sub_tab_page_2", 4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onCancelClick() {
                    // nothing.
                }
            });
            dialog.show();
        }
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stamp_more, container, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        mListView = (AutoListView) view.findViewById(R.id.stamp_more_list);
        mAdapter = new UserUploadStampAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The loading footer is added once but stays hidden until the list shows it.
        mListView.addFooter();
        mListView.setFooterVisible(View.GONE);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Starts every new view in normal mode, which also dismisses any footer the host activity
        // still shows.
        switchToNormalMode();
    }

    @Override
    public void onLoad() {
        if (mManager != null) {
            AbstractDataProvider provider = mManager.getProvider(mKey);
            if (provider instanceof PageDataProvider) {
                ((PageDataProvider) provider).loadPage(mCurrentPage + 1);
            } else {
                // If the provider is not paged, result size 0 tells the list there is nothing more
                // to load.
                mListView.setResultSize(0);
            }
        }
    }

    @Override
    protected boolean isLoadingFinished() {
        // Loading counts as finished once any page index has been recorded by the observer.
        return mCurrentPage >= 0;
    }

    @Override
    protected void refresh() {
        mManager.refresh(mKey);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Ignores clicks that arrive after the fragment has lost its activity.
            if (getActivity() == null) {
                return;
            }
            final JSONArray array;
            switch (v.getId()) {
            case R.id.footer_stamp_local_delete:
                array = mAdapter.getDeleteStamps();
                // The delete request is sent only when at least one stamp is selected. Otherwise a
                // toast asks the user to choose stamps.
                if (array != null && array.length() > 0) {
                    SimpleLoading.show(getActivity());
                    // The callback holds the activity weakly. When obtain() returns null, the
                    // loading view and toast are skipped. On both success and error, the page and
                    // list providers for the user's stamps are refreshed so both reflect the
                    // server.
                    mManager.deleteOnline(array, new WeakReferenceCallback<Activity>(getActivity()) {
                        @Override
                        public void onSuccess() {
                            if (obtain() != null) {
                                SimpleLoading.dismiss();
                                Toast.makeText(obtain(), "削除が完了しました。", Toast.LENGTH_SHORT).show();
                                if (mManager != null) {
                                    mManager.refresh(StampOursPageProvider.MINE_KEY);
                                    mManager.refresh(StampOursListProvider.MINE_KEY);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (obtain() != null) {
                                SimpleLoading.dismiss();
                                Toast.makeText(obtain(), "削除が失敗しました。", Toast.LENGTH_SHORT).show();
                                if (mManager != null) {
                                    mManager.refresh(StampOursPageProvider.MINE_KEY);
                                    mManager.refresh(StampOursListProvider.MINE_KEY);
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "削除したいスタンプをお選びください。", Toast.LENGTH_SHORT).show();
                }
                // Leaves delete mode as soon as the button is handled, even with an empty
                // selection or while the request is still pending.
                switchToNormalMode();
                break;
            case R.id.footer_stamp_local_select_all:
                // Acts as a toggle: when everything is already selected it clears the selection,
                // otherwise it selects all, and then the button label is updated.
                if (mAdapter.isAllSelected()) {
                    mAdapter.clearSelect();
                } else {
                    mAdapter.selectAll();
                }
                updateSelectButton();
                break;
            default:
                break;
            }
        }
    };

    final void updateSelectButton() {
        if (mFooterView != null) {
            TextView text = (TextView) mFooterView.findViewById(R.id.footer_stamp_local_select_all_text);
            // The label shows the cancel-all text while every item is selected, and the select_all
            // string otherwise.
            if (mAdapter.isAllSelected()) {
                text.setText("すべてキャンセル");
            } else {
                text.setText(R.string.select_all);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check ignores positions outside the adapter's items, such as the list footer.
        // Returning true consumes the long press.
        if (position >= 0 && position < mAdapter.getCount()) {
            switchToDeleteMode();
            mAdapter.select(position);
            updateSelectButton();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < mAdapter.getCount()) {
            // In delete mode a tap changes the selection at that position instead of opening the
            // dialog.
            if (mIsDeleteMode) {
                mAdapter.select(position);
                updateSelectButton();
            } else {
                UserLog.addCount(getActivity(), 1328);
                // show dialog fragment.
                if (mUploadDialogFragment == null) {
                    mUploadDialogFragment = StampDialogFragment.obtainFragment(2);
                }
                if (mUploadDialogAdapter == null) {
                    mUploadDialogAdapter = new StampCollectionDialogAdapter(getActivity(), mManager, 2);
                }
                mUploadDialogAdapter.setData(mAdapter.getData());
                mUploadDialogFragment.setAdapterAndPosition(mUploadDialogAdapter, position, 7);
                // Running pending transactions first makes isAdded() reflect an earlier show, so
                // the fragment is not added twice.
                getChildFragmentManager().executePendingTransactions();
                if (!mUploadDialogFragment.isAdded()) {
                    mUploadDialogFragment.show(getChildFragmentManager(), "");
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shows the empty-list dialog when the fragment becomes visible after page 0 came back
        // empty and the adapter still has no items.
        if (isVisibleToUser && mDataLoaded && mAdapter != null && mAdapter.getCount() == 0) {
            showMineDialog();
        }
    }
}
