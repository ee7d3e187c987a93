/*
 * Shows one paged list of stamps picked by an int extra (hot, new, rise or the user's own
 * uploads), using a stamp data manager that onCreate obtains from the global provider manager and
 * onDestroy releases. onCreate maps the type to a provider key. onResume registers observers for
 * that key and for the collection provider, and onPause removes them, so updates arrive only while
 * the screen is in the foreground. Each page the observer receives is stored in the adapter at its
 * page index, and the list's load-more callback asks for the page after the last one received. A
 * tap opens a preview dialog, and a long press enters a delete mode whose footer selects items and
 * deletes uploaded stamps.
 */
package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.App;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.data.impl.PageDataProvider;
import com.baidu.simeji.common.data.impl.PageDataProvider.PageData;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.data.StampCollectionProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.stamp.data.StampOursPageProvider;
import jp.obdanor.simeji.stamp.widget.StampCollectionDialogAdapter;
import jp.obdanor.simeji.stamp.widget.StampMoreAdapter;
import jp.obdanor.simeji.stamp.widget.StampMoreAdapter.MoreStampPreview;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.WeakReferenceCallback;
import jp.obdanor.simeji.widget.AutoListView;
import jp.obdanor.simeji.widget.AutoListView.OnLoadListener;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.obdanor.simeji.widget.dialog.MaterialDialog.Builder;

import org.json.JSONArray;

/**
 * 在线表情更多界面
 * 提供热门、最新、飙升、我的上传页面访问
 *
 * @see BaseLoadingActivity
 */
