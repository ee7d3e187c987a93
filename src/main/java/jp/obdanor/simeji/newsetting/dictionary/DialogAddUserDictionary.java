/*
 * Dialog for adding or editing one user dictionary word, made of a stroke and its candidate, with
 * a checkbox option to also upload it. OK first checks an agreement preference. Without it, an
 * agreement dialog opens and its result comes back through onDismiss, which resumes commit().
 * commit() saves the word locally through UserDictionaryOperation, then uploads it, asks for cloud
 * consent in a second dialog, or shows a toast. Ranking mode, switched on by
 * changeToFistUploadToCloud(), takes a separate path that also broadcasts the new word.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.MinaUploadTask;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.cloudservices.guide.UserDictGuideDialog;
import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.WnnWord;

public class DialogAddUserDictionary extends Dialog implements DialogDismissListener {
    private String mEditStroke;
    private String mEditCandidate;
    private boolean mIsJp;
    /**
     * True when built with an existing stroke and candidate; commit() then deletes the old word
     * before adding the edited one.
     */
    private boolean isEdit;

    EditText mStroke;
    EditText mCandidate;
    CheckBox mMinaCheckBox;
    Button mBtnOk;
    private UserDictionaryOperation mOperation;
    /**
     * Only changeToFistUploadToCloud() clears this flag, and it selects which branch commit()
     * takes.
     */
    private boolean isFirstSaveToLocal = true;
    /**
     * Set when a follow-up dialog opens; commit() reads it to skip the guide enable, then resets
     * it.
     */
    private boolean isDialogShowed = false;
    private Context mContext;
    private boolean mIsFromRanking = false;

    private TextView mTitle;
    private TextView mAddDicIntroduction;
    private ImageButton mImgBtn;
    private RelativeLayout mRelativeLayout;

    private static final String EXTRA_STROKE = "SettingDictionaryAddUserDialogFragment_stoke";
    private static final String EXTRA_CANDIDATE = "SettingDictionaryAddUserDialogFragment_candidate";
    private static final String EXTRA_LANG = "SettingDictionaryAddUserDialogFragment_lang";

    /**
     * Log counter id; -1 means commit() logs nothing.
     */
    private int logIndex = -1;

    public DialogAddUserDictionary(Context context, String stroke, String candidate, boolean isjp) {
        super(context, R.style.setting_dialog);
        isEdit = true;

        mEditStroke = stroke;
        mEditCandidate = candidate;
        mIsJp = isjp;

        mOperation = new UserDictionaryOperation(mIsJp);

        init();
    }

    public DialogAddUserDictionary(Context context, boolean isjp) {
        super(context, R.style.setting_dialog);
        isEdit = false;
        mIsJp = isjp;

        mOperation = new UserDictionaryOperation(mIsJp);

        init();
    }

    public void setLogIndex(int index) {
        logIndex = index;
    }

    /**
     * Reads mStrStoke and mStrCandidate, which only the ranking branch of commit() sets, just
     * before calling this. If either is unset or empty, no broadcast is sent.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("simeji.action.add.word");
        Bundle bundle = new Bundle();
        String stroke = getStroke();
        String candidate = getCandidate();
        if (stroke == null || stroke.equals("") || candidate == null || candidate.equals("")) {
            return;
        }
        bundle.putString("stroke", stroke);
        bundle.putString("candidate", candidate);
        intent.putExtras(bundle);
        getContext().sendBroadcast(intent);
    }

    /**
     * Updates only the values that commit() compares against and deletes; the text boxes keep what
     * init() put in them.
     */
    public void editDict(String stroke, String candidate) {
        mEditStroke = stroke;
        mEditCandidate = candidate;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mainView = inflater.inflate(R.layout.setting_dictionary_add_user_df, null);
        mRelativeLayout = (RelativeLayout)mainView.findViewById(R.id.sub_layout);

        mAddDicIntroduction = (TextView)mainView.findViewById(R.id.add_dic_introduction);
        mTitle = (TextView)mainView.findViewById(R.id.title);

        mBtnOk = (Button)mainView.findViewById(R.id.setting_dic_adduser_btn_ok);
        mBtnOk.setOnClickListener(mClick);
        mBtnOk.setEnabled(false);

        Button btnCancel = (Button)mainView.findViewById(R.id.setting_dic_adduser_btn_cancel);
        btnCancel.setOnClickListener(mClick);

        mImgBtn = (ImageButton)mainView.findViewById(R.id.setting_dictionary_add_mina_info);
        mImgBtn.setOnClickListener(mClick);

        LinearLayout minaLayout = (LinearLayout)mainView.findViewById(R.id.mina_linearlayout);
        minaLayout.setOnClickListener(mClick);

        mMinaCheckBox = (CheckBox)mainView.findViewById(R.id.mina_checkbox);
        mMinaCheckBox.setOnCheckedChangeListener(mChecked);

        mStroke = (EditText)mainView.findViewById(R.id.setting_dic_adduser_stroke);
        if (mEditStroke != null) {
            mStroke.setText(mEditStroke);
        }
        // Watchers are attached after the prefill, so OK stays disabled for a prefilled word until
        // one of the fields is edited.
        mStroke.addTextChangedListener(mWatcher);

        mCandidate = (EditText)mainView.findViewById(R.id.setting_dic_adduser_candidate);
        // The candidate is prefilled only in edit mode, while the stroke is prefilled whenever one
        // was given.
        if (isEdit && mEditCandidate != null) {
            mCandidate.setText(mEditCandidate);
        }
        mCandidate.addTextChangedListener(mWatcher);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mainView, lp);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getContext() == null) {
                return;
            }

            switch (view.getId())
            {
                case R.id.setting_dictionary_add_mina_info:
                {
                    new DialogMinaInfo(getContext()).show();
                    break;
                }
                // Tapping the row toggles the checkbox, which fires mChecked synchronously. That
                // listener may uncheck the box again, so the count is added only if the box is
                // still checked afterwards.
                case R.id.mina_linearlayout: {
                    if (mMinaCheckBox != null) {
                        mMinaCheckBox.setChecked(!mMinaCheckBox.isChecked());
                        if (mMinaCheckBox.isChecked()) {
                            UserLog.addCount(281);
                        }
                    }
                    break;
                }
                case R.id.setting_dic_adduser_btn_ok:
                {
                    // Without the agreement preference, the commit waits for DialogMinaAgreement
                    // to report mina_agree_agree through onDismiss.
                    if (!SimejiPreference.getIsPassMina(getContext())) {
                        showAgreement();
                    } else {
                        commit();
                    }
                }
                break;
                case R.id.setting_dic_adduser_btn_cancel:
                {
                    DialogAddUserDictionary.this.dismiss();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The flag set here makes the commit() that follows the agreement skip the guide enable.
     */
    final void showAgreement() {
        DialogMinaAgreement dialog = new DialogMinaAgreement(getContext());
        dialog.setOnDialogDismissListener(this);
        dialog.show();
        isDialogShowed = true;
    }

    private void showCloud() {
        DialogMinaCloud dialog = new DialogMinaCloud(getContext());
        dialog.setOnDialogDismissListener(this);
        dialog.show();
        isDialogShowed = true;
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mStroke.getText().toString().length() > 0 && mCandidate.getText().toString().length() > 0) {
                mBtnOk.setEnabled(true);
            } else {
                mBtnOk.setEnabled(false);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            Context context = getContext();
            // With the secret-mode preference on, the box is forced back to unchecked and a toast
            // is shown on every change.
            if (context != null && SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false)) {
                mMinaCheckBox.setChecked(false);
                Toast.makeText(context, R.string.mina_secreton_toast, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Resumes an upload that commit() deferred, using the context and word it stashed before
     * showing the cloud dialog. If nothing was stashed, mContext is null and nothing is uploaded.
     */
    private void upload() {
        if (mContext != null) {
            uploadWord(mContext, mTmpStroke, mTmpCandidate);
        }
    }

    private void uploadWord(Context context, String stroke, String candidate) {
        // The word is built as (candidate, stroke), the reverse of this method's parameter order.
        MinaUploadTask task = new MinaUploadTask(context, false);
        task.execute(new WnnWord[] {new WnnWord(candidate, stroke)});
    }

    /**
     * Handles the result id from the agreement and cloud dialogs. Agree re-enters commit(), cloud
     * yes uploads the stashed word, cloud no shows a failure toast, and other ids do nothing.
     */
    @Override
    public void onDismiss(int result) {
        switch(result) {
            case R.id.mina_agree_agree:
            {
                commit();
                break;
            }
            case R.id.cloud_no:
            {
                Util.showToast(getContext(), R.string.mina_toast_mutli_fail);
                break;
            }
            case R.id.cloud_yes:
            {
                upload();
                break;
            }
        }
    }

    private String mTmpStroke;
    private String mTmpCandidate;

    final void commit() {
        if (logIndex != -1) {
            UserLog.addCount(getContext(), logIndex);
        }
        Context context = getContext();
        String stroke = mStroke.getText().toString();
        String candidate = mCandidate.getText().toString();
        if (isFirstSaveToLocal) {
            // Writes only when the word differs from the one being edited and both fields are
            // non-empty. Example: editing (a, b) to (a, c) deletes (a, b) and adds (a, c); leaving
            // it as (a, b) writes nothing.
            if ((mEditStroke == null || !mEditStroke.equals(stroke) || mEditCandidate == null || !mEditCandidate.equals(candidate))
                    && stroke != null && stroke.length() > 0 && candidate != null && candidate.length() > 0) {
                if (isEdit) {
                    mOperation.delWord(mEditStroke, mEditCandidate);
                }

                mOperation.addWord(stroke, candidate);
            }

            // When cloud consent is not yet stored, the word and context are stashed for upload(),
            // and this dialog still dismisses without waiting for the answer.
            if (mMinaCheckBox.isChecked() && !"".equals(stroke) && !"".equals(candidate)) {
                if (!SimejiPreference.getIsCloud(context)) {
                    mContext = context;
                    mTmpStroke = stroke;
                    mTmpCandidate = candidate;
                    showCloud();
                } else {
                    uploadWord(context, stroke, candidate);
                }
            } else if (!isEdit && !"".equals(stroke) && !"".equals(candidate)) {
                if (!stroke.contains("\n") && !candidate.contains("\n")) {
                    Toast.makeText(context, R.string.mina_toast_onlylocal_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.mina_toast_onlylocal_fail_with_enter, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Ranking path: sends a segment log broadcast first. With the box checked, it adds,
            // uploads and broadcasts the word through sendBroadcast(). With the box unchecked, it
            // asks for cloud consent or uploads through a task built with true.
            if (!"".equals(stroke) && !"".equals(candidate)) {
                Intent intent = new Intent();
                intent.setAction("skin_userlog_broadcast");
                intent.setPackage(getContext().getPackageName());
                intent.putExtra("skin_userlog_segment_key", 453);
                getContext().sendBroadcast(intent);

                if (mMinaCheckBox.isChecked()) {
                    if ((mEditStroke == null || !mEditStroke.equals(stroke) || mEditCandidate == null || !mEditCandidate.equals(candidate))
                            && stroke != null && stroke.length() > 0 && candidate != null && candidate.length() > 0) {
                        mOperation.addWord(stroke, candidate);
                        uploadWord(context, stroke, candidate);

                        mStrStoke = stroke;
                        mStrCandidate = candidate;
                        sendBroadcast();
                    }
                } else {
                    if (!SimejiPreference.getIsCloud(context)) {
                        showCloud();
                    } else {
                        new MinaUploadTask(context, true).execute(new WnnWord[] {new WnnWord(candidate, stroke)});
                    }
                }

            }
        }

        // The guide is enabled only when no follow-up dialog opened during this flow and the
        // dialog did not come from ranking. The flag is then reset so a later commit starts clean.
        if (!isDialogShowed && !mIsFromRanking) {
            UserDictGuideDialog.EnableShowDialog(context);
        }
        isDialogShowed = false;
        DialogAddUserDictionary.this.dismiss();
    }

    /**
     * Switches to ranking mode: commit() takes its second branch, and pre-checking the box still
     * passes through mChecked.
     */
    public void changeToFistUploadToCloud() {
        isFirstSaveToLocal = false;

        mAddDicIntroduction.setText(R.string.ranking_touroku);
        mMinaCheckBox.setChecked(true);
        mTitle.setText(R.string.ranking_add_dic_title);
    }

    private String mStrStoke, mStrCandidate;

    public String getStroke() {
        return mStrStoke;
    }

    public String getCandidate() {
        return mStrCandidate;
    }

    /**
     * Suppresses the guide enable at the end of commit().
     */
    public void setIsFromRanking() {
        mIsFromRanking = true;
    }
}
