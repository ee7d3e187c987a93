/*
 * Shows an upload agreement dialog whose text links to a terms page and whose two buttons record
 * agree or decline in mIsOk before dismissing. Every dismissal, whether by button, back or outside
 * touch, runs dialogiDssmiss, which reports the outcome to the optional callback. mIsOk starts
 * false, so any close other than the agree button reports disagree.
 */
package jp.obdanor.simeji.stamp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.SimejiWebViewActivity;

public class StampMarkerUploadAgreementDialog extends Dialog {
    boolean mIsOk = false;
    private IDialogProcessCallback mCallback;

    public StampMarkerUploadAgreementDialog(Context context) {
        this(context, R.style.setting_dialog);
    }

    public void setCallback(IDialogProcessCallback callback) {
        this.mCallback = callback;
    }

    /**
     * init runs before mContext is assigned; this works because the link span reads mContext only
     * when it is clicked.
     */
    public StampMarkerUploadAgreementDialog(Context context, int theme) {
        super(context, theme);
        init();
        mContext = context;
    }

    private void init() {
        mIsOk = false;
        setContentView(R.layout.layout_stamp_marker_upload_agreement);
        ((Button) findViewById(R.id.mina_agree_NOTagree)).setOnClickListener(mOnClickListener);
        ((Button) findViewById(R.id.mina_agree_agree)).setOnClickListener(mOnClickListener);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // All dismissal paths funnel here, so the callback fires exactly once per
                // dismissal.
                dialogiDssmiss();
            }
        });
        initAgreement();
    }

    private void initAgreement() {
        TextView textView = (TextView) findViewById(R.id.stamp_maker_agreement_text);
        String markText = textView.getText().toString();
        SpannableString spannableText = new SpannableString(markText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent launchBrowser = new Intent(mContext, SimejiWebViewActivity.class);
                launchBrowser.setData(Uri.parse("http://app.example/page/privacy/android/privacy.html"));
                mContext.startActivity(launchBrowser);
            }
        };
        String underline = "<Simeji利用規約>";
        // The span covers the marked phrase in the layout's text, and a click opens
        // SimejiWebViewActivity with a fixed URI as its data; LinkMovementMethod is what makes the
        // span clickable.
        int start = markText.indexOf(underline);
        spannableText.setSpan(clickableSpan, start, start + underline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    Context mContext;

    /**
     * With no callback set, the user's choice is simply dropped.
     */
    final void dialogiDssmiss() {
        if (mIsOk) {
            if (mCallback != null) {
                mCallback.agree();
            }

        } else {
            if (mCallback != null) {
                mCallback.disagree();
            }
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set before dismiss so that the dismiss listener sees the choice; any
            // other view id leaves the flag unchanged but still closes the dialog.
            switch (v.getId()) {
                case R.id.mina_agree_NOTagree:
                    mIsOk = false;
                    break;

                case R.id.mina_agree_agree:
                    mIsOk = true;
                    break;

                default:
                    break;
            }
            dismiss();
        }
    };

    /**
     * Package-private, so only classes in this package can set a callback.
     */
    interface IDialogProcessCallback {
        void agree();

        void disagree();
    }

}
