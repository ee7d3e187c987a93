/*
 * Shows a one-button screen that turns a secret mode flag on or off, stored as opt_secret_mode
 * through SimejiPreference. initValueAndAction finds the button, its label and its checkbox image,
 * then draws the on or off look from the stored flag. The click listener flips that look and saves
 * the new value. It also logs a count, and when turning the mode on it shows a toast. The button's
 * selected state stands for the current value, so the stored flag and the selected state are
 * always set together.
 */
package jp.obdanor.simeji.newsetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SettingSecretActivity extends SimejiPreferenceActivity {
    TextView mButtonTextView;
    ImageView mBtnImageView;
    ViewGroup mBtnUseSecret;
    
    private boolean mIsLaunchFromSettings = true;

    /**
     * The toggle reads view.isSelected(), not the stored preference. The selected state set here
     * and in initValueAndAction is what keeps the screen and storage in step.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = getApplicationContext();
            switch (view.getId()) {
            case R.id.btnusesafe:
                UserLog.addCount(382);
                if (!view.isSelected()) {
                    mButtonTextView.setText(R.string.safe_mode_btn_on_text);
                    mBtnImageView.setImageResource(R.drawable.button_marks_check_white);
                    mBtnUseSecret.setBackgroundResource(R.drawable.pop_cloud_tapped_selector);
                    mBtnUseSecret.setSelected(true);
                    SimejiPreference.save(context, "opt_secret_mode", true);
                    Toast.makeText(
                            SettingSecretActivity.this, getString(R.string.safe_toast_text),
                            Toast.LENGTH_LONG).show();
                } else {
                    mButtonTextView.setText(R.string.safe_mode_btn_off_text);
                    mBtnImageView.setImageResource(R.drawable.checkbox_off);
                    mBtnUseSecret.setBackgroundResource(R.drawable.pop_cloud_normal_selector);
                    mBtnUseSecret.setSelected(false);
                    SimejiPreference.save(context, "opt_secret_mode", false);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_safe_f);
        // initValueAndAction needs the content view set first, because it looks up btnusesafe by
        // id.
        initValueAndAction();
        initTop();
    }

    private void initValueAndAction() {
        mBtnUseSecret = (ViewGroup) findViewById(R.id.btnusesafe);
        mBtnUseSecret.setOnClickListener(mClick);
        mButtonTextView = (TextView) mBtnUseSecret.findViewById(R.id.safeButtonText);
        mBtnImageView = (ImageView) mBtnUseSecret.findViewById(R.id.safeCheckbox);
        // With no stored value the default is false, so the off look is drawn.
        boolean optSecretMode = SimejiPreference.getBooleanPreference(getApplicationContext(), "opt_secret_mode", false);
        if (optSecretMode) {
            mButtonTextView.setText(R.string.safe_mode_btn_on_text);
            mBtnImageView.setImageResource(R.drawable.button_marks_check_white);
            mBtnUseSecret.setBackgroundResource(R.drawable.pop_cloud_tapped_selector);
            mBtnUseSecret.setSelected(true);
        } else {
            mButtonTextView.setText(R.string.safe_mode_btn_off_text);
            mBtnImageView.setImageResource(R.drawable.checkbox_off);
            mBtnUseSecret.setBackgroundResource(R.drawable.pop_cloud_normal_selector);
            mBtnUseSecret.setSelected(false);
        }
    }

    public void setLaunchFromSettings(boolean isFromSettings) {
        mIsLaunchFromSettings = isFromSettings;
    }
}