public class StampMoreActivity extends BaseLoadingActivity implements OnLoadListener {
    /**
     * Read in onCreate; if the intent lacks this extra, the type falls back to TYPE_HOT.
     */
    public static final String EXTRA_TYPE = "arg_tab";
    public static final int TYPE_HOT = 0;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_RISE = 2;
    public static final int TYPE_MINE = 3;
    public static final int RESULT_NEW = 3;
    int mType;
    StampMoreAdapter mAdapter;
    AutoListView mListView;
    View mFooterView;
    StampDataManager mManager;
    private String mKey;
    private StampCollectionDialogAdapter mDialogAdapter;
    private StampCollectionDialogAdapter mUploadDialogAdapter;
    /**
     * Stays -1 until the first page arrives. isLoadingFinished is true once it reaches 0, and
     * onLoad asks for mCurrentPage + 1, so after page 0 the next load requests page 1.
     */
    int mCurrentPage = -1;
    /**
     * While true, a tap toggles selection instead of opening a preview. onResume and the back
     * button reset it.
     */
    boolean mIsDeleteMode = false;
    private StampDialogFragment mPreviewDialogFragment;
    private StampDialogFragment mUploadDialogFragment;
    private final View.OnClickListener mStampClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views whose tag is a MoreStampPreview are handled; its position indexes the
            // adapter's data array.
            Object tag = v.getTag();
            if (tag instanceof MoreStampPreview && mAdapter != null) {
                MoreStampPreview preview = (MoreStampPreview) tag;
                if (mIsDeleteMode && mAdapter != null) {
                    mAdapter.select(preview.position);
                } else {
                    //此处数据采点
                    switch (mType) {
                        // Hot and new send a user-log event before the preview, rise only shows
                        // the preview, mine uses the separate upload preview, and an unknown type
                        // does nothing.
                        case TYPE_HOT:
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1200);
                            showPreview(mAdapter.getData(), preview.position);
                            break;
                        case TYPE_NEW:
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1203);
                            showPreview(mAdapter.getData(), preview.position);
                            break;
                        case TYPE_RISE:
                            showPreview(mAdapter.getData(), preview.position);
                            break;
                        case TYPE_MINE:
                            showUploadPreview(mAdapter.getData(), preview.position);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    private final View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof MoreStampPreview) {
                MoreStampPreview preview = (MoreStampPreview) tag;
                // Switching into delete mode clears any selection first, so the pressed stamp ends
                // up the only selected item. Returning true consumes the long press.
                switchToDeleteMode(true);
                mAdapter.select(preview.position);
                return true;
            }
            return false;
        }
    };
    /**
     * Keeps the empty-uploads dialog to at most one showing per activity instance.
     */
    private boolean mMineDialogShown;
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.footer_stamp_select_all:
                    if (mAdapter != null) {
                        mAdapter.selectAll(true);
                    }
                    // Swap the footer buttons so only the opposite action is offered.
                    mFooterView.findViewById(R.id.footer_stamp_select_all).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.footer_stamp_unselect_all).setVisibility(View.VISIBLE);
                    break;

                case R.id.footer_stamp_unselect_all:
                    if (mAdapter != null) {
                        mAdapter.selectAll(false);
                    }
                    mFooterView.findViewById(R.id.footer_stamp_select_all).setVisibility(View.VISIBLE);
                    mFooterView.findViewById(R.id.footer_stamp_unselect_all).setVisibility(View.GONE);
                    break;

                case R.id.footer_stamp_delete:
                    if (mAdapter != null) {
                        // Success and error both refresh the page provider and the list provider
                        // under MINE_KEY, so the screen reloads the uploads whatever the outcome
                        // of the delete.
                        mManager.deleteUploadStamp(mAdapter.getSelectedItemIds(), new WeakReferenceCallback<Activity>(StampMoreActivity.this) {
                            @Override
                            public void onSuccess() {
                                mManager.refresh(StampOursPageProvider.MINE_KEY);
                                mManager.refresh(StampOursListProvider.MINE_KEY);
                            }

                            @Override
                            public void onError() {
                                mManager.refresh(StampOursPageProvider.MINE_KEY);
                                mManager.refresh(StampOursListProvider.MINE_KEY);
                            }
                        });
                    }
                    // Delete mode ends as soon as the request is sent; it does not wait for the
                    // callback.
                    switchToDeleteMode(false);
            }
        }
    };
    private final DataObserver<JSONArray> mCollectionObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray data) {
            if (mAdapter != null) {
                // A collection change only redraws the current rows; the page data held by the
                // adapter is left as it is.
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    private final DataObserver<PageData<JSONArray>> mDataObserver = new DataObserver<PageData<JSONArray>>() {
        @Override
        public void onDataChanged(PageData<JSONArray> data) {
            // Page 0 with null data sets status 2. Any other delivery sets status 1 and stores the
            // page.
            mCurrentPage = data.page;
            if (mCurrentPage == 0 && data.data == null) {
                setStatus(2);
            } else {
                setStatus(1);
                // In this branch, page 0 always has non-null data, because page 0 with null data
                // took the branch above. An empty first page of uploads triggers the one-time
                // dialog.
                if (mType == TYPE_MINE && data.page == 0 && data.data.length() == 0) {
                    showMineDialog();
                }
                mAdapter.setDataAtPage(data.data, data.page);
                if (mListView != null) {
                    // A page of 28 or more items passes 1 to the list; fewer, or null data on a
                    // later page, passes 0. For example, 27 items give 0 and 28 give 1.
                    if (data.data == null || data.data.length() < 28) {
                        mListView.setResultSize(0);
                    } else {
                        mListView.setResultSize(1);
                    }
                }
            }
        }
    };

    final void showMineDialog() {
        if (!mMineDialogShown) {
            mMineDialogShown = true;
            // Confirm opens the home screen at tab 2 with sub-tab extra 4, the same target as the
            // right icon, and cancel does nothing. FLAG_ACTIVITY_CLEAR_TOP brings an existing home
            // instance forward and finishes the activities above it.
            final MaterialDialog dialog = new Builder(this, R.string.stamp_mine_dialog_tips, R.string.stamp_report_ok)
                    .negativeText(R.string.stamp_report_cancel)
                    .build();
            dialog.setClickListener(new MaterialDialog.ClickListener() {
                @Override
                public void onConfirmClick() {
                    Intent intent = HomeActivity.newIntent(StampMoreActivity.this, 2);
                    intent.putExtra("sub_tab_page_2", 4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * The fragment and its adapter are created once on first use and then reused; only the data
     * and start position change per call. executePendingTransactions flushes any pending show, so
     * isAdded is current and the same fragment is not added twice, which would throw.
     */
    protected void showPreview(JSONArray array, int index) {
        if (mPreviewDialogFragment == null) {
            mPreviewDialogFragment = StampDialogFragment.obtainFragment(3);
        }
        if (mDialogAdapter == null) {
            mDialogAdapter = new StampCollectionDialogAdapter(this, mManager, 3);
        }
        mDialogAdapter.setData(array);
        mPreviewDialogFragment.setAdapterAndPosition(mDialogAdapter, index, 9);
        getSupportFragmentManager().executePendingTransactions();
        if (!mPreviewDialogFragment.isAdded()) {
            mPreviewDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager comes from the global manager under "key_stamp_data", and onDestroy releases
        // that same key, so each activity instance obtains and releases it once.
        if (mManager == null) {
            mManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
        }
        Intent intent = getIntent();
        if (intent != null) {
            // An unknown type leaves mKey null, and onResume then skips the page observer.
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_HOT);
            switch (mType) {
                case TYPE_HOT:
                    mKey = StampOursPageProvider.HOT_KEY;
                    break;
                case TYPE_NEW:
                    mKey = StampOursPageProvider.NEW_KEY;
                    break;
                case TYPE_RISE:
                    mKey = StampOursPageProvider.RISE_KEY;
                    break;
                case TYPE_MINE:
                    mKey = StampOursPageProvider.MINE_KEY;
                    break;
                default:
                    break;

            }
        }
        initTitle();
        setRightIcon(getResources().getDrawable(R.drawable.stamp_more_new));
    }

    /**
     * Mirrors showPreview with its own fragment and adapter, both built with mode 2, so the two
     * previews keep separate state.
     */
    final void showUploadPreview(JSONArray array, int index) {
        if (mUploadDialogFragment == null) {
            mUploadDialogFragment = StampDialogFragment.obtainFragment(2);
        }
        if (mUploadDialogAdapter == null) {
            mUploadDialogAdapter = new StampCollectionDialogAdapter(this, mManager, 2);
        }
        mUploadDialogAdapter.setData(array);
        mUploadDialogFragment.setAdapterAndPosition(mUploadDialogAdapter, index, 9);
        getSupportFragmentManager().executePendingTransactions();
        if (!mUploadDialogFragment.isAdded()) {
            mUploadDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(R.layout.activity_stamp_more, root, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        // Uses mManager and mType, which onCreate sets.
        mListView = (AutoListView) findViewById(R.id.stamp_more_list);
        mAdapter = new StampMoreAdapter(this, mManager, mType);
        mAdapter.setOnStampClickListener(mStampClickListener);
        mAdapter.setOnStampLongClickListener(mOnItemLongClickListener);
        mListView.setAdapter(mAdapter);
        mListView.addFooter();
        mListView.setFooterVisible(View.GONE);
        mListView.setOnLoadListener(this);
        mFooterView = findViewById(R.id.stamp_more_footer);
        mFooterView.findViewById(R.id.footer_stamp_select_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_unselect_all).setOnClickListener(mOnClickListener);
        mFooterView.findViewById(R.id.footer_stamp_delete).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration after resume keeps page and collection updates tied to the visible screen.
        if (mKey != null) {
            mManager.registerDataObserver(mKey, mDataObserver);
        }
        mManager.registerDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        if (mIsDeleteMode) {
            // Coming back to the screen always drops delete mode and its selection.
            switchToDeleteMode(false);
        }
    }

    @Override
    protected void onPause() {
        // Observers are removed before super.onPause, in the reverse order of registration.
        mManager.unregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
        if (mKey != null) {
            mManager.unregisterDataObserver(mKey, mDataObserver);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (mIsDeleteMode) {
            switchToDeleteMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mManager != null) {
            // Clearing the field makes onLoad's null check skip paging after release.
            GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
            mManager = null;
        }
        super.onDestroy();
    }

    private void initTitle() {
        switch (mType) {
            case TYPE_HOT:
                setTitle(R.string.stamp_category_hot);
                break;
            case TYPE_NEW:
                setTitle(R.string.stamp_category_new);
                break;
            case TYPE_RISE:
                setTitle(R.string.stamp_category_rise);
                break;
            case TYPE_MINE:
                setTitle(R.string.stamp_upload_title);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRightIconClicked() {
        Intent intent = HomeActivity.newIntent(StampMoreActivity.this, 2);
        intent.putExtra("sub_tab_page_2", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        if (mManager != null) {
            // Only a PageDataProvider can load a numbered page. Any other provider passes 0 to the
            // list instead.
            final AbstractDataProvider provider = mManager.getProvider(mKey);
            if (provider instanceof PageDataProvider) {
                ((PageDataProvider) provider).loadPage(mCurrentPage + 1);
            } else {
                mListView.setResultSize(0);
            }
        }
    }

    @Override
    protected boolean isLoadingFinished() {
        // Loading counts as finished once any page, including an empty page 0, has been received.
        return mCurrentPage >= 0;
    }

    @Override
    protected void refresh() {
        // Reloads whichever provider key this screen's type selected.
        mManager.refresh(mKey);
    }

    final void switchToDeleteMode(boolean mode) {
        // Both directions clear the selection and reset the footer to show select-all; the footer
        // itself is visible only in delete mode.
        mIsDeleteMode = mode;
        mAdapter.setDeleteMode(mIsDeleteMode);
        mAdapter.clearSelect();
        mFooterView.findViewById(R.id.footer_stamp_select_all).setVisibility(View.VISIBLE);
        mFooterView.findViewById(R.id.footer_stamp_unselect_all).setVisibility(View.GONE);
        if (mIsDeleteMode) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

}
