/*
 * Shows one stamp pack: a list header with banner, title, subtitle, description and a download
 * button, then rows of four stamp previews, where tapping a preview opens a paged dialog. refresh
 * reads the stamp id from the launch URI's "id" query parameter and asks the shared
 * StampDataManager to look it up; onFindStamp stores the result, and isLoadingFinished reports
 * true once it is non-null. onPrimaryViewCreated reads mStamp directly, so it must run only after
 * a stamp has been stored. Between onResume and onPause the activity receives download callbacks,
 * keeps those whose id matches the shown stamp, and uses them to update the button's state and
 * click listener.
 */
package jp.obdanor.simeji.stamp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampDataManager.IFindStamp;
import jp.obdanor.simeji.stamp.data.StampDataManager.StampDownloadListener;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.stamp.widget.StampDetailDialogAdapter;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.DownloadButtonController;

import org.json.JSONException;
import org.json.JSONObject;

public class StampDetailActivity extends BaseLoadingActivity implements View.OnClickListener, IFindStamp, StampDownloadListener {

    public static final String DATA = "simeji://com.talrabex.android.input.simeji/stamp";
    public static final String EXTRA_STAMP = "extra_stamp";
    private StampDetailAdapter mAdapter;
    private StampDetailDialogAdapter mDialogAdapter;
    private ListView mListView;
    private Button mDownloadButton;
    private View mHeaderView;
    JSONObject mStamp;
    private int mId;
    private String mType = "type";
    private StampDataManager mManager;

