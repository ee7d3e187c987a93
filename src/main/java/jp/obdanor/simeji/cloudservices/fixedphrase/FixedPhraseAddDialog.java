/*
 * Dialog for entering or editing one phrase and its reading, which reports the outcome through
 * DialogListener. Given a phrase, it fills both fields in advance and shows a remove button in
 * place of cancel; without one it starts empty. Both text fields share one watcher that enables OK
 * only while both fields are non-empty. On OK it builds a new CloudFixedWord from the trimmed
 * fields, carrying the edited phrase's id or -1 for a new one, so the listener can tell an insert
 * from an update.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class FixedPhraseAddDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private EditText mFixedPhraseEditText;
    private EditText mFixedPronEditText;
    private Button mBtnOk;
    private int mIndex;
    private DialogListener mListener;
    /**
     * Phrase being edited; null when a new phrase is being added.
     */
    private CloudFixedWord mFixedPhrase;

    public FixedPhraseAddDialog(Context context) {
        this(context, null);
    }

    public FixedPhraseAddDialog(Context context, CloudFixedWord word) {
        super(context, R.style.setting_dialog);

        if (word != null) {
            mFixedPhrase = word;
        }

        initDialog(context);
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }

    private void initDialog(Context context) {
        View root = View.inflate(context, R.layout.cloud_fixed_phrase_add_dialog, null);

        mBtnOk = (Button) root.findViewById(R.id.ok);
        mBtnOk.setOnClickListener(FixedPhraseAddDialog.this);

        Button cancel = (Button) root.findViewById(R.id.cancel);
        cancel.setOnClickListener(FixedPhraseAddDialog.this);

        Button remove = (Button) root.findViewById(R.id.remove);
        remove.setOnClickListener(this);

        mFixedPhraseEditText = (EditText) root.findViewById(R.id.phrase);
        mFixedPhraseEditText.addTextChangedListener(FixedPhraseAddDialog.this);
        mFixedPronEditText = (EditText) root.findViewById(R.id.pron);
        mFixedPronEditText.addTextChangedListener(FixedPhraseAddDialog.this);

        // OK starts disabled; setting text into the fields below fires the watcher, which can then
        // enable it.
        mBtnOk.setEnabled(false);

        if (mFixedPhrase != null) {
            // Both fields' watchers re-check the OK button, so OK is enabled once both are
            // filled.
            mFixedPronEditText.setText(mFixedPhrase.pron);
            mFixedPhraseEditText.setText(mFixedPhrase.word);
            // In editing mode the cancel button is swapped for remove.
            cancel.setVisibility(View.GONE);
            remove.setVisibility(View.VISIBLE);
        }

        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Routes the three buttons to the listener and then dismisses the dialog; with no listener
     * set, clicks do nothing and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        //回调接口
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.ok:
                    CloudFixedWord fixedPhrase = new CloudFixedWord();
                    fixedPhrase.word = mFixedPhraseEditText.getText().toString().trim();
                    fixedPhrase.pron = mFixedPronEditText.getText().toString().trim();

                    // -1 marks a new phrase; the activity inserts on -1 and updates on any other
                    // id.
                    fixedPhrase.id = mFixedPhrase == null ? -1 : mFixedPhrase.id;

                    mListener.onOk(fixedPhrase);
                    break;
                case R.id.cancel:
                    mListener.onCancel();
                    break;
                case R.id.remove:
                    // Passes the original phrase, which is null in add mode.
                    mListener.onRemove(mFixedPhrase);
                    break;
            }
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Checks both fields no matter which one changed, so clearing either field disables OK again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mFixedPhraseEditText.getText().length() > 0 && mFixedPronEditText.getText().length() > 0) {
            mBtnOk.setEnabled(true);
        } else {
            mBtnOk.setEnabled(false);
        }
    }

    public interface DialogListener {
        void onCancel();

        void onOk(CloudFixedWord word);

        void onRemove(CloudFixedWord fixedPhrase);
    }
}
