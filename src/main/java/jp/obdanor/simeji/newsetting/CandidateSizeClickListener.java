/*
 * Handles clicks for the candidate-size dialog. Only the close button reacts, by dismissing the
 * dialog; any other view id is ignored.
 */
package jp.obdanor.simeji.newsetting;

import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

class CandidateSizeClickListener implements android.view.View.OnClickListener {
    final DialogCandidateSize dialog;

    CandidateSizeClickListener(DialogCandidateSize dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pref_dialog_btn_close:
                this.dialog.dismiss();
                break;
        }
}
}
