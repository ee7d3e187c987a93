/*
 * Dialog for adding, editing or removing one fixed phrase in a manager supplied by the caller. An
 * index of -1 opens it empty for a new phrase. Any other index prefills that phrase and swaps
 * cancel for remove. All three buttons land in one handler that applies the change and then closes
 * the dialog.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogAddFixedPhrase extends Dialog implements TextWatcher, View.OnClickListener {

    private FixedPhraseManager mFixedPhraseManager;
    /**
     * -1 for add mode; otherwise the phrase position passed to the manager's get, edit and remove
     * calls.
     */
    private int mIndex;
    private EditText mFixedPhraseEditText;
    private Button mBtnOk;


    public DialogAddFixedPhrase(Context context, FixedPhraseManager fixedPhraseManager, int index) {
        this(context, R.style.setting_dialog, fixedPhraseManager, index);
    }

    public DialogAddFixedPhrase(Context context, int themeResId, FixedPhraseManager fixedPhraseManager, int index) {
        super(context, themeResId);
        mFixedPhraseManager = fixedPhraseManager;
        mIndex = index;
        initDialog(context);
    }

    private void initDialog(Context context) {
        String fixedPhrase = null;
        // If the manager returns null, the field stays empty and the cancel button stays shown.
        if (mIndex != -1) {
            fixedPhrase = mFixedPhraseManager.getFixPhraseAtPosition(mIndex);
        }

        View addView = View.inflate(context, R.layout.setting_dictionary_add_fixedphrase_df, null);
        mBtnOk = (Button)addView.findViewById(R.id.setting_dic_add_fixedphrase_btn_ok);
        mBtnOk.setOnClickListener(this);

        Button btnCancel = (Button)addView.findViewById(R.id.setting_dic_add_fixedphrase_btn_cancel);
        btnCancel.setOnClickListener(this);

        Button btnRemove = (Button) addView.findViewById(R.id.setting_dic_add_fixedphrase_btn_remove);
        btnRemove.setOnClickListener(this);

        mFixedPhraseEditText = (EditText)addView.findViewById(R.id.setting_dic_add_fixedphrase_candidate);
        mFixedPhraseEditText.addTextChangedListener(this);

        // OK is disabled before the prefill below, so setText triggers afterTextChanged and
        // re-enables it when the stored phrase is non-empty.
        mBtnOk.setEnabled(false);

        if (fixedPhrase != null) {
            mFixedPhraseEditText.setText(fixedPhrase);
            btnCancel.setVisibility(View.GONE);
            btnRemove.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(addView, lp);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.setting_dic_add_fixedphrase_btn_ok:
                // The trimmed text decides. Example: "  " trims to empty, so nothing is written
                // even though OK was enabled by the untrimmed length.
                String fixedPhrase = mFixedPhraseEditText.getText().toString().trim();
                if (fixedPhrase.length() > 0) {
                    if (mIndex != -1) {
                        mFixedPhraseManager.editFixedPhrase(mIndex, fixedPhrase);
                    } else {
                        mFixedPhraseManager.addFixedPhrase(fixedPhrase);
                    }
                }
                break;
            // Removes the phrase at mIndex; cancel falls to default and only dismisses.
            case R.id.setting_dic_add_fixedphrase_btn_remove:
                mFixedPhraseManager.removeFixedPhrase(mIndex);
                break;
            default:
                break;
        }

        this.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // OK is enabled for any non-empty raw text, including text that is only whitespace.
        if (editable.length() > 0) {
            mBtnOk.setEnabled(true);
        } else {
            mBtnOk.setEnabled(false);
        }
    }
}
