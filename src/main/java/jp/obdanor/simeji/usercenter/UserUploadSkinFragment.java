/*
 * Displays the user's uploaded skins as a paged list, fed by a shared global data provider that is
 * obtained on attach and released on detach. A data observer is registered only while the fragment
 * is resumed. Each page it receives is passed to the adapter, and the list's load-more state is
 * updated from it. An empty first page triggers a one-time dialog that can open the skin activity.
 * A long press enters a delete mode whose footer is shown by the host activity, and its delete
 * button sends the selected skins to the provider. A tap in normal mode opens a preview dialog
 * instead.
 */
package jp.obdanor.simeji.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import jp.obdanor.simeji.skin.SkinOursActivity;
import jp.obdanor.simeji.skin.SkinOursDialogFragment;
import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.skin.data.SkinOursMineDataProvider;
import jp.obdanor.simeji.skin.widget.SkinOursOnlineDialogAdapter;
import jp.obdanor.simeji.usercenter.widget.UserUploadSkinAdapter;
import jp.obdanor.simeji.util.WeakReferenceCallback;
import jp.obdanor.simeji.widget.AutoListView;
import jp.obdanor.simeji.widget.BaseLoadingFragment;
import jp.obdanor.simeji.widget.SimpleLoading;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class UserUploadSkinFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AutoListView.OnLoadListener {

    /**
     * -1 means no page has arrived yet. It keeps isLoadingFinished false, and because onLoad
     * requests mCurrentPage + 1, the first load-more request asks for page 0.
     */
    int mCurrentPage = -1;
    AutoListView mListView;
    UserUploadSkinAdapter mAdapter;
    SkinOursDataProvider mProvider;
    private final String mKey = SkinOursMineDataProvider.KEY;
    /**
     * Runs for every page the provider publishes under mKey, and records that page number as the
     * current one.
     */
    private final DataObserver<PageDataProvider.PageData<JSONArray>> mUploadObserver = new DataObserver<PageDataProvider.PageData<JSONArray>>() {
        @Override
        public void onDataChanged(PageDataProvider.PageData<JSONArray> data) {
            mCurrentPage = data.page;
            // A null result for page 0 selects status 2 and leaves the adapter untouched, so
            // nothing is drawn.
            if (mCurrentPage == 0 && data.data == null) {
                setStatus(2);
            } else {
                setStatus(1);

                // An empty first page counts as loaded, but the dialog appears now only if the
                // fragment is visible. Otherwise setUserVisibleHint shows it later, once the
                // fragment becomes visible.
                if (data.page == 0 && data.data.length() == 0) {
                    mDataLoaded = true;
                    if (getUserVisibleHint()) {
                        showMineDialog();
                    }
                }
                mAdapter.setDataAtPage(data.data, data.page);
                if (mListView != null) {
                    // a full page of 20 means more pages may follow
                    int resultSize = 1;
                    // For example, 13 items or a null array give 0, which stops further load
                    // requests, while exactly 20 items give 1.
                    if (data.data == null || data.data.length() < 20) {
                        resultSize = 0;
                    }
                    mListView.setResultSize(resultSize);
                }
            }
        }
    };
    private View mFooterView;
    private boolean mIsDeleteMode;
    boolean mDataLoaded;
    /**
     * Set on the first show and never reset, so the tips dialog appears at most once per fragment
     * instance.
     */
    private boolean mMineDialogShown;

    /**
     * Makes the footer's select-all button show its cancel-all text once every item is selected.
     * It does nothing until the footer has been created by the first switch into delete mode.
     */
    final void updateSelectButton() {
        if (mFooterView != null) {
            TextView tv = (TextView) mFooterView.findViewById(R.id.footer_stamp_local_select_all_text);
            if (mAdapter.isAllSelected()) {
                tv.setText("すべてキャンセル");
            } else {
                tv.setText(R.string.select_all);
            }
        }
    }

    public UserUploadSkinFragment() {

    }

    public static UserUploadSkinFragment obtainFragment() {
        return new UserUploadSkinFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Obtained only when missing, so a repeated attach does not obtain the provider twice.
        // Each obtain is paired with the release in onDetach.
        if (mProvider == null) {
            mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
    }

    @Override
    public void onDetach() {
        // Clearing the field after releasing lets the next onAttach obtain a fresh reference.
        // Later callbacks also check it for null.
        if (mProvider != null) {
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            mProvider = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onAttach having set mProvider. Registration is undone in onPause, so pages are
        // delivered only while the fragment is resumed.
        mProvider.registerDataObserver(mKey, mUploadObserver);
    }

    @Override
    public void onPause() {
        mProvider.unregisterDataObserver(mKey, mUploadObserver);
        super.onPause();
    }


    /**
     * Returns true when it leaves delete mode, so the caller can treat the back press as consumed.
     */
    public boolean backToNormalMode() {
        if (mIsDeleteMode) {
            switchToNormalMode();
            return true;
        }
        return false;
    }

    /**
     * Also called from onPrimaryViewCreated to set the initial state, so mAdapter must already
     * exist. It asks the host activity to hide the footer only when the host is a
     * UserUploadHistoryActivity.
     */
    final void switchToNormalMode() {
        mIsDeleteMode = false;
        mAdapter.setDeleteMode(mIsDeleteMode);


        Activity fa = getActivity();
        if (fa instanceof UserUploadHistoryActivity) {
            ((UserUploadHistoryActivity) fa).dismissFooterView();
        }
    }

    /**
     * Clears any earlier selection on every entry. The footer is inflated once and reused for
     * later entries.
     */
    private void switchToDeleteMode() {
        mIsDeleteMode = true;
        mAdapter.setDeleteMode(mIsDeleteMode);
        mAdapter.clearSelect();

        Activity fa = getActivity();
        if (fa instanceof UserUploadHistoryActivity) {
            if (mFooterView == null) {
                createFooterView(fa);
            }
            ((UserUploadHistoryActivity) fa).showFooterView(mFooterView);
        }
    }

    private void createFooterView(Context context) {
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_stamp_local, null);
        mFooterView.findViewById(R.id.footer_stamp_local_select_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_local_delete).setOnClickListener(mOnClickListener);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Clicks that arrive after the fragment has left its activity are ignored.
            Activity fa = getActivity();

            if (fa == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.footer_stamp_local_select_all:
                    if (mAdapter.isAllSelected()) {
                        mAdapter.clearSelect();
                    } else {
                        mAdapter.selectAll();
                    }
                    updateSelectButton();
                    break;
                case R.id.footer_stamp_local_delete:
                    // Kept final so the asynchronous callbacks can walk the same selection after
                    // the adapter has changed.
                    final JSONArray deleteSkins = mAdapter.getDeleteSkins();
                    if (deleteSkins != null && deleteSkins.length() > 0) {
                        SimpleLoading.show(fa);
                        // Both callbacks return early, without dismissing the loading view or
                        // showing a toast, when obtain() gives null.
                        mProvider.deleteOnline(deleteSkins, new WeakReferenceCallback<Activity>(getActivity()) {
                            @Override
                            public void onSuccess() {
                                if (obtain() == null) {
                                    return;
                                }
                                SimpleLoading.dismiss();
                                Toast.makeText(obtain(), "削除が完了しました。", Toast.LENGTH_SHORT).show();
                                if (mProvider != null) {
                                    // Each deleted skin is passed to invote before the single
                                    // refresh, whose results will reach mUploadObserver.
                                    for (int i = 0; i < deleteSkins.length(); i++) {
                                        try {
                                            mProvider.invote(deleteSkins.getJSONObject(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mProvider.refresh(SkinOursMineDataProvider.KEY);
                                }
                            }

                            @Override
                            public void onError() {
                                if (obtain() == null) {
                                    return;
                                }
                                SimpleLoading.dismiss();
                                Toast.makeText(obtain(), "削除が失敗しました。", Toast.LENGTH_SHORT).show();
                                if (mProvider != null) {
                                    mProvider.refresh(SkinOursMineDataProvider.KEY);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "削除したいきせかえ背景をお選びください。", Toast.LENGTH_SHORT).show();
                    }
                    // Runs right after the delete request is started, whatever its outcome, so the
                    // footer is gone while the request is in flight. It also runs when the
                    // selection was empty.
                    switchToNormalMode();
                    break;
                default:
                    break;
            }
        }
    };

    final void showMineDialog() {
        if (mMineDialogShown) {
            return;
        }
        mMineDialogShown = true;
        // The confirm button opens SkinOursActivity, and the cancel button only closes the dialog.
        MaterialDialog mineDialog = new MaterialDialog.Builder(getActivity(), R.string.stamp_mine_dialog_skin_tips, R.string.stamp_report_ok)
                .negativeText(R.string.stamp_report_cancel)
                .build();
        mineDialog.setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(getActivity(), SkinOursActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }

        });
        mineDialog.show();
    }

    private SkinOursDialogFragment mUploadDialogFragment;
    private SkinOursOnlineDialogAdapter mUploadDialogAdapter;

    /**
     * The dialog fragment and its adapter are created on first use and reused for later taps. Each
     * tap passes the whole adapter data and the tapped index.
     */
    private void showUploadPreview(JSONArray array, int position) {
        UserLog.addCount(getActivity(), 1327);
        if (mUploadDialogFragment == null) {
            mUploadDialogFragment = SkinOursDialogFragment.obtainFragment(2);
        }
        if (mUploadDialogAdapter == null) {
            mUploadDialogAdapter = new SkinOursOnlineDialogAdapter(getActivity(), mProvider);
        }
        mUploadDialogAdapter.setData(array);
        mUploadDialogFragment.setAdapterAndPosition(mUploadDialogAdapter, position);
        // Flushing pending transactions lets isAdded see a show started by an earlier tap, so the
        // same fragment is not added twice.
        getChildFragmentManager().executePendingTransactions();

        if (!mUploadDialogFragment.isAdded()) {
            mUploadDialogFragment.show(getChildFragmentManager(), "");
        }
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stamp_more, container, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        mListView = (AutoListView) view.findViewById(R.id.stamp_more_list);
        mAdapter = new UserUploadSkinAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The load-more footer is added but starts hidden.
        mListView.addFooter();
        mListView.setFooterVisible(View.GONE);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        switchToNormalMode();
    }

    @Override
    public void onLoad() {
        // After page 0 has arrived this requests page 1. If the provider under mKey is not paged,
        // a result size of 0 ends further loading.
        if (mProvider != null) {
            AbstractDataProvider dp = mProvider.getProvider(mKey);
            if (dp instanceof PageDataProvider) {
                ((PageDataProvider) dp).loadPage(mCurrentPage + 1);
            } else {
                mListView.setResultSize(0);
            }
        }
    }

    @Override
    protected boolean isLoadingFinished() {
        return mCurrentPage >= 0;
    }

    @Override
    protected void refresh() {
        mProvider.refresh(mKey);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long targetId) {
        // Indexes outside the adapter's range are ignored. Returning true consumes the long press,
        // so onItemClick does not also fire.
        if (index >= 0 && index < mAdapter.getCount()) {

            // A long press always re-enters delete mode, which clears any earlier selection, and
            // then selects only the pressed item.
            switchToDeleteMode();

            mAdapter.select(index);
            updateSelectButton();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long targetId) {
        if (index >= 0 && index < mAdapter.getCount()) {
            // In delete mode a tap changes the selection instead of opening the preview.
            if (mIsDeleteMode) {
                mAdapter.select(index);
                updateSelectButton();
            } else {
                showUploadPreview(mAdapter.getData(), index);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This covers the case where the empty first page arrived while the fragment was
            // hidden. The dialog is shown only if the adapter is still empty.
            if (mDataLoaded && mAdapter != null && mAdapter.getCount() == 0) {
                showMineDialog();
            }
        }
    }
}
