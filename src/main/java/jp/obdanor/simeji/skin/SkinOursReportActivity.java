/*
 * Lets a signed-in user report one skin, passed as a JSON string in EXTRA_SKIN, by picking a
 * reason from a list and pressing the footer button. The shared SkinOursDataProvider is obtained
 * in onCreate and released in onDestroy. While the activity is resumed, an observer receives the
 * list of reasons and hands it to the adapter. The button checks for a session, maps the selected
 * row to a reason id and sends the report through the provider, and the activity finishes whether
 * the request succeeds or fails.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.skin.data.SkinOursReportTypeProvider;
import jp.obdanor.simeji.skin.widget.SkinOursReportAdapter;
import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.util.WeakReferenceCallback;
import jp.obdanor.simeji.widget.SimpleLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursReportActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_SKIN = "extra_skin";
    private SkinOursDataProvider mProvider;
    /* widget */
    private ListView mListView;
    private Button mReportButton;
    /* that reported skin */
    private JSONObject mSkin;
    /* report types */
    JSONArray mReportTypes;
    /* adapter */
    SkinOursReportAdapter mAdapter;

    /**
     * Id of the chosen reason; -1 means none could be found.
     */
    private int mReportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mProvider == null) {
            mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
        // A missing, empty or unparsable extra leaves mSkin null, and the activity then finishes
        // without setting a layout.
        String json = getIntent().getStringExtra(EXTRA_SKIN);
        if (!TextUtils.isEmpty(json)) {
            try {
                mSkin = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mSkin == null) {
            finish();
        } else {
            setContentView(R.layout.activity_skin_ours_report);
            initTop();

            mListView = (ListView) findViewById(android.R.id.list);
            mAdapter = new SkinOursReportAdapter(this);
            // footer
            View footerView = LayoutInflater.from(this).inflate(R.layout.footer_skin_report, mListView, false);
            mReportButton = (Button) footerView.findViewById(R.id.skin_ours_report_button);
            mReportButton.setOnClickListener(this);
            // Older platform versions of ListView accept footers only before setAdapter, so this
            // order is kept.
            mListView.addFooterView(footerView);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    private void initTop() {
        View common_top = findViewById(R.id.setting_title_left);
        if (common_top != null) {
            common_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed; the reason list delivered through mDataObserver is the
        // array that onClick later indexes into.
        mProvider.registerDataObserver(SkinOursReportTypeProvider.KEY, mDataObserver);
    }

    @Override
    protected void onPause() {
        mProvider.unregisterDataObserver(SkinOursReportTypeProvider.KEY, mDataObserver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mProvider != null) {
            // Pairs with obtainProvider in onCreate, under the same key.
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            mProvider = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String sessionID = SessionManager.getSessionIDWithoutLogin();
        // Without a session the report is not sent; UC action 5 is saved and the login screen
        // opens instead.
        if (TextUtils.isEmpty(sessionID)) {
            SimejiPreference.saveUCAction(this, 5);
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            int selected = mAdapter.getSelectedPosition();
            // The value stays -1 when no row is selected or the row's JSON cannot be read, which
            // leads to the prompt below. A reason without an id field gives 0 from optInt, and 0
            // counts as a valid choice.
            mReportType = -1;
            if (selected >= 0) {
                try {
                    JSONObject object = mReportTypes.getJSONObject(selected);
                    mReportType = object.optInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mReportType == -1)
                Toast.makeText(this, "通報理由をお選びください。", Toast.LENGTH_SHORT).show();
            else {
                SimpleLoading.show(this);
                UserLog.addCount(this, 1311);
                // The callback holds the activity weakly. If obtain() returns null the activity is
                // gone, and only the loading indicator is dismissed. Success and failure both
                // finish the activity and differ only in the toast.
                mProvider.reportSkin(mSkin, mReportType, new WeakReferenceCallback<Activity>(this) {
                    @Override
                    public void onSuccess() {
                        Activity activity = obtain();
                        if (activity != null) {
                            Toast.makeText(activity, "通報が完了しました。", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                        SimpleLoading.dismiss();
                    }

                    @Override
                    public void onError() {
                        Activity activity = obtain();
                        if (activity != null) {
                            Toast.makeText(activity, "通報が失敗しました。", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                        SimpleLoading.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is kept in the adapter, and onClick reads it back as a position.
        mAdapter.select(position);
    }

    private final DataObserver<JSONArray> mDataObserver = new DataObserver<JSONArray>() {
        @Override
        public void onDataChanged(JSONArray jsonArray) {
            // Each delivery replaces the reason list, and adapter positions match indices in this
            // array, which is how onClick finds the id.
            mReportTypes = jsonArray;
            mAdapter.setData(mReportTypes);
        }
    };
}
