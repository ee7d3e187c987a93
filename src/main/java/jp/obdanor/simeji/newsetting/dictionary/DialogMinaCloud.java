/*
 * Asks whether to turn on the cloud setting and reports the answer to a DialogDismissListener as
 * the id of the chosen button. Yes stores the setting with SimejiPreference.setIsCloud before
 * reporting cloud_yes. No, the back key and cancel() report cloud_no.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogMinaCloud extends Dialog {
    /**
     * Set through setOnDialogDismissListener; it must be set before cancel() or the back key,
     * which use it without a null check.
     */
    DialogDismissListener mOnDialogDismissListener;

    public DialogMinaCloud(Context context, int theme) {
        super(context, theme);
        init();
    }

    public DialogMinaCloud(Context context) {
        this(context, R.style.setting_dialog);
    }

    /**
     * Runs from the constructor after mClick's initializer, so both buttons get a non-null
     * listener.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.setting_cloud_df, null);
        Button mOkBtn = (Button) root.findViewById(R.id.cloud_yes);
        mOkBtn.setOnClickListener(mClick);
        Button mCloseBtn = (Button) root.findViewById(R.id.cloud_no);
        mCloseBtn.setOnClickListener(mClick);
        addContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reports cloud_no after the base cancel, which also dismisses the dialog.
     */
    @Override
    public void cancel() {
        super.cancel();
        mOnDialogDismissListener.onDismiss(R.id.cloud_no);
    }

    /**
     * The back key reports "no". It cancels the dialog here and consumes the key, so cancel()
     * reports "no" only once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnDialogDismissListener(DialogDismissListener mOnDialogDismissListener) {
        this.mOnDialogDismissListener = mOnDialogDismissListener;
    }

    /**
     * Each click reports its choice and then dismisses, and only yes sets the preference. Closing
     * goes through dismiss(), not cancel(), so no second cloud_no is sent.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            // With no context nothing is stored or reported and the dialog stays open.
            if (context == null) {
                return;
            }
            switch (v.getId()) {
            case R.id.cloud_yes:
                SimejiPreference.setIsCloud(context, true);
                if (mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(R.id.cloud_yes);
                }
                break;
            case R.id.cloud_no:
                if (mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(R.id.cloud_no);
                }
                break;
            }
            DialogMinaCloud.this.dismiss();
        }
    };
}
