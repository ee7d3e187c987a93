/*
 * Offers the user dictionary guide dialog when preferences allow it. EnableShowDialog rereads both
 * preferences and paid status on every call, with no cache, and when all checks pass it shows the
 * dialog and records a count. OK opens the home screen and leaves the preference alone. Cancel,
 * back or a touch outside saves the show preference as false, so later EnableShowDialog calls skip
 * the dialog.
 */
package jp.obdanor.simeji.cloudservices.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.home.HomeActivity;

public class UserDictGuideDialog extends Dialog {

    Context mContext;
    TextView mBtnOk;
    TextView mBtnCancel;

    public UserDictGuideDialog(Context context) {
        super(context, R.style.setting_dialog);
        setContentView(R.layout.cloudservice_userdict_guide_dialog);

        mContext = context;

        mBtnOk = findViewById(R.id.ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(1081);

                Intent intent = HomeActivity.newIntent(getContext(), 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                dismiss();
            }
        });

        mBtnCancel = findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimejiPreference.save(mContext, "key_cloud_service_user_dict_dialog_show", false);
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        SimejiPreference.save(mContext, "key_cloud_service_user_dict_dialog_show", false);
    }

    /**
     * Skips every check and shows the dialog unconditionally.
     */
    public static void ShowDialog(Context context) {
        UserDictGuideDialog dialog = new UserDictGuideDialog(context);
        dialog.show();
    }

    public static void EnableShowDialog(Context context) {
        // The switch defaults to off and the show flag to on, so nothing appears until the switch
        // preference has been saved as true.
        if (SimejiPreference.getBooleanPreference(context, "key_cloud_service_user_dict_dialog_switch", false) &&
                SimejiPreference.getBooleanPreference(context, "key_cloud_service_user_dict_dialog_show", true) &&
                !UserInfoHelper.isPayed(context)) {
            ShowDialog(context);
            UserLog.addCount(1080);
        }
    }
}
