/*
 * Handles clicks for the five buttons of the user dictionary screen, telling them apart by view id
 * and acting on the shared activity and its adapter. Paging and deletion go through the adapter,
 * and New opens the word editor. Mina picks an agreement dialog, a cloud dialog or a multi-upload
 * dialog from stored preferences.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

class ButtonClickListener implements View.OnClickListener {

    final SettingDictionaryActivity activity;

    ButtonClickListener(SettingDictionaryActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Without an application context the preference reads below cannot run, so every button is
        // ignored.
        Context ctx = activity.getApplicationContext();
        if (ctx == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.setting_user_dic_btn_left:
                activity.mAdapter.pageLeft();
                break;

            case R.id.setting_user_dic_btn_right:
                activity.mAdapter.pageRight();
                break;

            case R.id.setting_user_dic_btn_new:
                // new
                Intent intent = new Intent(activity,
                        UserAddDictionaryActivity.class);
                // The value 0 for arg_from_where is the same one the word row listeners send when
                // they open the editor.
                intent.putExtra("arg_from_where", 0);
                activity.startActivity(intent);
                UserLog.addCount(280);
                break;

            case R.id.setting_user_dic_btn_del:
                // del
                activity.mAdapter.delWords();
                // The delete changes the word list and the checked words, so button visibility is
                // recomputed afterwards.
                activity.statusChange();
                break;
            case R.id.setting_user_dic_btn_mina:
                boolean secretOn = SimejiPreference.getBooleanPreference(ctx,
                        "opt_secret_mode", false);
                // With secret mode on, only a toast is shown and the usage count below is skipped.
                if (secretOn) {
                    Toast.makeText(ctx, R.string.mina_secreton_toast,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Users who have passed Mina go to the multi-upload dialog if cloud is set, and
                // otherwise to the cloud dialog; others see the agreement first. Each dialog
                // reports back through the activity's onDismiss.
                if (SimejiPreference.getIsPassMina(ctx)) {
                    if (SimejiPreference.getIsCloud(ctx)) {
                        DialogMinaMutliUpload multi = new DialogMinaMutliUpload(
                                activity);
                        multi.setOnDialogDismissListener(activity);
                        multi.show();
                    } else {
                        activity.showCloud();
                    }
                } else {
                    activity.showAgreement();
                }
                UserLog.addCount(282);
                break;

            default:
                break;
        }
    }

}
