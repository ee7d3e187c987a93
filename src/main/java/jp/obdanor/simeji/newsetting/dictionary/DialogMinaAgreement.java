/*
 * Shows an agreement prompt and reports the user's choice to a DialogDismissListener as a button
 * id. Agreeing stores the pass flag through SimejiPreference.setIsPassMina before reporting.
 * Declining, the back key and cancel() all report the not-agree id. The click path tolerates a
 * missing listener, while back and cancel() require one to be set.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogMinaAgreement extends Dialog {

    public static final String CHILD_TAG = "SettingDictionaryMinaAgreementDialogFragment";
    /**
     * Receives the id of the button whose answer is reported; set through
     * setOnDialogDismissListener.
     */
    DialogDismissListener mOnDialogDismissListener;

    public DialogMinaAgreement(Context context) {
        this(context, R.style.setting_dialog);
    }

    public DialogMinaAgreement(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Runs from the constructor; mClick's field initializer has already run, so both buttons get a
     * non-null listener.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.setting_mina_agreement_df, null);

        Button mOkBtn = (Button) root.findViewById(R.id.mina_agree_agree);
        mOkBtn.setOnClickListener(mClick);

        Button mCloseBtn = (Button) root.findViewById(R.id.mina_agree_NOTagree);
        mCloseBtn.setOnClickListener(mClick);

        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The listener must be set before the back key is pressed. The back key reports "not agree" once
     * and dismisses the dialog without going through cancel().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mOnDialogDismissListener.onDismiss(R.id.mina_agree_NOTagree);
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports not-agree after the base cancel, which also dismisses the dialog; unlike the click
     * path, it does not check the listener for null.
     */
    @Override
    public void cancel() {
        super.cancel();
        mOnDialogDismissListener.onDismiss(R.id.mina_agree_NOTagree);
    }

    public void setOnDialogDismissListener(DialogDismissListener mOnDialogDismissListener) {
        this.mOnDialogDismissListener = mOnDialogDismissListener;
    }

    /**
     * Both buttons end in dismiss() rather than cancel(), so cancel() never sends a second
     * not-agree report; only agree changes a preference, before the listener is told.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            // Without a context nothing is stored or reported and the dialog stays open.
            if (context == null) {
                return;
            }
            switch (v.getId()) {
            case R.id.mina_agree_agree:
                SimejiPreference.setIsPassMina(context, true);
                if (mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(v.getId());
                }
                break;
            case R.id.mina_agree_NOTagree:
                if (mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(v.getId());
                }
                break;
            }
            dismiss();
        }
    };

}
