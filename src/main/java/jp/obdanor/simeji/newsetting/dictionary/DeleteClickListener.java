/*
 * Deletes the extended dictionaries selected on the screen, then closes the screen; delete must
 * run before finish.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SettingExtDictDeleteActivity activity;

    DeleteClickListener(SettingExtDictDeleteActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.delete();
        activity.finish();
    }

}
