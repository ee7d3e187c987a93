/*
 * Hosts the add-to-dictionary flow opened from a ranking as an activity with no layout of its own.
 * When cloud use is off it first shows the cloud prompt, and the button pressed there, reported
 * through onDismiss, decides whether the add-word dialog opens or the activity finishes. The
 * add-word dialog gets the passed reading and log index, is flagged as coming from the ranking,
 * and finishes the activity when dismissed.
 */
package jp.obdanor.simeji.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.dictionary.DialogAddUserDictionary;
import jp.obdanor.simeji.newsetting.dictionary.DialogDismissListener;
import jp.obdanor.simeji.newsetting.dictionary.DialogMinaAgreement;
import jp.obdanor.simeji.newsetting.dictionary.DialogMinaCloud;

public class DicDialogActivity extends Activity implements View.OnKeyListener, DialogDismissListener {
    public static final String ARG_STROKE = "arg_stroke";
    public static final String ARG_LOG_INDEX = "arg_log_index";
    private String stroke;
    private int logIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stroke = getIntent().getStringExtra(ARG_STROKE);
        // -1 when no index is passed.
        logIndex = getIntent().getIntExtra(ARG_LOG_INDEX, -1);

        if (!SimejiPreference.getIsCloud(this)) {
            showCloud();
        } else {
            openDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; stroke and logIndex keep the values read in onCreate.
        setIntent(intent);
    }

    private void showAgreement() {
        DialogMinaAgreement dialog_agree = new DialogMinaAgreement(this);
        dialog_agree.setOnDialogDismissListener(this);
        dialog_agree.show();
    }

    private void showCloud() {
        DialogMinaCloud dialog_cloud = new DialogMinaCloud(this);
        dialog_cloud.setOnDialogDismissListener(this);
        dialog_cloud.show();
    }

    /**
     * With a reading the dialog opens prefilled with it and an empty second field; without one the
     * other constructor is used. The upload step is switched on only when show actually displayed
     * the dialog.
     */
    private void openDialog() {
        DialogAddUserDictionary dialog = null;
        if (stroke != null) {
            dialog = new DialogAddUserDictionary(this, stroke, "", true);
        } else {
            dialog = new DialogAddUserDictionary(this, true);
        }
        dialog.setLogIndex(logIndex);
        dialog.setIsFromRanking();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();

        if (dialog.isShowing()) {
            dialog.changeToFistUploadToCloud();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Dispatches on the id of the button that closed a prompt: agreeing re-checks the cloud
     * setting, accepting cloud opens the add-word dialog, and refusing either prompt finishes,
     * with a toast for cloud. Any other id leaves the activity open.
     */
    @Override
    public void onDismiss(int buttonId) {

        Context context = this.getApplicationContext();
        if (context == null) {
            return;
        }
        if (buttonId == R.id.mina_agree_agree) {
            if (!SimejiPreference.getIsCloud(context)) {
                showCloud();
            } else {
                openDialog();
            }
        } else if (buttonId == R.id.mina_agree_NOTagree) {
            finish();
        } else if (buttonId == R.id.cloud_yes) {
            openDialog();
        } else if (buttonId == R.id.cloud_no) {
            Toast.makeText(context, R.string.mina_toast_need_cloud, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
