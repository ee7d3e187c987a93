/*
 * Shows a dialog for choosing the candidate font size with a seek bar and a value label. init
 * inflates the layout, reads the minimum and maximum sizes from dimension resources, and starts
 * the bar at the current size from KbdSizeAdjustUtils. CandidateSizeSeekBarListener then reads
 * mMinValue and mCandidateSize to display and save changes, and CandidateSizeClickListener closes
 * the dialog.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;

public class DialogCandidateSize extends Dialog {

    /**
     * Preference key under which the seek-bar listener stores the chosen size.
     */
    static final String KEY_CANDIDATE_SIZE = "key_candidate_size";

    public DialogCandidateSize(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DialogCandidateSize(Context context) {
        this(context, R.style.setting_dialog);
    }

    TextView mCandidateSize;
    int mMinValue;

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_base_candidatesize_df, null);

        Resources res = getContext().getResources();
        // The dimension is cast to int, which drops any fraction. The bar's positions are counted
        // as offsets from this value.
        mMinValue = (int) res.getDimension(R.dimen.candidate_font_size_min);

        mCandidateSize = (TextView) view.findViewById(R.id.setting_base_candidate_size_value);
        int candidateFontSize = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(getContext());
        mCandidateSize.setText(String.valueOf(candidateFontSize));
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.setting_base_candidate_size_bar);
        seekBar.setOnSeekBarChangeListener(mSeekBar);
        int maxValue = (int) res.getDimension(R.dimen.candidate_font_size_max);
        // The bar spans 0 to max minus min. For example, a minimum of 12 and a maximum of 20 give
        // positions 0 through 8.
        seekBar.setMax(maxValue - mMinValue);
        // A current size of 15 with a minimum of 12 places the thumb at 3.
        seekBar.setProgress(candidateFontSize - mMinValue);

        ((Button) view.findViewById(R.id.pref_dialog_btn_close)).setOnClickListener(mClick);

        addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Field initializers run before the constructor body calls init, so both listeners already
     * exist when init attaches them.
     */
    private View.OnClickListener mClick = new CandidateSizeClickListener(this);

    private SeekBar.OnSeekBarChangeListener mSeekBar = new CandidateSizeSeekBarListener(this);
}
