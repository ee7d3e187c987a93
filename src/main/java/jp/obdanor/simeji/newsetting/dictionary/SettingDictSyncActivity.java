/*
 * Runs the settings screen that syncs the user dictionary with the cloud service. onResume reads
 * the purchase state and the stored auto-sync flag to decide which controls and details are shown.
 * Clicks on the auto-sync row, the manual row, the detail row and the status button lead to
 * doSync, the result screen or the login flow. doSync blocks overlapping runs with mOnSync, opens
 * a progress dialog whose bar is stepped by a handler, and passes the dictionary file path to
 * DicSyncHttpTask with mDicUploadManager as its callback. The callback parses the JSON reply,
 * writes any returned dictionary, has the engine reload it and stores the sync time.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.util.Base64;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.simeji.preference.net.HttpManager;
import jp.obdanor.simeji.cloudservices.CloudBuyableBaseActivity;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.newsetting.SettingTopView;

public class SettingDictSyncActivity extends CloudBuyableBaseActivity {

    private String mBdUss;
    private SettingTopView mTop;
    private TextView mStatusView;
    private View mDicSyncDetailLayout;
    CheckBox mDicSyncCheckBox;
    TextView mLastSyncTimeView;
    TextView mSyncItemView;
    /**
     * True from the start of doSync until either onComplete or onResult clears it; while set,
     * further doSync calls return at once.
     */
    boolean mOnSync;
    Dialog mProgressDialog;
    ProgressBar mProgressbar;

    private static final int MSG_UPDATE_PROGRESS = 1;

    /**
     * Preference key for the auto-sync checkbox; whether the key exists at all is also used to
     * spot the first toggle.
     */
    public static final String KEY_AUTO_UPDATE = "opt_dictsync_autoupdate";
    /**
     * Preference key holding the last successful sync time as a formatted string; empty means no
     * sync has been recorded.
     */
    public static final String KEY_UPDATE_ACTION_DATE = "opt_dictsync_actionupdate";

    /**
     * Directory passed to the engine for a reload; mDictPath is the custom.dat file inside it that
     * gets uploaded.
     */
    String mDictDir;
    private String mDictPath;

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity, and
     * its ticks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (mProgressbar != null) {
                        // Each tick adds 10 and caps at 90: starting from 0 it takes nine ticks,
                        // about 720 ms at the 80 ms delay, to reach 90 and stop.
                        int p = mProgressbar.getProgress() + 10;
                        p = p > 90 ? 90 : p;
                        mProgressbar.setProgress(p);
                        // Re-arms the next tick only until 90 has been reached.
                        if (p < 90) {
                            updateProgressBar(false);
                        }
                    }
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dic_sync_checkbox_layout:
                    // The box is made invisible when the service is not purchased, so taps on the
                    // row do nothing then.
                    if (mDicSyncCheckBox.getVisibility() == View.VISIBLE) {
                        // Read before the save below, so it is true only when the key has never
                        // been written; e.g. on the first tap the box turns on, details show and a
                        // sync starts, while later taps only flip the flag.
                        boolean firstOpen = !PreferenceManager.getDefaultSharedPreferences(SettingDictSyncActivity.this).contains(KEY_AUTO_UPDATE);
                        boolean isChecked = mDicSyncCheckBox.isChecked();
                        SimejiPreference.save(SettingDictSyncActivity.this, KEY_AUTO_UPDATE, !isChecked);
                        mDicSyncCheckBox.setChecked(!isChecked);
                        onSyncStatusChange(!isChecked);
                        if (!firstOpen) {
                            return;
                        }
                        doSync();
                    }
                    break;
                case R.id.setting_dic_sync_open_bt:
                    openCloudService();
                    break;
                case R.id.dic_sync_detail_show_layout:
                    startActivity(new Intent(SettingDictSyncActivity.this, SettingDicSyncResultActivity.class));
                    break;
                case R.id.setting_dic_sync_manual_layout:
                    UserLog.addCount(SettingDictSyncActivity.this, 763);
                    doSync();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dictionary_sync);
        initTop();
        initView();
        // Built after initView, but before any click can reach doSync, so mDictPath is set before
        // an upload can start.
        mDictDir = new File(getFilesDir(), "dict").getPath();
        mDictPath = mDictDir + File.separator + "custom.dat";
        // The sync goes through the serial HTTP engine, which only the keyboard starts otherwise.
        HttpManager.getInstance().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning from the login or purchase flow refreshes the status
        // button and checkbox.
        checkStatus();
    }

    /**
     * With true it jumps the bar to 100; with false it clears any pending tick and schedules one,
     * so at most one tick is queued at a time.
     */
    final void updateProgressBar(boolean done) {
        if (done) {
            if (mProgressbar != null) {
                mProgressbar.setProgress(100);
            }
        } else {
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 80);
        }
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.headtitle);
        TextView desc = (TextView) findViewById(R.id.headdesc);

        // Title and description can be supplied as intent extras; a missing extra falls back to a
        // string resource.
        if (getIntent() != null) {
            String titleStr = getIntent().getStringExtra("text_title");
            title.setText(titleStr == null ? getString(R.string.cs_detail_title) : titleStr);
            String descStr = getIntent().getStringExtra("text_desc");
            desc.setText(descStr == null ? getString(R.string.cs_detail_title) : descStr);
        }

        mStatusView = (TextView) findViewById(R.id.setting_dic_sync_open_bt);
        mStatusView.setOnClickListener(mOnClickListener);

        View mDicSyncCheckBoxLayout = findViewById(R.id.dic_sync_checkbox_layout);
        mDicSyncCheckBox = (CheckBox) mDicSyncCheckBoxLayout.findViewById(R.id.dic_sync_checkbox);
        mDicSyncCheckBoxLayout.setOnClickListener(mOnClickListener);

        mDicSyncDetailLayout = findViewById(R.id.dic_sync_detail_layout);
        findViewById(R.id.dic_sync_detail_show_layout).setOnClickListener(mOnClickListener);
        mLastSyncTimeView = (TextView) findViewById(R.id.dic_sync_detail_time);
        mSyncItemView = (TextView) findViewById(R.id.dic_sync_item_show);

        findViewById(R.id.setting_dic_sync_manual_layout).setOnClickListener(mOnClickListener);
    }

    /**
     * Purchased users see the opened-style button with an icon and a visible checkbox; others see
     * the open-cloud button and a hidden checkbox.
     */
    private void checkStatus() {
        if (isPurchase()) {
            mStatusView.setText(R.string.setting_dictionary_sync_purchased);
            mStatusView.setBackgroundResource(R.drawable.cloudservices_btn_status_open);
            Drawable d = getResources().getDrawable(R.drawable.setting_dic_opened_icon);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mStatusView.setCompoundDrawables(d, null, null, null);
            mDicSyncCheckBox.setVisibility(View.VISIBLE);
        } else {
            mStatusView.setText(R.string.setting_dictionary_sync_unpurchase);
            mStatusView.setBackgroundResource(R.drawable.cloudservices_btn_opencloud);
            mStatusView.setCompoundDrawables(null, null, null, null);
            mDicSyncCheckBox.setVisibility(View.INVISIBLE);
        }
        // The checkbox mirrors the stored flag even when hidden, but details are shown only when
        // purchased and auto-sync are both true.
        boolean autoSync = SimejiPreference.getBooleanPreference(this, KEY_AUTO_UPDATE, false);
        mDicSyncCheckBox.setChecked(autoSync);
        onSyncStatusChange(isPurchase() && autoSync);
    }

    private boolean isPurchase() {
        return UserInfoHelper.isPayed(getApplicationContext());
    }

    /**
     * Called from the manual row and from the first auto-sync toggle; it does not check the
     * purchase state itself.
     */
    final void doSync() {
        if (mOnSync) {
            return;
        }
        mOnSync = true;
        showProgressDialog();
        // Starts the handler ticks right after the dialog resets the bar to 0.
        updateProgressBar(false);
        // The application context is passed so the task does not hold the activity; results come
        // back through mDicUploadManager.
        DicSyncHttpTask.upload(getApplicationContext(), mDictPath, mDicUploadManager, mBdUss);
    }

    /**
     * Hiding uses GONE so the layout collapses; when shown, the time and item count are filled
     * only if a sync time was stored.
     */
    final void onSyncStatusChange(boolean sync) {
        if (!sync) {
            mDicSyncDetailLayout.setVisibility(View.GONE);
        } else {
            mDicSyncDetailLayout.setVisibility(View.VISIBLE);
            String syncDate = SimejiPreference.getPreference(this, KEY_UPDATE_ACTION_DATE, "");
            if (syncDate.length() > 0) {
                mLastSyncTimeView.setText(getString(R.string.setting_dictionary_sync_time) + syncDate);
                // The count is taken from UserDicSyncUtils at display time, not from a stored
                // number.
                int size = UserDicSyncUtils.getUserWords().size();
                mSyncItemView.setText(size + getString(R.string.setting_dictionary_sync_itme));
            }
        }
    }

    /**
     * For purchased users the button does nothing; otherwise it starts the login flow from the
     * base class.
     */
    final void openCloudService() {
        if (!isPurchase()) {
            goToLogin();
        }
    }

    private void initTop() {
        mTop = (SettingTopView) findViewById(R.id.top);
        if (mTop != null) {
            View mTitleBack = mTop.findViewById(R.id.setting_title_back);
            if (mTitleBack != null) {
                mTitleBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Receives the result of the upload task; UI changes are wrapped in runOnUiThread so they run
     * on the main thread whichever thread calls back.
     */
    private DicSyncHttpTask.IDicUploadManager mDicUploadManager = new DicSyncHttpTask.IDicUploadManager() {
        @Override
        public void onProgress(int totalSize) {

        }

        @Override
        public void onComplete(final int errCode) {
            // Cleared before the UI work so a new sync can be started as soon as the task reports
            // completion.
            mOnSync = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    // Only errCode -1 shows the failure toast; any other code just closes the
                    // dialog.
                    if (-1 == errCode) {
                        Toast.makeText(SettingDictSyncActivity.this, R.string.setting_dictionary_sync_fail, Toast.LENGTH_LONG).show();
                        UserLog.addCount(SettingDictSyncActivity.this, 764);
                    }
                }
            });
        }

        @Override
        public void onResult(String result) {
            mOnSync = false;
            try {
                final int errno;
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws if errno is missing or not a number, which lands in the catch and
                // shows the failure toast.
                errno = jsonObject.getInt("errno");
                if (errno == 12) {
                    //uss invalid.
                    SessionManager.getSession(getApplicationContext()).close();
                    Toast.makeText(SettingDictSyncActivity.this, R.string.setting_dictionary_sync_invalidate, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else if (errno == 0) {
                    String data = jsonObject.getString("data");
                    // The data field is Base64 text; a malformed string makes decode throw, which
                    // is also caught below.
                    final byte[] dictData = Base64.decode(data, Base64.DEFAULT);
                    // Replies shorter than 8 bytes or not a multiple of 4 are dropped with no
                    // toast and no status update; e.g. 10 bytes is dropped, 12 bytes is kept.
                    if (dictData.length < 8 || (dictData.length % 4 != 0)) {
                        return;
                    }
                    Logging.D("test", "lenth = " + dictData.length);
                    // Writes the decoded bytes before the reload below, so the engine reads the
                    // new data.
                    UserDicSyncUtils.extractDict(SettingDictSyncActivity.this, dictData);
                }
                // errno is final so this Runnable can read it; 0 reloads, 31 skips the reload, any
                // other value shows failure and stops.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errno == 0) {
                            BaiduImeEngineJni.CustomDictReload(mDictDir);
                        } else if (errno == 31) {
                            // nothing to reload, still refresh the status below
                        } else {
                            Toast.makeText(SettingDictSyncActivity.this, R.string.setting_dictionary_sync_fail, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Count, time label and stored time are refreshed only for errno 0 or 31.
                        int size = UserDicSyncUtils.getUserWords().size();
                        mSyncItemView.setText(size + getString(R.string.setting_dictionary_sync_itme));
                        // Time is stored as "yyyy-MM-dd HH:mm:ss" in the device's default zone;
                        // onSyncStatusChange shows this same string later.
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        SimejiPreference.save(SettingDictSyncActivity.this, KEY_UPDATE_ACTION_DATE, time);
                        mLastSyncTimeView.setText(getString(R.string.setting_dictionary_sync_time) + time);
                        Toast.makeText(SettingDictSyncActivity.this, R.string.setting_dictionary_sync_success, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Any exception from parsing, decoding or extracting ends here, so one failure
                // toast covers all of them.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingDictSyncActivity.this, R.string.setting_dictionary_sync_fail, Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
    };

    /**
     * The dialog is built once and reused for every sync; only the bar is reset each time.
     */
    private void showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = new Dialog(this, R.style.dialogNoTitleDialogInstructionClose);
            mProgressDialog.setContentView(R.layout.setting_dic_sync_progress_dialog);
            mProgressbar = (ProgressBar) mProgressDialog.findViewById(R.id.setting_dic_sync_progress);
            Window window = mProgressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Makes the dialog window an attached application dialog type.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
        }
        // Errors from resetting the bar or showing the dialog are swallowed, so the sync in doSync
        // still starts.
        try {
            mProgressbar.setProgress(0);
            mProgressDialog.show();
        } catch (Exception e) {

        }
    }
}
