/*
 * Shows a list of operator events. Request parameters come from the screen size, the app version,
 * the SDK level and the launching URI's lp and ref queries, and they go to OperatorDataManager.
 * The manager's download callbacks become the base class's loading statuses. Once the primary view
 * exists, an adapter is filled with the manager's data and the event facade. Row events pass
 * through mOperatorEventListener to the facade. Between onResume and onPause, a stamp-collection
 * observer redraws the list when collections change.
 */
package jp.obdanor.simeji.operator;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.core.DataObserver;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.operator.data.OperatorEventData;
import jp.obdanor.simeji.operator.data.OperatorRequestParams;
import jp.obdanor.simeji.stamp.BaseLoadingActivity;
import jp.obdanor.simeji.stamp.data.StampCollectionProvider;
import jp.obdanor.simeji.util.DensityUtil;

import org.json.JSONArray;

/**
 * 运营活动
 *
 */
public class OperatorActivity extends BaseLoadingActivity {

    private static final String REF_CLOUD = "cloud";
    private static final String REF_NOTIFICATION = "notification";
    private static final String REF_SKIN = "skin";
    private static final String REF_STAMP = "stamp";
    /**
     * These fields are package-private and are read by the anonymous listeners and observer below.
     */
    OperatorAdapter mAdapter;
    ListView mListView;
    private OperatorDataManager mOperatorDataManager;
    OperatorEventFacade mOperatorEventFacade;

    // status: 0 loading, 1 success, 2 failed
    private OperatorDataManager.DownloadListener mDownloadListener =
            new OperatorDataManager.DownloadListener() {
        @Override
        public void onDownloadFailed() {
            setStatus(2);
        }

        @Override
        public void onDownloadSuccess() {
            setStatus(1);
        }

        @Override
        public void onDownloading() {
            setStatus(0);
        }
    };

    private IOperatorEventListener mOperatorEventListener = new IOperatorEventListener() {

        @Override
        public void onEvent(OperatorEventData eventData, Object o) {
            // For a ranking event with id 1, the list view's frame is saved through the facade
            // before the event is dispatched.
            if ("ranking".equals(eventData.type) && eventData.eventId == 1) {
                mOperatorEventFacade.saveListViewFrame(mListView);
            }
            mOperatorEventFacade.dispatchEvent(eventData, o);
        }
    };

    private final DataObserver<JSONArray> mCollectionObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray jsonArray) {
            if(mAdapter != null){
                // Records the change time on the adapter, then redraws. The adapter is null until
                // the primary view is created.
                mAdapter.mOldStampTime = System.currentTimeMillis();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached right after the manager is built, so every later load reports
        // its status through setStatus.
        mOperatorDataManager = new OperatorDataManager(getRequestParms());
        mOperatorDataManager.setDownloadListener(mDownloadListener);
        mOperatorEventFacade = new OperatorEventFacade(this);
        setTitle(getString(R.string.operator_activity_title));
        UserLog.addCount(App.instance, 2109);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新数据
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        //注册stamp收藏监听器
        mOperatorEventFacade.setRegisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserLog.addCount(App.instance, 2110);

        mOperatorEventFacade.setUnregisterDataObserver(StampCollectionProvider.KEY, mCollectionObserver);
    }

    @Override
    protected boolean isLoadingFinished() {
        // Loading counts as finished once the adapter exists, which means onPrimaryViewCreated has
        // run.
        return mAdapter != null;
    }

    @Override
    protected void refresh() {
        if (mOperatorDataManager != null) {
            // Loads only when the manager holds no data, so repeated refresh calls do not download
            // again once data is present.
            if (mOperatorDataManager.getAllData().size() <= 0) {
                mOperatorDataManager.loadData();
            }
        }
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.activity_operator, viewGroup, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        mListView = (ListView) findViewById(R.id.operator_list);
        mAdapter = new OperatorAdapter(getApplicationContext());
        mAdapter.setData(mOperatorDataManager.getAllData(), mOperatorEventFacade);
        mAdapter.setOperatorEventListener(mOperatorEventListener);
        View headerView = mAdapter.getBannerView();
        if(headerView != null){
            // The header is added before setAdapter, because older ListView versions reject
            // headers added after an adapter is set.
            mListView.addHeaderView(headerView);
        }
        //设置banner图的标题
        if (!mAdapter.szBannerTitle.isEmpty()) {
            setTitle(mAdapter.szBannerTitle);
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private OperatorRequestParams getRequestParms() {

        OperatorRequestParams params = new OperatorRequestParams();
        // For example, a screen 1080 wide and 1920 high gives "1080X1920".
        params.mPixel = DensityUtil.getScreenWidth(this) + "X" + DensityUtil.getScreenHeight(this);
        params.mAppVersion = App.sVersionName;
        params.mSystemVersion = String.valueOf(Build.VERSION.SDK_INT);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // If the intent carries no data URI, the call throws. The exception is caught, so mLp
            // stays unset and no ref count is logged.
            try {
                params.mLp = uri.getQueryParameter("lp");
                String ref = uri.getQueryParameter("ref");
                // Each known ref value logs its own count, and a missing or unrecognized ref logs
                // the fallback count.
                if(REF_NOTIFICATION.equals(ref)){
                    UserLog.addCount(App.instance, 2125);
                }else if(REF_CLOUD.equals(ref)){
                    UserLog.addCount(App.instance, 2127);
                }else if(REF_SKIN.equals(ref)){
                    UserLog.addCount(App.instance, 2126);
                }else if(REF_STAMP.equals(ref)){
                    UserLog.addCount(App.instance, 2128);
                }else{
                    UserLog.addCount(App.instance, 2129);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Operator列表列表Item回调
     */
    public interface IOperatorEventListener {
        /**
         * eventPayload is handed unchanged to OperatorEventFacade.dispatchEvent along with the
         * event data.
         */
        public void onEvent(OperatorEventData eventData, Object eventPayload);
    }
}
