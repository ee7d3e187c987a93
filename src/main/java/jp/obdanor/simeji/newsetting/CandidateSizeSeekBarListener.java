/*
 * Applies seek-bar movement in the candidate-size dialog. Each user change shows the new size,
 * stores it under the dialog's preference key, and flags the keyboard for refresh.
 */
package jp.obdanor.simeji.newsetting;

import android.widget.SeekBar;

import com.talrabex.android.input.simeji.util.SimejiPreference;

class CandidateSizeSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final DialogCandidateSize dialog;

    CandidateSizeSeekBarListener(DialogCandidateSize dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as the initial setProgress, are skipped. Progress is an
        // offset from mMinValue: with a minimum of 12 and progress 4, both the label and the
        // stored value are 16.
        if (fromUser) {
            this.dialog.mCandidateSize.setText(String.valueOf(this.dialog.mMinValue + progress));
            SimejiPreference.save(this.dialog.getContext(), DialogCandidateSize.KEY_CANDIDATE_SIZE, this.dialog.mMinValue + progress);
            SimejiPreference.setIsKeyboardRefresh(this.dialog.getContext(), true);
        }
    }
}
