/*
 * Shows a dialog with camera and album buttons. Either button closes the dialog, starts
 * OcrProcessActivity with an open_type extra naming the picture source, and bumps a UserLog
 * counter.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class OcrAddPhotoDialog extends Dialog implements View.OnClickListener {
    Context mContext;

    public OcrAddPhotoDialog(Context context) {
        super(context, R.style.popupSettingdialogNoTitleDialog);
        mContext = context;

        setContentView(R.layout.ocr_add_photo_dialog);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch; a click from any other view id leaves it unused.
        Intent intent = new Intent(mContext, OcrProcessActivity.class);
        switch (v.getId()) {
            case R.id.camera:
                dismiss();

                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context without FLAG_ACTIVITY_NEW_TASK throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // open type 0: take a photo with the camera
                intent.putExtra("open_type", 0);
                mContext.startActivity(intent);
                // Each button bumps its own counter id, so camera and album uses are counted
                // apart.
                UserLog.addCount(mContext, 2193);
                break;
            case R.id.album:
                dismiss();

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // open type 1: pick a picture from the album
                intent.putExtra("open_type", 1);
                mContext.startActivity(intent);
                UserLog.addCount(mContext, 2194);
                break;
        }
    }
}
