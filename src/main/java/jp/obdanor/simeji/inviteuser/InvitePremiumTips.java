/*
 * Builds a dialog that records a usage counter when constructed and has one button. The button
 * opens HomeActivity with the argument 3, closes the dialog and records a second counter.
 */
package jp.obdanor.simeji.inviteuser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;

public class InvitePremiumTips extends Dialog{
    public InvitePremiumTips(Context context) {
        super(context, R.style.setting_dialog);
        setContentView(R.layout.invitation_update_premium_dialog);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.newIntent(context, 3);
                // The new-task flag lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
                UserLog.addCount(getContext(),2354);

            }
        });
        // Counted at construction, not when the dialog is shown.
        UserLog.addCount(getContext(),2353);
    }
}
