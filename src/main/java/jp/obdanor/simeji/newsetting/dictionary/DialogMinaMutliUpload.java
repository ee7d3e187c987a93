/*
 * Asks the user to choose between two upload buttons, or to open an info dialog from a title icon.
 * Both choice buttons report the clicked view's id to an optional DialogDismissListener and then
 * close this dialog. The info icon opens a DialogMinaInfo on top of this one and leaves this one
 * open. Layout and listeners are set up only by init(), which only the one-argument constructor
 * calls.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class DialogMinaMutliUpload extends Dialog {
    public static final String CHILD_TAG = "SettingDictionaryMinaUploadDialogFragment";
    private ImageButton mMinaInfo;
    private Button mSusu;
    private Button mSinai;
    /**
     * Optional callback that receives the id of the button that closed the dialog. When it is
     * null, the buttons only dismiss.
     */
    DialogDismissListener mOnDialogDismissListener;

    public DialogMinaMutliUpload(Context context) {
        this(context, R.style.setting_dialog);
        // init() runs here, after the themed constructor returns. A dialog built with the
        // two-argument constructor alone therefore gets no content view or listeners.
        init();
    }

    public DialogMinaMutliUpload(Context context, int theme) {
        super(context, theme);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.setting_mina_upload_df, null);
        mMinaInfo = (ImageButton) root.findViewById(R.id.mina_upload_title_info);
        mMinaInfo.setOnClickListener(mClick);
        mSusu = (Button) root.findViewById(R.id.mina_upload_suru);
        mSusu.setOnClickListener(mClick);
        mSinai = (Button) root.findViewById(R.id.mina_upload_sinai);
        mSinai.setOnClickListener(mClick);
        addContentView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Created by a field initializer during the two-argument constructor, so it is non-null before
     * init() attaches it.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getContext() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.mina_upload_sinai:
                    // The clicked view's id is passed so that one listener can tell the two
                    // buttons apart. The callback runs before dismiss().
                    if (mOnDialogDismissListener != null) {
                        mOnDialogDismissListener.onDismiss(v.getId());
                    }
                    dismiss();
                    break;
                case R.id.mina_upload_suru:
                    if (mOnDialogDismissListener != null) {
                        mOnDialogDismissListener.onDismiss(v.getId());
                    }
                    dismiss();
                    break;
                case R.id.mina_upload_title_info:
                    // Opens a separate info dialog without dismissing this one.
                    DialogMinaInfo dialog = new DialogMinaInfo(getContext());
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener. Passing null turns the callback off.
     */
    public void setOnDialogDismissListener(DialogDismissListener listener) {
        this.mOnDialogDismissListener = listener;
    }
}
