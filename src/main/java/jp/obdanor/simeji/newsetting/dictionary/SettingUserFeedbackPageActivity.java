/*
 * Runs one feedback form whose layout depends on the "Activity_page" intent extra: pages 1 and 2
 * show a single-choice checkbox list, page 4 turns the title field into a required contact field,
 * and pages 3 and 5 take only text. A single TextWatcher enables the send button once the required
 * fields are filled. Pressing it builds a type code from the page and choice, copies both text
 * fields into fields, starts a background POST and closes the activity. The worker reports to
 * mHandler, which shows a toast and, on failure, appends the attempt to three preference entries.
 * A static sendMsg overload posts given values without the activity and clears those entries when
 * the server answers 200.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.baidu.passport.SessionManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SettingUserFeedbackPageActivity extends Activity implements View.OnClickListener {
    /**
     * Page codes chosen from the intent extra in onCreate; the number also becomes the leading
     * digit of the type code built in onButtonSend.
     */
    static final int ACTIVITY_PAGE_1 = 1;
    static final int ACTIVITY_PAGE_2 = 2;
    static final int ACTIVITY_PAGE_3 = 3;
    static final int ACTIVITY_PAGE_4 = 4;
    static final int ACTIVITY_PAGE_5 = 5;
    private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=simeji&tw_p=tweetbutton";
    /**
     * Preference keys for the cache of failed sends; mHandler and the static sendMsg write the
     * same strings as literals, so a change here must be repeated there.
     */
    public static final String KEY_NEW_FEEDBACK_CONTACK = "key_new_feedback_contact";
    public static final String KEY_NEW_FEEDBACK_CONTENT = "key_new_feedback_content";
    public static final String KEY_NEW_FEEDBACK_TYPE = "key_new_feedback_type";
    /**
     * Message codes the instance sendMsg worker posts to mHandler: 1 for an HTTP 200 answer, 2 for
     * any other status or an exception.
     */
    private static final int MSG_SEND_FILED = 2;
    private static final int MSG_SEND_SUCCESS = 1;
    private static final String POST_URL = "https://stat.feedback.example/fb/feedback.php";
    private static final String RELEASE_URL = "https://stat.feedback.example/fb/feedback.php";
    private static final String TEST_URL = "https://203.0.113.41:8443/fb/feedback.php";
    Button mButtonSend;
    /**
     * Sized 4 and 6 in initView but filled only for the page being shown, so the other array holds
     * nothing but nulls.
     */
    private CheckBox[] mCheckBoxP1;
    private CheckBox[] mCheckBoxP2;
    /**
     * mContent, mContact and mfbtype are written on the main thread in onButtonSend just before
     * the worker starts, then read by the worker and by the failure branch of mHandler.
     */
    String mContact;
    String mContent;
    Context mContext;
    EditText mEditTextContent;
    EditText mEditTextTitle;
    String mSessID;
    /**
     * Stays page 1 when the extra is missing or matches none of the known values.
     */
    int mType = ACTIVITY_PAGE_1;
    String mUID;
    String mVerson;
    /**
     * One watcher is attached to both text fields, so editing either field re-runs the check
     * below.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Pages other than 4 need only non-empty content; the title field is not checked for
            // them.
            if (mType == ACTIVITY_PAGE_1 || mType == ACTIVITY_PAGE_2 || mType == ACTIVITY_PAGE_3 || mType == ACTIVITY_PAGE_5) {
                if (mEditTextContent.getText().length() >= 1) {
                    // White is shown when sending is allowed.
                    mButtonSend.setTextColor(Color.WHITE);
                    mButtonSend.setEnabled(true);
                    return;
                }
                mButtonSend.setEnabled(false);
                // Grey is used for the disabled state, matching initView.
                mButtonSend.setTextColor(Color.GRAY);
            } else if (mType == ACTIVITY_PAGE_4) {
                // Page 4 also needs a contact that passes isEmail; with content "x" and an empty
                // contact the button stays disabled and grey.
                if (mEditTextContent.getText().length() >= 1
                        && isEmail(mEditTextTitle.getText().toString())) {
                    mButtonSend.setTextColor(Color.WHITE);
                    mButtonSend.setEnabled(true);
                    return;
                }
                mButtonSend.setEnabled(false);
                mButtonSend.setTextColor(Color.GRAY);
            }
        }
    };
    String mfbtype;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it runs on the main looper and can show toasts even though messages come from a worker
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The base call still hands the message to any callback or handleMessage before the
            // switch below acts on it.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SettingUserFeedbackPageActivity.MSG_SEND_SUCCESS:
                    Toast.makeText(SettingUserFeedbackPageActivity.this.mContext, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    return;
                // This is the failure message. Each failed send appends one line to each of the
                // three cached strings, so line n of content, contact and type describe the same
                // attempt.
                case SettingUserFeedbackPageActivity.MSG_SEND_FILED:
                    Toast.makeText(SettingUserFeedbackPageActivity.this.mContext, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                    String contentCache = SimejiPreference.getPreference(SettingUserFeedbackPageActivity.this.mContext, "key_new_feedback_content");
                    String contractCache = SimejiPreference.getPreference(SettingUserFeedbackPageActivity.this.mContext, "key_new_feedback_contact");
                    String typeCache = SimejiPreference.getPreference(SettingUserFeedbackPageActivity.this.mContext, "key_new_feedback_type");
                    // Newlines in the content become spaces so one attempt never spans more than
                    // one line of the cache; "a\nb" is stored as "a b".
                    SimejiPreference.save(SettingUserFeedbackPageActivity.this.mContext, "key_new_feedback_content", contentCache + "\n" + SettingUserFeedbackPageActivity.this.mContent.replace('\n', ' '));
                    SimejiPreference.save(SettingUserFeedbackPageActivity.this.mContext, "key_new_feedback_contact", contractCache + "\n" + SettingUserFeedbackPageActivity.this.mContact);
                    SimejiPreference.save(SettingUserFeedbackPageActivity.this.mContext, "key_new_feedback_type", typeCache + "\n" + SettingUserFeedbackPageActivity.this.mfbtype);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Default title for page 1, kept when the extra is missing or unknown.
        int titleId = R.string.feedback_new_select_p1_item_1;
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.setting_user_feedback_page);
        // Extra values item_1 to item_5 map to pages 1 to 5; each branch sets the page code and
        // the title string.
        String type = getIntent().getStringExtra("Activity_page");
        // TextUtils.isEmpty is true for both null and "", so either case leaves page 1 in place.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("item_1")) {
                this.mType = ACTIVITY_PAGE_1;
                titleId = R.string.feedback_new_select_p1_item_1;
            } else if (type.equals("item_2")) {
                this.mType = ACTIVITY_PAGE_2;
                titleId = R.string.feedback_new_select_p1_item_2;
            } else if (type.equals("item_3")) {
                this.mType = ACTIVITY_PAGE_3;
                // Pages 3, 4 and 5 hide this separator title; pages 1 and 2 keep it.
                findViewById(R.id.textview_sep_title).setVisibility(View.GONE);
                titleId = R.string.feedback_new_select_p1_item_3;
            } else if (type.equals("item_4")) {
                // Page 4 relabels both fields through their hints, so the title field becomes the
                // contact field that the watcher checks with isEmail.
                this.mType = ACTIVITY_PAGE_4;
                titleId = R.string.feedback_new_select_p1_item_4;
                findViewById(R.id.textview_sep_title).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.send_feedback_title)).setHint(R.string.feedback_new_select_p2_item4_title_hint);
                ((TextView) findViewById(R.id.send_feedback_content)).setHint(R.string.feedback_new_select_p2_item4_content_hint);
                // The content box is made 30 percent taller; the cast truncates, so a height of
                // 155 becomes 201.5 and then 201.
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) findViewById(R.id.send_feedback_content).getLayoutParams();
                contentParams.height = (int) (((double) contentParams.height) * 1.3d);
                findViewById(R.id.send_feedback_content).setLayoutParams(contentParams);
            } else if (type.equals("item_5")) {
                this.mType = ACTIVITY_PAGE_5;
                titleId = R.string.feedback_new_select_p1_item_5;
                findViewById(R.id.textview_sep_title).setVisibility(View.GONE);
            }
        }
        ((TextView) findViewById(R.id.textview_page_title)).setText(titleId);
        // initView reads mType, so it must run after the branch above has set it.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Checkbox ids go to onCheckBoxClickListener after the box has already toggled itself; row
        // ids go to selectCheckBox, which does the toggling in code.
        switch (v.getId()) {
            case R.id.checkBox_p1_item_1:
            case R.id.checkBox_p1_item_2:
            case R.id.checkBox_p1_item_3:
            case R.id.checkBox_p1_item_4:
            case R.id.checkBox_p2_item_1:
            case R.id.checkBox_p2_item_2:
            case R.id.checkBox_p2_item_3:
            case R.id.checkBox_p2_item_4:
            case R.id.checkBox_p2_item_5:
            case R.id.checkBox_p2_item_6:
                onCheckBoxClickListener(v.getId());
                return;
            case R.id.relative_p1_item_1:
                selectCheckBox(ACTIVITY_PAGE_1, 0);
                return;
            case R.id.relative_p1_item_2:
                selectCheckBox(ACTIVITY_PAGE_1, 1);
                return;
            case R.id.relative_p1_item_3:
                selectCheckBox(ACTIVITY_PAGE_1, 2);
                return;
            case R.id.relative_p1_item_4:
                selectCheckBox(ACTIVITY_PAGE_1, 3);
                return;
            case R.id.relative_p2_item_1:
                selectCheckBox(ACTIVITY_PAGE_2, 0);
                return;
            case R.id.relative_p2_item_2:
                selectCheckBox(ACTIVITY_PAGE_2, 1);
                return;
            case R.id.relative_p2_item_3:
                selectCheckBox(ACTIVITY_PAGE_2, 2);
                return;
            case R.id.relative_p2_item_4:
                selectCheckBox(ACTIVITY_PAGE_2, 3);
                return;
            case R.id.relative_p2_item_5:
                selectCheckBox(ACTIVITY_PAGE_2, 4);
                return;
            case R.id.relative_p2_item_6:
                selectCheckBox(ACTIVITY_PAGE_2, 5);
                return;
            case R.id.setting_title_back:
            case R.id.setting_title_back_text:
                finish();
                return;
            // Reached only while the watcher has enabled the button, since a disabled view gets no
            // clicks.
            case R.id.setting_right_send:
                onButtonSend();
                return;
        }
    }

    private void initView() {
        findViewById(R.id.setting_title_back).setOnClickListener(this);
        findViewById(R.id.setting_title_back_text).setOnClickListener(this);
        // Both checkbox pages start hidden, and only the one that matches mType is shown below.
        findViewById(R.id.layout_page_1).setVisibility(View.GONE);
        findViewById(R.id.layout_page_2).setVisibility(View.GONE);
        this.mButtonSend = (Button) findViewById(R.id.setting_right_send);
        // Starts disabled and grey until the watcher sees the required text.
        this.mButtonSend.setEnabled(false);
        this.mButtonSend.setTextColor(Color.GRAY);
        this.mButtonSend.setOnClickListener(this);
        this.mCheckBoxP1 = new CheckBox[4];
        this.mCheckBoxP2 = new CheckBox[6];
        // Only pages 1 and 2 wire rows and fill an array; for pages 3 to 5 both arrays stay all
        // null.
        switch (this.mType) {
            case ACTIVITY_PAGE_1:
                findViewById(R.id.layout_page_1).setVisibility(View.VISIBLE);
                findViewById(R.id.relative_p1_item_1).setOnClickListener(this);
                findViewById(R.id.relative_p1_item_2).setOnClickListener(this);
                findViewById(R.id.relative_p1_item_3).setOnClickListener(this);
                findViewById(R.id.relative_p1_item_4).setOnClickListener(this);
                this.mCheckBoxP1[0] = (CheckBox) findViewById(R.id.checkBox_p1_item_1);
                this.mCheckBoxP1[1] = (CheckBox) findViewById(R.id.checkBox_p1_item_2);
                this.mCheckBoxP1[2] = (CheckBox) findViewById(R.id.checkBox_p1_item_3);
                this.mCheckBoxP1[3] = (CheckBox) findViewById(R.id.checkBox_p1_item_4);
                break;
            case ACTIVITY_PAGE_2:
                findViewById(R.id.layout_page_2).setVisibility(View.VISIBLE);
                findViewById(R.id.relative_p2_item_1).setOnClickListener(this);
                findViewById(R.id.relative_p2_item_2).setOnClickListener(this);
                findViewById(R.id.relative_p2_item_3).setOnClickListener(this);
                findViewById(R.id.relative_p2_item_4).setOnClickListener(this);
                findViewById(R.id.relative_p2_item_5).setOnClickListener(this);
                findViewById(R.id.relative_p2_item_6).setOnClickListener(this);
                this.mCheckBoxP2[0] = (CheckBox) findViewById(R.id.checkBox_p2_item_1);
                this.mCheckBoxP2[1] = (CheckBox) findViewById(R.id.checkBox_p2_item_2);
                this.mCheckBoxP2[2] = (CheckBox) findViewById(R.id.checkBox_p2_item_3);
                this.mCheckBoxP2[3] = (CheckBox) findViewById(R.id.checkBox_p2_item_4);
                this.mCheckBoxP2[4] = (CheckBox) findViewById(R.id.checkBox_p2_item_5);
                this.mCheckBoxP2[5] = (CheckBox) findViewById(R.id.checkBox_p2_item_6);
                break;
        }
        // Null checks are needed because the array not used by this page holds only nulls.
        for (CheckBox checkBox : this.mCheckBoxP1) {
            if (checkBox != null) {
                checkBox.setOnClickListener(this);
            }
        }
        for (CheckBox checkBox2 : this.mCheckBoxP2) {
            if (checkBox2 != null) {
                checkBox2.setOnClickListener(this);
            }
        }
        this.mEditTextContent = (EditText) findViewById(R.id.send_feedback_content);
        this.mEditTextContent.addTextChangedListener(this.textWatcher);
        this.mEditTextTitle = (EditText) findViewById(R.id.send_feedback_title);
        this.mEditTextTitle.addTextChangedListener(this.textWatcher);
        // Version, user id and session id are read once here and reused by every send from this
        // screen.
        this.mVerson = BaiduSimeji.version(this.mContext, "");
        this.mUID = SimejiMutiPreference.getUserId(this.mContext);
        this.mSessID = SessionManager.getSessionIDWithoutLogin();
    }

    /**
     * Handles a click on a whole row: the chosen item flips and every other item on that page is
     * cleared, so at most one stays checked. It has no null checks because only rows wired by
     * initView on the filled page call it. For example, row 2 on page 1 while item 0 is checked
     * leaves only index 1 checked; a second click on row 2 leaves none checked.
     */
    private void selectCheckBox(int page, int item) {
        int i;
        switch (page) {
            case ACTIVITY_PAGE_1:
                for (i = 0; i < this.mCheckBoxP1.length; i++) {
                    if (i != item) {
                        this.mCheckBoxP1[i].setChecked(false);
                    } else {
                        this.mCheckBoxP1[i].setChecked(!this.mCheckBoxP1[i].isChecked());
                    }
                }
                return;
            case ACTIVITY_PAGE_2:
                for (i = 0; i < this.mCheckBoxP2.length; i++) {
                    if (i != item) {
                        this.mCheckBoxP2[i].setChecked(false);
                    } else {
                        this.mCheckBoxP2[i].setChecked(!this.mCheckBoxP2[i].isChecked());
                    }
                }
                return;
            default:
                return;
        }
    }

    private int getSelectCheckbox(int page) {
        int i;
        switch (page) {
            case ACTIVITY_PAGE_1:
                for (i = 0; i < this.mCheckBoxP1.length; i++) {
                    if (this.mCheckBoxP1[i].isChecked()) {
                        return i;
                    }
                }
                break;
            case ACTIVITY_PAGE_2:
                for (i = 0; i < this.mCheckBoxP2.length; i++) {
                    if (this.mCheckBoxP2[i].isChecked()) {
                        return i;
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Builds the type code: page 1 or 2 gives the page number, a dash and the 1-based index of the
     * first checked box, or 0 when none is checked; pages 3 to 5 give just the digit. Page 2 with
     * its third box checked yields "2-3"; page 1 with nothing checked yields "1-0".
     */
    private void onButtonSend() {
        int i;
        switch (this.mType) {
            case ACTIVITY_PAGE_1:
                this.mfbtype = "1-";
                for (i = 0; i < this.mCheckBoxP1.length; i++) {
                    if (this.mCheckBoxP1[i].isChecked()) {
                        this.mfbtype += String.valueOf(i + 1);
                        break;
                    }
                }
                if ("1-".equals(this.mfbtype)) {
                    this.mfbtype = "1-0";
                    break;
                }
                break;
            case ACTIVITY_PAGE_2:
                this.mfbtype = "2-";
                for (i = 0; i < this.mCheckBoxP2.length; i++) {
                    if (this.mCheckBoxP2[i].isChecked()) {
                        this.mfbtype += String.valueOf(i + 1);
                        break;
                    }
                }
                if ("2-".equals(this.mfbtype)) {
                    this.mfbtype = "2-0";
                    break;
                }
                break;
            case ACTIVITY_PAGE_3:
                this.mfbtype = "3";
                break;
            case ACTIVITY_PAGE_4:
                this.mfbtype = "4";
                break;
            case ACTIVITY_PAGE_5:
                this.mfbtype = "5";
                break;
        }
        // Both texts are copied into fields before the worker starts, because the worker and the
        // failure handler read these fields rather than the views.
        this.mContent = this.mEditTextContent.getText().toString();
        this.mContact = this.mEditTextTitle.getText().toString();
        sendMsg();
        // The activity closes right away, and the outcome arrives later only as a toast.
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Returns true for any non-null string of at least one character, so for page 4 it only
     * requires that the contact field is not empty.
     */
    public boolean isEmail(String strEmail) {
        return strEmail != null && strEmail.length() >= 1;
    }

    /**
     * Posts the form on a new thread so the network call stays off the main thread, then reports
     * to mHandler. Only status 200 counts as success; every other status and every exception count
     * as failure.
     */
    private void sendMsg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpEntityEnclosingRequestBase req = new HttpPost(SettingUserFeedbackPageActivity.POST_URL);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("content", SettingUserFeedbackPageActivity.this.mContent));
                params.add(new BasicNameValuePair("contact", SettingUserFeedbackPageActivity.this.mContact));
                params.add(new BasicNameValuePair("fb_type", SettingUserFeedbackPageActivity.this.mfbtype));
                params.add(new BasicNameValuePair("system", Build.VERSION.SDK));
                params.add(new BasicNameValuePair("device", Build.MODEL));
                params.add(new BasicNameValuePair("version", SettingUserFeedbackPageActivity.this.mVerson));
                params.add(new BasicNameValuePair("uid", SettingUserFeedbackPageActivity.this.mUID));
                params.add(new BasicNameValuePair("sessid", SettingUserFeedbackPageActivity.this.mSessID));
                // Debug line built by plain concatenation; the request uses the form entity set
                // below, so this string is not what goes over the wire.
                Logging.D("SettingUserFeedbackPageActivity", "https://stat.feedback.example/fb/feedback.php" + "?system=" + Build.VERSION.SDK + "&device=" + Build.MODEL + "&version=" + SettingUserFeedbackPageActivity.this.mVerson + "&fb_type=" + SettingUserFeedbackPageActivity.this.mfbtype + "&contact=" + SettingUserFeedbackPageActivity.this.mContact + "&content=" + SettingUserFeedbackPageActivity.this.mContent);
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    // Values are form-encoded as UTF-8, so non-ASCII content and contacts go out
                    // intact.
                    req.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    if (client.execute(req).getStatusLine().getStatusCode() == 200) {
                        SettingUserFeedbackPageActivity.this.mHandler.sendEmptyMessage(SettingUserFeedbackPageActivity.MSG_SEND_SUCCESS);
                    } else {
                        SettingUserFeedbackPageActivity.this.mHandler.sendEmptyMessage(SettingUserFeedbackPageActivity.MSG_SEND_FILED);
                    }
                } catch (Exception e) {
                    SettingUserFeedbackPageActivity.this.mHandler.sendEmptyMessage(SettingUserFeedbackPageActivity.MSG_SEND_FILED);
                } finally {
                    // Runs after success, failure or an exception alike, releasing the client's
                    // connections each time.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Sends the given values on its own thread and needs no activity instance. On status 200 it
     * removes the three cache keys; on any other status or an exception it reports nothing and
     * leaves the keys as they are.
     */
    public static void sendMsg(final Context context, final String content, final String contact, final String type, final String version, final String uuid, final String sessid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpEntityEnclosingRequestBase req = new HttpPost(SettingUserFeedbackPageActivity.POST_URL);
                List<NameValuePair> params = new ArrayList<>();
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    params.add(new BasicNameValuePair("content", content));
                    params.add(new BasicNameValuePair("contact", contact));
                    params.add(new BasicNameValuePair("fb_type", type));
                    params.add(new BasicNameValuePair("system", Build.VERSION.SDK));
                    params.add(new BasicNameValuePair("device", Build.MODEL));
                    // String.valueOf turns a null version into the text "null" rather than a null
                    // value.
                    params.add(new BasicNameValuePair("version", String.valueOf(version)));
                    // The value passed as uuid goes out under the field name uid, as it does in
                    // the instance method.
                    params.add(new BasicNameValuePair("uid", uuid));
                    params.add(new BasicNameValuePair("sessid", sessid));
                    Logging.D("SettingUserFeedbackPageActivity", "https://stat.feedback.example/fb/feedback.php" + "?system=" + Build.VERSION.SDK + "&device=" + Build.MODEL + "&version=" + String.valueOf(version) + "&fb_type=" + type + "&contact=" + contact + "&content=" + content);
                    req.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    if (client.execute(req).getStatusLine().getStatusCode() == 200) {
                        SimejiPreference.remove(context, "key_new_feedback_content");
                        SimejiPreference.remove(context, "key_new_feedback_contact");
                        SimejiPreference.remove(context, "key_new_feedback_type");
                    }
                } catch (Exception e) {
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Handles a click on a checkbox itself; the box has already toggled before this runs, so only
     * the other boxes on its page are cleared. Clicking a box that is already checked unchecks it
     * and leaves none checked.
     */
    private void onCheckBoxClickListener(int id) {
        int length;
        CheckBox checkBox2;
        switch (id) {
            case R.id.checkBox_p1_item_1:
            case R.id.checkBox_p1_item_2:
            case R.id.checkBox_p1_item_3:
            case R.id.checkBox_p1_item_4:
                length = this.mCheckBoxP1.length;
                for (int i = 0; i < length; i++) {
                    checkBox2 = this.mCheckBoxP1[i];
                    if (checkBox2.getId() != id) {
                        checkBox2.setChecked(false);
                    }
                }
                break;
            case R.id.checkBox_p2_item_1:
            case R.id.checkBox_p2_item_2:
            case R.id.checkBox_p2_item_3:
            case R.id.checkBox_p2_item_4:
            case R.id.checkBox_p2_item_5:
            case R.id.checkBox_p2_item_6:
                length = this.mCheckBoxP2.length;
                for (int i = 0; i < length; i++) {
                    checkBox2 = this.mCheckBoxP2[i];
                    if (checkBox2.getId() != id) {
                        checkBox2.setChecked(false);
                    }
                }
                break;
        }
    }
}
