/*
 * Cloud skin list screen built on CloudBuyableBaseFragment, with a header holding a title, a
 * summary and an optional login button above a list fed by SkinStoreAdapter. loadData starts
 * loadDataRunnable in the background when the network is up. The result comes back through
 * onPostRun under KEY_LOADDATA, which hides the progress view and then either fills the adapter or
 * shows the network error view. The callback is registered in onResume and removed in
 * onDestroyView, and the runnable is cancelled in onDestroy.
 */
package jp.obdanor.simeji.skin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.util.List;

import jp.obdanor.simeji.cloudservices.CloudBuyableBaseFragment;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.util.NetUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

import org.json.JSONException;

public class SkinStoreCloudSkinFragment  extends CloudBuyableBaseFragment implements SimejiRunnable.Listener {

    private static final String TAG = "SkinStoreCloudSkinFragment";
    private static final String KEY_LOADDATA = "CloudSkin";
    private static final String KEY_SEND_TEMP_PURCHASE = "sendTempPurchase";
    private static final String KEY_BUY_SUCESS = "sendPurchaseInfo";
    private static final String CLOUD_SKIN_URL = "http://build-server.example:8999/simeji-skins/android/themeList?category=101";

    private View mHeaderView;
    private View mView;
    private ListView mListView;
    private SkinStoreAdapter mAdapter;
    private Button mBtnOpen;
    /**
     * Category type sent with every list request made through
     * SkinStoreFacade.getSkinTwoColumnList.
     */
    int mCategoryType = 10;
    /**
     * Written on the background thread by loadDataRunnable and returned as its result. It keeps
     * its previous value when a load fails.
     */
    List<Object> list;
    String mMoreUrl;


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logging.D(TAG, "onCreateView");
        setTopBarBg(R.drawable.activity_setting_top_bg);
        setTopbar(R.drawable.ic_cloud_services, getResources().getString(R.string.preference_cloud_service));
        mView = inflater.inflate(R.layout.skinstore_more, container, false);
        TextView categoryName = (TextView) mView.findViewById(R.id.setting_skin_more_tv);
        categoryName.setVisibility(View.GONE);
        // The runnable reads this URL each time it runs the list request.
        mMoreUrl = SkinStoreFacade.getCloudSkinUrl();
        mListView = (ListView) mView.findViewById(R.id.setting_skin_more_list);
        initHeaderView(inflater);
        mListView.addHeaderView(mHeaderView);
        mAdapter = new SkinStoreAdapter(getContext(), inflater);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnLisister(this);
        return mView;
    }

    /**
     * The argument strings "text_title" and "text_desc" override the header text, and each one
     * that is missing falls back to its string resource. The header is inflated with no parent, so
     * it gets default layout params when the list adds it.
     */
    private void initHeaderView(LayoutInflater inflater) {
        String title = null;
        String summary = null;
        if (getArguments() != null) {
            title = getArguments().getString("text_title");
            summary = getArguments().getString("text_desc");
        }
        if (title == null) {
            title = getString(R.string.setting_cloud_skin_title);
        }
        if (summary == null) {
            summary = getString(R.string.setting_cloud_skin_summary);
        }
        mHeaderView = inflater.inflate(R.layout.cloudservice_head_login, null);
        ((TextView) mHeaderView.findViewById(R.id.title)).setText(title);
        ((TextView) mHeaderView.findViewById(R.id.summary)).setText(summary);
        mBtnOpen = (Button) mHeaderView.findViewById(R.id.cs_buybtn);
        resreshStatus();
    }

    /**
     * A pay status of 0 hides the button. Any other value shows the status text and makes a tap
     * log a count and call goToLogin. This runs from initHeaderView and again from onResume, so
     * the button follows the status when the user comes back.
     */
    private void resreshStatus() {
        if(mBtnOpen != null) {
            switch (UserInfoHelper.getPayStatus(getContext())) {
                case 0:
                    mBtnOpen.setVisibility(View.GONE);
                    break;
                default:
                    mBtnOpen.setText(R.string.cs_detail_dict_status1);
                    mBtnOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserLog.addCount(getContext(), 1079);
                            goToLogin();
                        }
                    });
                    break;
            }
        }
    }


    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    private SimejiRunnable loadDataRunnable = new SimejiRunnable(KEY_LOADDATA) {
        @Override
        public Object onRunning() {
            try {
                // IO and JSON failures are logged, and list keeps its last value. On a first load
                // that value is null, which onPostRun turns into the network error view. Any other
                // exception leaves onRunning.
                list = SkinStoreFacade.getSkinTwoColumnList(App.instance, mMoreUrl, mCategoryType);
            } catch(Exception e) {
                // the facade passes IO and JSON failures on unchecked
                if (!(e instanceof IOException) && !(e instanceof JSONException)) {
                    throw e;
                }
                Logging.E(TAG, e.getMessage(), e);
            }
            return list;
        }
    };

    @Override
    protected void loadData() {
        // With no network the runnable never starts and the error view shows at once, so onPostRun
        // does not run for this attempt.
        super.loadData();
        if (NetUtil.isAvailable()) {
            ThreadManager.runBg(loadDataRunnable);
        } else {
            setNetworkErrorViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Registers on every resume, matching the removal in onDestroyView.
        registerCallback(KEY_LOADDATA, this);
        super.onResume();
        resreshStatus();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterCallback(KEY_LOADDATA);
    }

    @Override
    public void onPostRun(String key, Object param) {
        super.onPostRun(key, param);
        // Only results for KEY_LOADDATA touch the views; anything else leaves them as
        // they are.
        if (KEY_LOADDATA.equals(key)) {
            setProgressViewVisibility(View.GONE);
            if (param == null) {
                setNetworkErrorViewVisibility(View.VISIBLE);
            } else {
                if (mAdapter != null) {
                    // For KEY_LOADDATA the runnable returns list, a List<Object>, so this
                    // unchecked cast holds.
                    mAdapter.setData((List<Object>) param);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still running once the fragment is gone. Its callback was already
        // removed in onDestroyView.
        ThreadManager.cancelBgRun(loadDataRunnable);
    }
}
