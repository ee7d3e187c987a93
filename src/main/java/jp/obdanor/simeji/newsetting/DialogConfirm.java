/*
 * Provides a reusable two-button confirmation dialog. Its title and body come from string
 * resources, and its OK, Cancel and Back actions are delegated to a ConfirmDialogListener. The
 * setters return the dialog for chaining, and the static builders combine them with a listener
 * that writes a preference. The dialog never dismisses itself, so closing it is up to the
 * listener.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogConfirm extends Dialog implements View.OnClickListener {

    public DialogConfirm(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DialogConfirm(Context context) {
        this(context, R.style.setting_dialog);
    }

    TextView mTitleTextView;
    TextView mContentTextView;
    Button mCancelButton;
    Button mOkButton;
    /**
     * Stays null until setConfirmListener is called. Without a listener, taps on either button and
     * Back do nothing.
     */
    ConfirmDialogListener mListener;

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_dialog_confirm, null);

        this.mTitleTextView = (TextView) view.findViewById(R.id.title);
        this.mContentTextView = (TextView) view.findViewById(R.id.content);
        this.mCancelButton = (Button) view.findViewById(R.id.cancel);
        this.mCancelButton.setOnClickListener(this);
        this.mOkButton = (Button) view.findViewById(R.id.ok);
        this.mOkButton.setOnClickListener(this);

        addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public DialogConfirm setTitleText(int text) {
        this.mTitleTextView.setText(text);
        return this;
    }

    public DialogConfirm setContentText(int text) {
        this.mContentTextView.setText(text);
        return this;
    }

    public DialogConfirm setConfirmListener(ConfirmDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (this.mListener != null) {
                    this.mListener.onCancel();
                }
                break;
            case R.id.ok:
                if (this.mListener != null) {
                    this.mListener.onOk();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips the superclass call, so Back does not close the dialog on its own. It is reported as
     * onCancel, and the listener decides whether to dismiss.
     */
    @Override
    public void onBackPressed() {
        if (this.mListener != null) {
            this.mListener.onCancel();
        }
    }

    /**
     * The listener needs the dialog in order to dismiss it, so the dialog is created first and the
     * listener is wired in afterwards.
     */
    public static DialogConfirm buildKaomojiDialog(Context context) {
        DialogConfirm dialog = new DialogConfirm(context);
        dialog.setTitleText(R.string.dialog_kaomoji_title)
                .setContentText(R.string.dialog_kaomoji_content)
                .setConfirmListener(new KaomojiConfirmListener(context, dialog));
        return dialog;
    }

    /**
     * Follows the same pattern as the kaomoji builder, using the funny-convert strings and
     * listener.
     */
    public static DialogConfirm buildFunnyConvertDialog(Context context) {
        DialogConfirm dialog = new DialogConfirm(context);
        dialog.setTitleText(R.string.dialog_funny_convert_title)
                .setContentText(R.string.dialog_funny_convert_content)
                .setConfirmListener(new FunnyConvertConfirmListener(context, dialog));
        return dialog;
    }

    /**
     * Receives the two choices; Back is also reported as onCancel.
     */
    public interface ConfirmDialogListener {
        void onOk();
        void onCancel();
    }
}
