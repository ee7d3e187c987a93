/*
 * Adds a reading and word pair to the local user dictionary and can also share it to a cloud
 * dictionary once the user picks one of four categories and accepts an agreement dialog. init
 * reads the launching intent to decide how sharing is set. Any caller other than FROM_USER_ADD has
 * sharing forced on, while the plain path lets the checkbox toggle it. Text watchers and the
 * category buttons call process, which enables or disables the save text in the top bar. Saving
 * goes through onClick to commit, sometimes by way of showAgreement and onDismiss, and mIsCheck
 * holds the applied sharing state while mTempCheckFlag carries a pending checkbox request across
 * the agreement dialog.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.MinaUploadTask;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.stamp.BaseLoadingActivity;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;
import jp.co.cymera.openwnn.WnnWord;

public class UserAddDictionaryActivity extends BaseLoadingActivity implements TextWatcher, View.OnClickListener, DialogDismissListener {

    /**
     * Intent extra keys, read only in init. ARG_STROKE and ARG_CANDDIATE pre-fill the fields, and
     * when both are non-empty they name an existing entry that commit deletes before adding the
     * edited pair.
     */
    public static final String ARG_FROM_WHERE = "arg_from_where";
    public static final String ARG_STROKE = "arg_stroke";
    public static final String ARG_CANDDIATE = "arg_candidate";
    public static final String ARG_LOG_INDEX = "arg_log_index";
    public static final String ARG_RANKING_TYPE = "arg_ranking_type";

    /**
     * Values for ARG_FROM_WHERE. Any value other than FROM_USER_ADD hides the checkbox and forces
     * sharing, while only FROM_RANKING changes the title and sends the broadcast after saving.
     */
    public static final int FROM_USER_ADD = 0;
    public static final int FROM_RANKING = 1;

    private CheckBox mCheckBox;
    private EditText mCandidateEdit;
    private EditText mStrokeEdit;
    private TextView mRightTv;
    private TextView mNoticeTv;
    private LinearLayout mBtnLayout;
    private TextView mTipsTv;
    private RelativeLayout mCheckboxLayout;

    private UserDictionaryOperation mOperation;

    /**
     * UserLog counter index, where -1 means commit records no count.
     */
    private int logIndex = -1;

    private String mEditStroke;
    private String mEditCandidate;

    /**
     * Selected category: 0 for none and 1 to 4 for btn1 to btn4. It is passed to the upload task,
     * and a shared word cannot be saved while it is 0.
     */
    private int mType = 0;

    private int mFrom = FROM_USER_ADD;

    private String mRankingType;

    /**
     * mIsCheck is the applied sharing state. mTempCheckFlag is the requested state held while the
     * agreement dialog is open, and onDismiss uses it to tell a checkbox request from a save
     * request.
     */
    boolean mIsCheck = false;
    boolean mTempCheckFlag = false;

    @Override
    protected View onCreatePrimaryView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.activity_user_add_dict, null);
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected boolean isLoadingFinished() {
        return true;
    }

    @Override
    protected void onPrimaryViewCreated(View view) {
        mCheckboxLayout = (RelativeLayout) view.findViewById(R.id.checkboxLayout);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        mStrokeEdit = (EditText) view.findViewById(R.id.strokeEdit);
        mCandidateEdit = (EditText) view.findViewById(R.id.candidateEdit);
        mNoticeTv = (TextView) view.findViewById(R.id.noticeTv);
        mTipsTv = (TextView) view.findViewById(R.id.tipsTv);

        mStrokeEdit.addTextChangedListener(this);
        mCandidateEdit.addTextChangedListener(this);

        view.findViewById(R.id.btn1).setOnClickListener(this);
        view.findViewById(R.id.btn2).setOnClickListener(this);
        view.findViewById(R.id.btn3).setOnClickListener(this);
        view.findViewById(R.id.btn4).setOnClickListener(this);
        mBtnLayout = (LinearLayout) view.findViewById(R.id.btnLayout);

        // Clicks are handled here rather than in the checked-state listener, so turning sharing on
        // can wait for the agreement to be accepted. processAfterCheckbox then sets the checked
        // state explicitly.
        mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideIme();
                if (!mIsCheck) {
                    // Turning sharing on without a prior acceptance opens the agreement and
                    // returns, and the checkbox outcome is settled in onDismiss.
                    if (!SimejiPreference.getIsPassMina(UserAddDictionaryActivity.this)) {
                        mTempCheckFlag = true;
                        showAgreement();
                        return;
                    } else {
                        mTempCheckFlag = true;
                    }
                } else {
                    mTempCheckFlag = false;
                }
                processAfterCheckbox();
            }


        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // Starts with no pending checkbox request, so an agreement dialog opened from save leads
        // to commit in onDismiss.
        mTempCheckFlag = false;
        init();
        // The title depends on mFrom, so this must follow init. Text set in init fires
        // afterTextChanged before mRightTv exists, so process returns early there. Save stays
        // muted with no listener until the next edit, category choice or checkbox change.
        initTopView(view);
    }

    /**
     * Applies the pending checkbox request by copying it into mIsCheck and showing the category
     * buttons only when sharing. It clears any earlier category, so a new one must be picked
     * before a shared word can be saved. mTempCheckFlag is reset afterwards, so later agreement
     * dismissals route to commit.
     */
    final void processAfterCheckbox() {

        mIsCheck = mTempCheckFlag;
        mCheckBox.setChecked(mTempCheckFlag);

        mBtnLayout.setVisibility(mTempCheckFlag ? View.VISIBLE : View.GONE);
        mNoticeTv.setVisibility(View.VISIBLE);
        mNoticeTv.setText(mTempCheckFlag ? R.string.user_add_dict_notice_add_from_other : R.string.user_add_dict_notice_add_user);
        mTipsTv.setVisibility(View.GONE);

        mType = 0;
        mTempCheckFlag = false;
        findViewById(R.id.btn1).setSelected(false);
        findViewById(R.id.btn2).setSelected(false);
        findViewById(R.id.btn3).setSelected(false);
        findViewById(R.id.btn4).setSelected(false);

        process();
    }

    /**
     * Only replaces the stored intent. init is the sole reader of its extras, and init is called
     * from onPrimaryViewCreated, not from here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras keep the defaults: FROM_USER_ADD, null strings and logIndex -1.
            mFrom = intent.getIntExtra(ARG_FROM_WHERE, FROM_USER_ADD);
            mEditStroke = intent.getStringExtra(ARG_STROKE);
            mEditCandidate = intent.getStringExtra(ARG_CANDDIATE);
            logIndex = intent.getIntExtra(ARG_LOG_INDEX, logIndex);
            mRankingType = intent.getStringExtra(ARG_RANKING_TYPE);
        }

        if (mFrom != FROM_USER_ADD) {
            mIsCheck = true;
            mCheckboxLayout.setVisibility(View.GONE);
            mBtnLayout.setVisibility(View.VISIBLE);
            mNoticeTv.setVisibility(View.VISIBLE);
            mNoticeTv.setText(R.string.user_add_dict_notice_add_from_other);

        } else {
            mIsCheck = false;
            mCheckboxLayout.setVisibility(View.VISIBLE);
            mBtnLayout.setVisibility(View.GONE);
            mNoticeTv.setVisibility(View.GONE);
            mNoticeTv.setText(R.string.user_add_dict_notice_add_user);
        }

        mType = 0;
        mOperation = new UserDictionaryOperation(true);
        if (!TextUtils.isEmpty(mEditStroke)) {
            mStrokeEdit.setText(mEditStroke);
            // Puts the cursor at the end of the pre-filled reading.
            mStrokeEdit.setSelection(mEditStroke.length());
        }
        if (!TextUtils.isEmpty(mEditCandidate)) {
            mCandidateEdit.setText(mEditCandidate);
        }
        findViewById(R.id.btn1).setSelected(false);
        findViewById(R.id.btn2).setSelected(false);
        findViewById(R.id.btn3).setSelected(false);
        findViewById(R.id.btn4).setSelected(false);
        // Overrides the GONE set in the user-add branch, so the notice shows in both branches.
        mNoticeTv.setVisibility(View.VISIBLE);
        mTipsTv.setVisibility(View.GONE);
        openIme();
    }

    private void openIme() {
        // Sets the window to show the keyboard and also asks the input method manager to show it
        // for the candidate field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCandidateEdit, InputMethodManager.SHOW_FORCED);
        imm.showSoftInput(mCandidateEdit, 0);
    }

    final void hideIme() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mStrokeEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mCandidateEdit.getWindowToken(), 0);
    }

    private void initTopView(View v) {
        SettingTopView top = (SettingTopView) findViewById(R.id.top);
        if (mFrom == FROM_RANKING) {
            TextView title = (TextView) top.findViewById(R.id.setting_title_text);
            title.setText("みんなの辞書");

        } else {
            TextView title = (TextView) top.findViewById(R.id.setting_title_text);
            title.setText("ユーザー辞書");
        }

        mRightTv = (TextView) top.findViewById(R.id.setting_right_text);

        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(R.string.dialog_button_save);
        // Save starts in this muted color with no click listener. process switches it to white and
        // attaches this activity as the listener once the inputs are complete.
        mRightTv.setTextColor(0xff997376);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Reached only while process has the listener attached. A local-only word is committed
            // at once. A shared word first needs a reading made only of characters accepted by
            // ifStrokeIsFitForCloudLoading, and then an accepted agreement.
            case R.id.setting_right_text:
                if (!mIsCheck) {
                    commit();
                } else {
                    if (ifStrokeIsFitForCloudLoading(mStrokeEdit.getText().toString())) {
                        if (!SimejiPreference.getIsPassMina(UserAddDictionaryActivity.this)) {
                            // mTempCheckFlag is false here, so accepting the agreement continues
                            // into commit in onDismiss.
                            showAgreement();
                        } else {
                            commit();
                        }
                    } else {
                        MaterialDialog dlg = new MaterialDialog.Builder(this, "", "OK")
                                .content("「読み」の入力欄には「ひらがな」を入力してください")
                                .build();
                        dlg.show();
                    }
                }
                break;
            case R.id.btn1:
                // Each category button stores its number in mType and shows the matching tip.
                mType = 1;
                processCategory(R.string.user_add_dict_category_1, v.getId());
                break;
            case R.id.btn2:
                mType = 2;
                processCategory(R.string.user_add_dict_category_2, v.getId());
                break;
            case R.id.btn3:
                mType = 3;
                processCategory(R.string.user_add_dict_category_3, v.getId());
                break;
            case R.id.btn4:
                mType = 4;
                processCategory(R.string.user_add_dict_category_4, v.getId());
                break;

            default:
                break;
        }
    }

    private void processCategory(int categorySring, int id) {
        mNoticeTv.setVisibility(View.GONE);
        mTipsTv.setVisibility(View.VISIBLE);

        // The fourth category's tip gets the same code point appended three times. Because the
        // code point is above U+FFFF, Character.toChars returns a surrogate pair of two chars.
        if (categorySring == R.string.user_add_dict_category_4) {
            String mes = getString(categorySring);
            String emoji = new String(Character.toChars(0x1F604));
            mes += emoji;
            mes += emoji;
            mes += emoji;
            mTipsTv.setText(mes);
        } else {
            mTipsTv.setText(categorySring);
        }

        findViewById(R.id.btn1).setSelected(false);
        findViewById(R.id.btn2).setSelected(false);
        findViewById(R.id.btn3).setSelected(false);
        findViewById(R.id.btn4).setSelected(false);
        // Only the tapped button stays selected. process then re-checks save now that mType is
        // non-zero.
        findViewById(id).setSelected(true);
        process();
    }

    /**
     * An edit replaces the pre-filled entry: the original pair from the intent is deleted before
     * the current fields are added, so changing either field does not leave the old entry behind.
     * The activity finishes in every branch.
     */
    private void commit() {
        if (logIndex != -1) {
            UserLog.addCount(this, logIndex);
        }

        String stroke = mStrokeEdit.getText().toString();
        String candiddate = mCandidateEdit.getText().toString();
        if (!TextUtils.isEmpty(mEditStroke) && !TextUtils.isEmpty(mEditCandidate)) {
            mOperation.delWord(mEditStroke, mEditCandidate);
        }

        mOperation.addWord(stroke, candiddate);
        // A shared word is added locally and also uploaded with mType. Only the ranking path then
        // notifies listeners by broadcast.
        if (mIsCheck) {
            uploadWord(this, stroke, candiddate);
            if (mFrom == FROM_RANKING) {
                sendBroadcast();
            }
        } else {
            // The local-only toast differs when either field contains a newline, but the word has
            // already been added in both cases.
            if (stroke.contains("\n") || candiddate.contains("\n")) {
                Toast.makeText(this, R.string.mina_toast_onlylocal_fail_with_enter, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.mina_toast_onlylocal_success, Toast.LENGTH_SHORT).show();
            }
        }

        finish();
    }

    /**
     * Broadcasts the current pair and mRankingType under action simeji.action.add.word, and sends
     * nothing if either field is empty.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("simeji.action.add.word");
        Bundle bundle = new Bundle();
        String stroke = mStrokeEdit.getText().toString();
        String candidate = mCandidateEdit.getText().toString();
        if (stroke != null && !stroke.equals("") && candidate != null && !candidate.equals("")) {
            bundle.putString("stroke", stroke);
            bundle.putString("candidate", candidate);
            bundle.putString("type", mRankingType);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    }

    /**
     * Enables save (white text plus click listener) or disables it (muted text, no listener). Both
     * fields must be non-empty. A category must also be chosen whenever sharing applies, which is
     * always for non-user-add callers and otherwise when mIsCheck is set. For example, user-add
     * with sharing off needs only two filled fields, while ranking with both fields filled but
     * mType 0 stays disabled.
     */
    private void process() {
        if (mRightTv != null) {
            if (mFrom != FROM_USER_ADD) {
                if (mType != 0 && !TextUtils.isEmpty(mStrokeEdit.getText()) && !TextUtils.isEmpty(mCandidateEdit.getText())) {
                    mRightTv.setTextColor(0xffffffff);
                    mRightTv.setOnClickListener(this);
                } else {
                    mRightTv.setTextColor(0xff997376);
                    mRightTv.setOnClickListener(null);
                }
            } else {
                if (mIsCheck) {
                    if (mType != 0 && !TextUtils.isEmpty(mStrokeEdit.getText()) && !TextUtils.isEmpty(mCandidateEdit.getText())) {
                        mRightTv.setTextColor(0xffffffff);
                        mRightTv.setOnClickListener(this);
                    } else {
                        mRightTv.setTextColor(0xff997376);
                        mRightTv.setOnClickListener(null);
                    }
                } else {
                    if (!TextUtils.isEmpty(mStrokeEdit.getText()) && !TextUtils.isEmpty(mCandidateEdit.getText())) {
                        mRightTv.setTextColor(0xffffffff);
                        mRightTv.setOnClickListener(this);
                    } else {
                        mRightTv.setTextColor(0xff997376);
                        mRightTv.setOnClickListener(null);
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        process();
    }

    /**
     * Returns true for a null or empty reading and stops at the first character outside the
     * allowed set. For example, "ab" fails at 'a', and a reading that mixes allowed characters
     * with 'a' also fails.
     */
    private boolean ifStrokeIsFitForCloudLoading(String word) {
        // Allowed: [\u3041-\u308F], [\u3092-\u3093], \u30FC, \u30F4
        boolean flag = true;
        if (!TextUtils.isEmpty(word)) {
            final int len = word.length();
            for (int i = 0; i < len; i++) {
                final char c = word.charAt(i);
                if ((c >= '\u3041' && c <= '\u308f')
                        || (c >= '\u3092' && c <= '\u3093')
                        || c == '\u30FC'
                        || c == '\u30F4') {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    final void showAgreement() {
        DialogMinaAgreement dialog = new DialogMinaAgreement(this);
        dialog.setOnDialogDismissListener(this);
        dialog.show();
    }

    /**
     * WnnWord takes the candidate first and the reading second, and the category in mType goes
     * with the upload.
     */
    private void uploadWord(Context context, String stroke, String candidate) {
        MinaUploadTask task = new MinaUploadTask(context, true);
        final WnnWord word = new WnnWord(candidate, stroke);
        task.setType(mType);
        task.execute(word);
    }

    /**
     * Called with the agreement dialog's button id. Accepting completes whichever action opened
     * the dialog: a pending checkbox request is applied, otherwise the word is committed.
     * Declining a pending checkbox request applies false, so the box stays unchecked. A declined
     * save does nothing and the screen stays open.
     */
    @Override
    public void onDismiss(int id) {
        switch (id) {
            case R.id.mina_agree_agree:
                if (mTempCheckFlag) {
                    processAfterCheckbox();
                } else {
                    commit();
                }
                break;

            case R.id.mina_agree_NOTagree:
                if (mTempCheckFlag) {
                    mTempCheckFlag = false;
                    processAfterCheckbox();
                }
                break;
        }

    }

}
