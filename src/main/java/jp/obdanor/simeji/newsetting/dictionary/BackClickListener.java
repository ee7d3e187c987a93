/*
 * Finishes the dictionary-delete screen when its title-bar back control is clicked, without
 * deleting anything.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SettingExtDictDeleteActivity activity;

    BackClickListener(SettingExtDictDeleteActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
