/*
 * Handles the two buttons of the clear-learning dialog. OK clears the learning dictionary, shows a
 * confirmation toast and dismisses the dialog; Cancel only dismisses it.
 */
package jp.obdanor.simeji.newsetting;

import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.ime.engine.LearningDictionaryOperation;
import jp.obdanor.simeji.util.Util;

class ClearLearnClickListener implements android.view.View.OnClickListener {

    final DialogClearLearn dialog;

    ClearLearnClickListener(DialogClearLearn dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs synchronously inside onClick, so the dialog stays open until clearLearn
            // returns.
            case R.id.pref_dialog_btn_ok:
                LearningDictionaryOperation.clearLearn(this.dialog.getContext());
                Util.showToast(this.dialog.getContext(), R.string.dialog_clear_learning_dictionary_done);
                // falls through to dismiss the dialog
            case R.id.pref_dialog_btn_cancel:
                this.dialog.dismiss();
                break;
        }
    }
}
