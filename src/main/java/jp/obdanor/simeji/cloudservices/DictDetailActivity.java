/*
 * Shows a list of cloud dictionary items under a header whose title and description come from the
 * launching intent, and lets the user toggle each item or open its detail dialog. On each resume,
 * initStatus sets up the header and the showCheck flag from the stored pay status, checkNetwork
 * asks mListener for the list, and mViewDataListening is registered to receive the reply. That
 * callback fills the adapter, applies showCheck, or falls back to the network-error view. The
 * progress view and the error view are kept mutually exclusive by the two visibility setters.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.LinkedList;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.newsetting.SettingTopView;

public class DictDetailActivity extends CloudBuyableBaseActivity{
    CloudDataAdapter mAdapter;

    private TextView titleView;
    private TextView descView;
    private ViewStub networkErrorStub;
    private View progressView;
    private ViewGroup mOpenStatus;
    private Button mBtnOpen;
    private View mHeader;
    private ListView mList;

    CloudServicesListener mListener;
    LinkedList<CloudDataListItem> mDataList;
    boolean showCheck = true;
    public static final int REQUEST_CODE = 100;
    public static final int DICTDETAIL_RESULT_CODE = 25;
    String loginType;

    private String sBduss;
    /**
     * Returns an intent for HomeActivity rather than for this screen; setFlags replaces any flags
     * HomeActivity.newIntent set with CLEAR_TOP alone, so activities above an existing
     * HomeActivity are closed.
     */
    public static Intent newIntent(Context context) {
        Intent intent = HomeActivity.newIntent(context, 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The adapter tags each check control with its item. The adapter shows that item as loading,
     * and a separate request item is sent carrying only the id and the flipped status: 0 becomes
     * 1, any other value becomes 0. The shown item's status is not changed here; the outcome
     * arrives through onUpdateCloudItem.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CloudDataListItem item = (CloudDataListItem) v.getTag();
            if (item != null) {
                int oldStatus = item.status;
                mAdapter.setCloudItemLoading(item);
                CloudDataListItem requestItem = new CloudDataListItem();
                requestItem.id = item.id;
                if (oldStatus == 0) {
                    requestItem.setStatus(1);
                } else {
                    requestItem.setStatus(0);
                }
                mListener.updateCloudDataStatus(requestItem, SessionManager.getSession(getApplicationContext()).getSessionId(), loginType);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudservice_dictdetail_layout);

        SettingTopView top = (SettingTopView) findViewById(R.id.top);
        View backBtn = top.findViewById(R.id.setting_title_back);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the caller DICTDETAIL_RESULT_CODE with no data before closing.
                setResult(DICTDETAIL_RESULT_CODE, null);
                finish();
            }
        });

        initNetProgressView();

        // Inflated without a parent so it can be handed to the ListView as a header below.
        mHeader = LayoutInflater.from(this).inflate(R.layout.cloudservice_dictdetail_header, null);
        mOpenStatus = (ViewGroup) mHeader.findViewById(R.id.dictopenstatus);
        mBtnOpen = (Button) mHeader.findViewById(R.id.cs_buybtn);
        titleView = (TextView) mHeader.findViewById(R.id.headtitle);
        descView = (TextView) mHeader.findViewById(R.id.headdesc);

        if (getIntent() != null) {
            String title = getIntent().getStringExtra("text_title");
            if (title == null) {
                title = getString(R.string.cs_detail_title);
            }
            titleView.setText(title);
            String desc = getIntent().getStringExtra("text_desc");
            if (desc == null) {
                desc = getString(R.string.cs_detail_title);
            }
            descView.setText(desc);
        }
        mListener = new CloudServicesManager();
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new CloudDataAdapter(getApplicationContext());
        mAdapter.setCheckedChangeListener(mOnClickListener);
        // The header is added before setAdapter, which older platform versions require; from then
        // on, list positions are offset by one.
        mList.addHeaderView(mHeader);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position - 1 >= 0  && position -1 < mDataList.size()) {
                    CloudDataListItem item = mDataList.get(position - 1);
                    showDictDialog(item);
                }
            }
        });
    }

    /**
     * With internet access, the progress view is shown and a data request goes out, answered later
     * through mViewDataListening. Without it, only the error view is shown.
     */
    final void checkNetwork() {
        if (BaiduSimeji.enableInternetAccess(this)) {
            setProgressViewVisibility(View.VISIBLE);
            mListener.getCloudServicesData(SessionManager.getSession(getApplicationContext()).getSessionId(), loginType);
        } else {
            setNetworkErrorViewVisibility(View.VISIBLE);
        }
    }
    private void initNetProgressView() {
        networkErrorStub = (ViewStub) findViewById(R.id.network_error_vs);
        progressView = findViewById(R.id.progressview);
        progressView.setClickable(false);
    }

    /**
     * Any value other than VISIBLE hides the view as GONE, so INVISIBLE is treated as GONE.
     * Showing progress hides the error view. That call passes GONE, which does not call back here,
     * so the two setters cannot recurse.
     */
    public void setProgressViewVisibility(int visibility) {
        if (progressView != null) {
            if (visibility == View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
                setNetworkErrorViewVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    public void setNetworkErrorViewVisibility(int visibility) {
        if (networkErrorStub != null) {
            if (visibility == View.VISIBLE) {
                setProgressViewVisibility(View.GONE);
                // A ViewStub inflates its layout on first being made visible, so the refresh
                // button can only be found after this line.
                networkErrorStub.setVisibility(View.VISIBLE);
                Button refresh = (Button) findViewById(R.id.refresh);
                refresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkNetwork();
                    }
                });

            } else {
                networkErrorStub.setVisibility(visibility);
            }
        }
    }
    final void showDictDialog(CloudDataListItem item) {
        // Every dialog's button leads to goToLogin, whatever label the dialog gives it.
        DictDetailDialog dialog = new DictDetailDialog(this, R.style.setting_dialog, item);
        dialog.show();
        dialog.setListener(new DictDetailDialog.DetailDialogListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initStatus();
    }

    private void initStatus() {
        // Each case sets showCheck, which only takes effect the next time onRefreshList passes it
        // to the adapter. Values other than the four listed leave the header and showCheck
        // unchanged.
        switch (UserInfoHelper.getPayStatus(getApplicationContext())) {
            case -2: {
                showCheck = false;
                mOpenStatus.setVisibility(View.VISIBLE);
                mBtnOpen.setText(R.string.cs_detail_dict_status1);
                mBtnOpen.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserLog.addCount(DictDetailActivity.this, 744);
                        goToLogin();
                    }
                });
            }break;
            case -1: {
                showCheck = false;
                mOpenStatus.setVisibility(View.VISIBLE);
                mBtnOpen.setText(R.string.cs_detail_dict_status2);
                mBtnOpen.setVisibility(View.GONE);
            }break;
            // mOpenStatus is not touched here, so it keeps whatever visibility it already had.
            case 0: {
                showCheck = true;
                mBtnOpen.setVisibility(View.GONE);
            }break;
            case 1: {
                showCheck = false;
                mOpenStatus.setVisibility(View.VISIBLE);
                mBtnOpen.setVisibility(View.GONE);
            }break;
        }
    }

    private CloudServicesListener.CloudDataListening mViewDataListening = new CloudServicesListener.CloudDataListening() {
        @Override
        public void onRefreshList(String type, String content, LinkedList<CloudDataListItem> list) {
            // An empty list is handled like a network failure and shows the error view with its
            // refresh button.
            if (list.size() != 0) {
                setProgressViewVisibility(View.GONE);
                mDataList = list;
                mAdapter.setData(list);
                mAdapter.showCheck(showCheck);
                mAdapter.notifyDataSetChanged();
            } else {
                setNetworkErrorViewVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onFailDownload() {
            Toast.makeText(getApplicationContext(), R.string.preference_fail_download, Toast.LENGTH_LONG).show();
            setNetworkErrorViewVisibility(View.VISIBLE);
        }

        @Override
        public void onUpdateCloudItem(String type, String content, boolean isLocalSuccessed, CloudDataListItem item) {
            // On a failed local update, the returned item's status is flipped back with the same
            // rule as the click handler (0 becomes 1, else 0) before the adapter redraws its
            // check.
            if (!isLocalSuccessed) {
                item.status = (item.status == 0) ? 1: 0;
            }
            mAdapter.setCloudItemCheck(item);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initStatus runs before the request so showCheck is current when the list arrives.
        initStatus();
        checkNetwork();
        mListener.setDataListening(mViewDataListening);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
