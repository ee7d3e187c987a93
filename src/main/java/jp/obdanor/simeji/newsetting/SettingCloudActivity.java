/*
 * Shows one checkbox that turns the cloud conversion engine on or off, saving the choice as
 * opt_cloud_engine and switching between an on label and an off label. onCreate attaches the
 * listener, then initValueAndAction reads how the screen was launched and sets the first checkbox
 * state from the secret-mode and cloud preferences. The listener refuses the change while
 * opt_secret_mode is set. Otherwise it writes the preference and records UserLog counts, using the
 * launch flags to decide whether count 347 is added.
 */
package jp.obdanor.simeji.newsetting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SettingCloudActivity extends SimejiPreferenceActivity {

    CheckBox mCheckBox;
    TextView mTextViewOff;
    TextView mTextViewOn;

    /**
     * Read from the launch intent's boolean extra. Together with mIsLaunchFromAbout it keeps count
     * 347 from being recorded when the screen was opened from settings or from about.
     */
    boolean mIsLaunchFromSettings = false;

    boolean mIsLaunchFromAbout = false;

    /**
     * Compared with the whole data URI string of the launch intent, not with an extra, so only an
     * intent whose data is exactly this value counts as opened from about.
     */
    public static final String KEY_ISFROMABOUT = "from_about";
    public static final String KEY_ISFROMSETTING = "key_isfromsetting";

    public static Intent newIntent(Context context){
        // Gives null for a null context; otherwise the intent targets this activity through the
        // application context.
        return context==null? null : new Intent(context.getApplicationContext(),SettingCloudActivity.class);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.setting_cloud_new);
        mCheckBox = (CheckBox) findViewById(R.id.setting_cloud_new_checkbox);
        // The listener is attached before initValueAndAction sets the first state, so a
        // setChecked there that changes the box also runs it unless the listener is detached
        // around that call. It then saves opt_cloud_engine and adds the matching UserLog counts.
        mCheckBox.setOnCheckedChangeListener(mListenerCbox);

        mTextViewOn = (TextView)findViewById(R.id.textView_on);
        mTextViewOff = (TextView)findViewById(R.id.textView_off);

        initValueAndAction();

        initTop();

    }

    private void initValueAndAction() {

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // 判断是否有效uri
            if (uri != null && KEY_ISFROMABOUT.equals(uri.toString())) {
                mIsLaunchFromAbout = true;
                UserLog.addCount(App.instance, 431);
            } else {
                mIsLaunchFromSettings = intent.getBooleanExtra(KEY_ISFROMSETTING, false);
            }

        }

        //安全模式自动开启 自动关闭
        if(SimejiPreference.getBooleanPreference(getApplicationContext(), "opt_auto_secret_mode", false)){
            SimejiPreference.save(getApplicationContext(), "opt_auto_secret_mode", false);
            mTextViewOff.setVisibility(View.GONE);
            mTextViewOn.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(false);
        }else{
            // While secret mode is on, the box starts unchecked whatever opt_cloud_engine holds.
            if(SimejiPreference.getBooleanPreference(getApplicationContext(), "opt_secret_mode", false)){
                mCheckBox.setChecked(false);
            }else {
                if (SimejiPreference.getBooleanPreference(getApplicationContext(), "opt_cloud_engine", false)) {
                    mTextViewOff.setVisibility(View.GONE);
                    mTextViewOn.setVisibility(View.VISIBLE);
                    // Detaching the listener keeps the restore of a stored true from saving it
                    // again and adding counts 346 and 347 as if the user had just ticked the box.
                    mCheckBox.setOnCheckedChangeListener(null);
                    mCheckBox.setChecked(true);
                    mCheckBox.setOnCheckedChangeListener(mListenerCbox);
                } else {
                    mCheckBox.setChecked(false);
                }
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener mListenerCbox = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //安全模式下
            Context context = getApplicationContext();
            // In secret mode the change is reverted and no preference is written; the revert runs
            // this listener again, which takes this same branch.
            if(SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false)) {
                mCheckBox.setChecked(false);
                Toast.makeText(buttonView.getContext(), R.string.safe_toast_disable_text, Toast.LENGTH_SHORT).show();
            }else {
                switch (buttonView.getId()){
                    case R.id.setting_cloud_new_checkbox:
                        // Worked case: a user who opened the screen from neither settings nor
                        // about and ticks the box gets counts 346 and 347, while one who came from
                        // settings gets only 346.
                        if (mCheckBox.isChecked()) {
                            mTextViewOff.setVisibility(View.GONE);
                            mTextViewOn.setVisibility(View.VISIBLE);

                            SimejiPreference.save(context, "opt_cloud_engine", true);

                            UserLog.addCount(App.instance, 346);
                            if (!mIsLaunchFromSettings && !mIsLaunchFromAbout) {
                                UserLog.addCount(App.instance, 347);
                            }
                        } else {
                            mTextViewOn.setVisibility(View.GONE);
                            mTextViewOff.setVisibility(View.VISIBLE);
                            SimejiPreference.save(context, "opt_cloud_engine", false);

                            UserLog.addCount(App.instance, 348);
                        }
                        break;

                    default:

                        break;
                }
            }
        }
    };

}