    private DownloadButtonController mDownloadController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mManager == null) {
            // The provider is obtained under "key_stamp_data" and released under the same key in
            // onDestroy.
            mManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
        }
        Intent intent = getIntent();
        // A missing extra leaves mType null; every comparison is written as
        // "STAMP_LIST".equals(mType), so null simply means "not opened from the list".
        mType = intent.getStringExtra(EXTRA_STAMP);
    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stamp_detail, container, false);
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        mListView = (ListView) findViewById(R.id.stamp_detail_list);
        // The header is inflated against the list for layout params but not attached, then added
        // as a header before initListViewData sets the adapter, the order older ListView versions
        // require.
        mHeaderView = getLayoutInflater().inflate(R.layout.header_stamp_detail, mListView, false);
        mListView.addHeaderView(mHeaderView);
        setTitle(mStamp.optString("title"));
        initListViewData();
    }

    @Override
    protected void onDestroy() {
        if (mManager != null) {
            // Nulling mManager after release keeps a second onDestroy pass from releasing the
            // provider twice.
            GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
            mManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFindStamp(JSONObject stamp) {
        mStamp = stamp;
        // A null result means the lookup failed, so the user sees a toast and the screen closes
        // instead of waiting forever.
        if (mStamp == null) {
            Toast.makeText(this, R.string.stamp_find_error, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setStatus(1);
            // If the views are not built yet, the controller is still null and the initial button
            // state is not set here; otherwise the button shows either the downloaded state or,
            // through onDownloadFailed, the not-downloaded state.
            if (mManager != null && mDownloadController != null) {
                if (mManager.isStampDownloaded(mId)) {
                    mDownloadController.onDownloadSuccess();
                } else {
                    mDownloadController.onDownloadFailed();
                }
            }
        }
    }

    private void initListViewData() {
        try {
            ImageView imageView = (ImageView) mHeaderView.findViewById(R.id.stamp_detail_banner);
            StampImageHelper.loadBanner(this, mStamp, imageView);
            // getString throws when "title" is missing, which skips the rest of the header,
            // including the button and controller; the adapter below is still set, and later
            // download callbacks then do nothing.
            String title = mStamp.getString("title");
            TextView textView = (TextView) mHeaderView.findViewById(R.id.stamp_detail_title);
            textView.setText(title);
            textView = (TextView) mHeaderView.findViewById(R.id.stamp_detail_subtitle);
            textView.setText(mStamp.optString("subtitle"));
            textView = (TextView) mHeaderView.findViewById(R.id.stamp_detail_desc);
            textView.setText(mStamp.optString("desc"));
            mDownloadButton = (Button) mHeaderView.findViewById(R.id.stamp_detail_download);
            mDownloadButton.setOnClickListener(this);
            mDownloadController = new DownloadButtonController(mDownloadButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter = new StampDetailAdapter(this, mStamp, mManager, mStampClickListener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected boolean isLoadingFinished() {
        return mStamp != null;
    }

    @Override
    protected void refresh() {
        final Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            try {
                // For a URI ending in "stamp?id=7", mId becomes 7. A null URI or a missing or
                // non-numeric id throws and is caught, so mStamp stays null and loading never
                // finishes.
                mId = Integer.parseInt(data.getQueryParameter("id"));
                mManager.findStampById(mId, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so callbacks arrive only
        // while the screen is in the foreground.
        mManager.registerStampDownloadListener(this);
    }

    @Override
    protected void onPause() {
        mManager.unregisterStampDownloadListener(this);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stamp_detail_download:
                if (mStamp != null) {
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1100);
                    // The extra counter applies only when the screen was opened from the list and
                    // the stamp id is 1, 3 or 7; other ids log only the broadcast above.
                    if ("STAMP_LIST".equals(mType)) {
                        switch (mStamp.optInt("id")) {
                            case 1:
                                UserLog.addCount(App.instance, 2232);
                                break;
                            case 3:
                                UserLog.addCount(App.instance, 2227);
                                break;
                            case 7:
                                UserLog.addCount(App.instance, 2237);
                                break;
                        }
                    }
                    // The download callbacks below remove the button's click listener, so the user
                    // cannot start a second download while this one is pending or in progress.
                    mManager.downloadOnlineStamp(mStamp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDownloadUpdate(int id, int percent) {
        // optInt with a default of -1 means a stamp without an id matches only a callback for id
        // -1.
        if (mStamp != null && mDownloadController != null && mStamp.optInt("id", -1) == id) {
            mDownloadController.setDownloadPercent(percent);
            // The listener stays removed while progress is reported; only onDownloadFailed
            // restores it.
            mDownloadButton.setOnClickListener(null);
        }
    }

    @Override
    public void onDownloadFailed(int id) {
        if (mStamp != null && mDownloadController != null && mStamp.optInt("id", -1) == id) {
            mDownloadController.onDownloadFailed();
            mDownloadButton.setOnClickListener(this);
        }
    }

    @Override
    public void onDownloadSuccess(int id) {
        if (mStamp != null && mDownloadController != null && mStamp.optInt("id", -1) == id) {
            // On success the click listener is left removed, so the button stays inactive after a
            // completed download.
            mDownloadController.onDownloadSuccess();
        }
    }

    @Override
    public void onDownloadStart(int id) {
        // This check tests the button rather than the controller, because it sets the button text
        // directly.
        if (mStamp != null && mDownloadButton != null && mStamp.optInt("id", -1) == id) {
            mDownloadButton.setText("Pending");
            mDownloadButton.setOnClickListener(null);
        }
    }

    private StampDialogFragment mPreviewDialogFragment;

    private final View.OnClickListener mStampClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the zero-based stamp index that StampDetailAdapter.getView set on each
            // preview cell.
            final Object tag = view.getTag();
            if (tag instanceof Integer) {
                showPreview(mStamp, (Integer) tag);
            }
        }
    };

    protected void showPreview(JSONObject detail, int position) {
        // The fragment and the dialog adapter are created on the first call and reused, so later
        // calls only change the position; the adapter keeps the detail it was built with.
        if (mPreviewDialogFragment == null) {
            mPreviewDialogFragment = StampDialogFragment.obtainFragment(1);
            if ("STAMP_LIST".equals(mType)) {
                mPreviewDialogFragment.mShowPage = 3;
            }
        }
        if (mDialogAdapter == null) {
            mDialogAdapter = new StampDetailDialogAdapter(this, detail, mManager);
        }
        mPreviewDialogFragment.setAdapterAndPosition(mDialogAdapter, position, 5);
        // Flushing pending transactions lets isAdded reflect a show() already committed, so two
        // quick taps do not add the dialog twice.
        getSupportFragmentManager().executePendingTransactions();
        if (!mPreviewDialogFragment.isAdded()) {
            mPreviewDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Each list row holds four preview cells; row r shows stamps 4r to 4r+3.
     */
    public static class StampDetailAdapter extends BaseAdapter {

        private Context mContext;
        private JSONObject mDetail;
        private StampDataManager mManager;
        View.OnClickListener mListener;

        public StampDetailAdapter(Context context, JSONObject detail, StampDataManager manager, View.OnClickListener listener) {
            mContext = context;
            mDetail = detail;
            mManager = manager;
            mListener = listener;
        }

        @Override
        public int getCount() {
            if (mDetail != null) {
                try {
                    // calculate row count, four stamps per row
                    final int stampCount = mDetail.getInt("stamp_count");
                    // Ceiling division gives the row count: 10 stamps give (10+3)/4 = 3 rows, 8
                    // give 2, and 0 give 0. A missing "stamp_count" falls through to 0 rows.
                    final int pageCount = (stampCount + 3) / 4;
                    return pageCount;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so the view lookups and
            // click listeners are set up once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_stamp_detail, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final int stampCount = mDetail.getInt("stamp_count");
                for (int i = 0; i < 4; i++) {
                    // For row 2, cell 1, the index is 2*4+1 = 9.
                    final int tempPosition = position * 4 + i;
                    if (tempPosition < stampCount) {
                        holder.previews[i].setVisibility(View.VISIBLE);
                        holder.previews[i].setTag(tempPosition);
                        // The image helper is given the one-based position (10 for index 9), while
                        // the tag keeps the zero-based index used by the preview dialog.
                        StampImageHelper.loadStampAtPosition(mContext, mManager, mDetail, tempPosition + 1, holder.previews[i]);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty cells' space, so a partial
                        // last row keeps its cells in the same columns as full rows.
                        holder.previews[i].setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * As an inner class, the holder reads the enclosing adapter's mListener, so every cell
         * sends clicks to the activity's preview listener.
         */
        public class ViewHolder {
            public ImageView[] previews;

            public ViewHolder(View itemView) {
                previews = new ImageView[4];
                previews[0] = (ImageView) itemView.findViewById(R.id.item_stamp_detail_0);
                previews[0].setOnClickListener(mListener);
                previews[1] = (ImageView) itemView.findViewById(R.id.item_stamp_detail_1);
                previews[1].setOnClickListener(mListener);
                previews[2] = (ImageView) itemView.findViewById(R.id.item_stamp_detail_2);
                previews[2].setOnClickListener(mListener);
                previews[3] = (ImageView) itemView.findViewById(R.id.item_stamp_detail_3);
                previews[3].setOnClickListener(mListener);
            }
        }
    }
}
