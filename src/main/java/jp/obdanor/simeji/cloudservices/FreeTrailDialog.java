/*
 * Asks the user about a free trial using three clickable text views. The link opens a fixed help
 * page in the browser, ok logs a usage count and starts CloudServiceLoginActivity, and cancel just
 * closes. Every choice dismisses the dialog first; showDialog builds and shows one in a single
 * call.
 */
package jp.obdanor.simeji.cloudservices;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.Util;

public class FreeTrailDialog extends Dialog implements View.OnClickListener {
    TextView link;
    TextView ok;
    TextView cancel;

    public FreeTrailDialog(Context context) {
        super(context, R.style.setting_dialog);
        this.setContentView(R.layout.cloud_service_free_dialog);
        link = (TextView) findViewById(R.id.link);
        link.setOnClickListener(this);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link:
                this.dismiss();
                Util.openBrower(v.getContext(),"https://support.google.com/googleplay/answer/2476088?hl=ja");
                break;
            case R.id.ok:
                this.dismiss();
                UserLog.addCount(1114);
                Intent intent = CloudServiceLoginActivity.newIntent(this.getContext());
                // Started from the clicked view's context, which is the same context the dialog
                // was built with.
                v.getContext().startActivity(intent);
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }
    public static void showDialog(Context context) {
        FreeTrailDialog dialog = new FreeTrailDialog(context);
        dialog.show();
    }

}
