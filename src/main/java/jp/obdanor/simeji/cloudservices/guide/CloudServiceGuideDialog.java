/*
 * Shows a guide dialog with a title, a description, a banner and two buttons, and passes button
 * presses and cancellation on to a CloudDialogListener. The static helpers build the flick-guide
 * variant. Its listener, on OK, dismisses the dialog and opens the cloud service login screen; on
 * cancel it only dismisses. Both paths record a usage count.
 */
package jp.obdanor.simeji.cloudservices.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;

public class CloudServiceGuideDialog extends Dialog {

    public interface CloudDialogListener {
        public void onCancel();
        public void onOk();
    }

    Context mContext;
    TextView mTitle;
    TextView mDesc;
    ImageView mBanner;
    TextView mBtnOk;
    TextView mBtnCancel;

    /**
     * This may stay null, and every call site checks for null before invoking it.
     */
    CloudDialogListener mListener;

    public CloudServiceGuideDialog(Context context) {
        super(context, R.style.setting_dialog);
        setContentView(R.layout.cloudservice_guide_dialog);

        mContext = context;

        mTitle = findViewById(R.id.title);
        mDesc = findViewById(R.id.desc);
        mBanner = findViewById(R.id.banner);
        mBtnOk = findViewById(R.id.ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onOk();
            }
        });

        mBtnCancel = findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCancel();
            }
        });
    }

    /**
     * Takes a string resource and writes it into the layout's title view, not the window title.
     */
    @Override
    public void setTitle(int textId) {
        mTitle.setText(textId);
    }

    public void setDesc(int textId) {
        mDesc.setText(textId);
    }

    public void setBanner(int resourceId) {
        mBanner.setImageResource(resourceId);
    }

    public void setListener(CloudDialogListener listener) {
        mListener = listener;
    }

    /**
     * Dialog runs cancel on back press, or on a touch outside when that is enabled, so the
     * listener hears onCancel there too; the Cancel button calls the listener directly and does
     * not pass through here.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mListener != null) mListener.onCancel();
    }

    public static CloudServiceGuideDialog getFlickDialog(Context context) {
        CloudServiceGuideDialog dialog = new CloudServiceGuideDialog(context);
        dialog.setTitle(R.string.cloudservice_dialog_flick_title);
        dialog.setDesc(R.string.cloudservice_dialog_flick_desc);
        dialog.setBanner(R.drawable.cloudservice_flick_guide);
        return dialog;
    }

    public static void showFlickDialog(final Context context) {
        final CloudServiceGuideDialog dialog = getFlickDialog(context);
        dialog.setListener(new CloudDialogListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
                Intent intent = CloudServiceLoginActivity.newIntent(context);
                // NEW_TASK is required because the given context is a plain Context and need not
                // be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                UserLog.addCount(1198);
            }

            @Override
            public void onCancel() {
                // Calling cancel() here instead would re-enter this onCancel through the override
                // above.
                dialog.dismiss();
                UserLog.addCount(1197);
            }
        });
        dialog.show();
    }
}
