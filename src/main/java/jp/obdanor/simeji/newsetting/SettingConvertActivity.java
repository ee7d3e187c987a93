/*
 * Builds the conversion settings screen from the setting_convert preference XML and attaches a
 * listener to each item. Clicks open dialogs for clearing, exporting and importing learned data.
 * Change listeners veto learning and log-collection changes while opt_secret_mode is on, clear
 * stored logs when collection is turned off, refresh wiki data, and ask for confirmation the first
 * time kaomoji or funny conversion is turned off. onCreate first switches secret mode off through
 * setSecretMode, and onResume restyles the learning and log rows to match secret mode.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.WikiPlus;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.logsession.LogManager;
import jp.obdanor.simeji.newsetting.dictionary.DialogExportLearn;
import jp.obdanor.simeji.newsetting.dictionary.DialogImportLearn;

public class SettingConvertActivity extends SimejiPreferenceActivity {
    /**
     * Gives null for a null context, else an intent for this activity built on the application
     * context.
     */
    public static Intent newIntent(Context context){
        return context==null? null : new Intent(context.getApplicationContext(),SettingConvertActivity.class);
    }

    private Preference mReset;
    private Preference mExport;
    private Preference mImport;
    private CheckBoxPreference mLearn;
    CheckBoxPreference mKaomoji;
    private CheckBoxPreference mLog;
    private CheckBoxPreference mWiki;
    CheckBoxPreference mFunnyConvert;
    /**
     * Holds the most recent export dialog so mHandler can dismiss it; the import and clear dialogs
     * are not kept.
     */
    Dialog mDialog;

    /**
     * True between onResume and onPause; mHandler only dismisses the export dialog while it is
     * true.
     */
    boolean isActived = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The items must be loaded before setSecretMode and the findPreference calls below, which
        // look them up by key and would otherwise get nothing.
        addPreferencesFromResource(R.xml.setting_convert);
        initTop(R.string.setting_convert,R.drawable.setting_icon_dictionary26);
        // With false, if secret mode was on it is switched off and flagged for
        // SettingCloudActivity; if it was off, nothing changes.
        setSecretMode(false);
        {
            Preference fixedPhraseDictionary = getPreferenceScreen().findPreference("fixed_phrase_dictionary");
            fixedPhraseDictionary.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    UserLog.addCount(788);
                    // Returning false leaves the click unhandled, so the preference's default
                    // click behaviour still runs after the count is added.
                    return false;
                }
            });
        }

        mReset = getPreferenceScreen().findPreference("key_convert_reset");
        mReset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                new DialogClearLearn(SettingConvertActivity.this).show();
                return true;
            }
        });

        mExport = getPreferenceScreen().findPreference("key_dictionary_export");
        mExport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Any message sent to mHandler dismisses this dialog, provided it is still showing
                // and the activity is resumed.
                mDialog = new DialogExportLearn(SettingConvertActivity.this,mHandler);
                mDialog.show();
                return true;
            }
        });

        mImport = getPreferenceScreen().findPreference("key_dictionary_import");
        mImport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {          //学习导入
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DialogImportLearn dialogImportLearn = new DialogImportLearn(SettingConvertActivity.this);
                dialogImportLearn.show();
                return true;
            }
        });

        mLearn = (CheckBoxPreference)findPreference("opt_enable_learning");
        mLearn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //安全模式下返回false
                if(SimejiPreference.getBooleanPreference(getApplication(), "opt_secret_mode", false)){
                    showToast(R.string.safe_toast_disable_text);
                    return false;
                }else{
                    return true;
                }
            }
        });

        mKaomoji = (CheckBoxPreference)findPreference("opt_input_kaomoji");
        mKaomoji.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean value = ((Boolean) newValue).booleanValue();
                // The flag defaults to true and is cleared on the first switch-off, so the
                // confirmation shows at most once. For example, the first time kaomoji is turned
                // off the dialog opens; the second time the box simply unchecks.
                boolean showDialog = SimejiPreference.getBooleanPreference(SettingConvertActivity.this, "key_show_kaomoji_confirm_dialog", true);
                if (!value && showDialog) {
                    SimejiPreference.save(SettingConvertActivity.this, "key_show_kaomoji_confirm_dialog", false);
                    final DialogConfirm confirm = new DialogConfirm(SettingConvertActivity.this);
                    // Because the listener returns true, the box is already unchecked when the
                    // dialog appears; OK keeps it off and Cancel checks it again.
                    confirm.setTitleText(R.string.dialog_kaomoji_title).setContentText(R.string.dialog_kaomoji_content).setConfirmListener(
                            new DialogConfirm.ConfirmDialogListener() {
                                @Override
                                public void onOk() {
                                    // should close
                                    mKaomoji.setChecked(false);
                                    confirm.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    // cancel
                                    mKaomoji.setChecked(true);
                                    confirm.dismiss();
                                }
                            }
                    );
                    confirm.show();
                } else {
                    // Applies the same value the framework stores when this listener returns true.
                    mKaomoji.setChecked(value);
                }

                return true;
            }
        });

        mLog = (CheckBoxPreference)findPreference("key_logssionsetting");
        mLog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {                //用户行为数据开放项
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //安全模式下返回false
                if(SimejiPreference.getBooleanPreference(getApplication(), "opt_secret_mode", false)){
                    showToast(R.string.safe_toast_disable_text);
                    return false;
                }else{
                    // For a checkbox preference newValue is a Boolean. Turning collection off
                    // erases the logs already stored, while turning it on keeps them.
                    if(!((boolean)newValue)){                                                                       //为false
                        //清除日志数据
                        LogManager.getInstance().clearLog(getApplicationContext());
                    }
                    return true;
                }
            }
        });

        mWiki = (CheckBoxPreference)findPreference("opt_input_wiki");
        mWiki.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Wiki data is refreshed on every change, whether the item is being turned on or
                // off.
                WikiPlus.getInstance(PlusManager.getInstance()).updateData();
                //如果还未同意显示wiki
                if(!SimejiPreference.getBooleanPreference(PlusManager.getInstance().getContext(), "key_has_agree_show_wiki", false)) {
                    SimejiPreference.save(SettingConvertActivity.this, "key_first_show_wiki", false);
                }
                return true;
            }
        });

        mFunnyConvert = (CheckBoxPreference)findPreference("opt_input_funny_convert");
        mFunnyConvert.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean value = ((Boolean) newValue).booleanValue();
                boolean showDialog = SimejiPreference.getBooleanPreference(SettingConvertActivity.this, "key_show_funny_convert_confirm_dialog", true);
                // Same one-time confirmation as for kaomoji, tracked by its own flag, so each
                // dialog shows once independently of the other.
                if (!value && showDialog) {
                    SimejiPreference.save(SettingConvertActivity.this, "key_show_funny_convert_confirm_dialog", false);
                    final DialogConfirm confirm = new DialogConfirm(SettingConvertActivity.this);
                    confirm.setTitleText(R.string.dialog_funny_convert_title).setContentText(R.string.dialog_funny_convert_content).setConfirmListener(
                            new DialogConfirm.ConfirmDialogListener() {
                                @Override
                                public void onOk() {
                                    mFunnyConvert.setChecked(false);
                                    confirm.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    mFunnyConvert.setChecked(true);
                                    confirm.dismiss();
                                }
                            }
                    );
                    confirm.show();
                } else {
                    mFunnyConvert.setChecked(value);
                }

                return true;
            }
        });
    }

    /**
     * toast
     * @param resId
     */
    public void showToast(final int resId){
        // A Handler made here uses the calling thread's looper, so the caller needs a looper
        // thread. The toast is posted to run after the current listener has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingConvertActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //安全模式
        if(SimejiPreference.getBooleanPreference(getApplication(), "opt_secret_mode", false)){
            mLog.setLayoutResource(R.layout.setting_checkbox_disable);
        } else {
            mLog.setLayoutResource(R.layout.setting_checkbox);
        }
        if(SimejiPreference.getBooleanPreference(getApplication(), "opt_secret_mode", false)){
            mLearn.setLayoutResource(R.layout.setting_checkbox_disable);
        } else {
            mLearn.setLayoutResource(R.layout.setting_checkbox);
        }

        preferenceRefresh();
        // Set last, so mHandler can dismiss the export dialog only once the screen is fully
        // resumed.
        isActived = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActived = false;
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The message's contents are ignored. Any message closes the export dialog, but only
            // while it is showing and the activity is resumed; otherwise the dialog stays open.
            if(mDialog!=null && mDialog.isShowing() && isActived) {
                mDialog.dismiss();
            }

        }
    };

    /**
     * 密语模式下自动修改设置界面
     * @param isChecked
     */
    public void setSecretMode(boolean isChecked){
        Context context = getApplicationContext();
        // Acts only when secret mode is on. It stores isChecked as the new secret-mode value and
        // sets opt_auto_secret_mode so SettingCloudActivity resets its box on its next open. It
        // also unchecks learning and log collection, which it finds by key, so the preferences
        // must already be loaded.
        if(SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false)) {
            SimejiPreference.save(this, "opt_secret_mode", isChecked);               //存入xml
            SimejiPreference.save(this, "opt_auto_secret_mode", true);
            CheckBoxPreference enableLearning = (CheckBoxPreference) findPreference("opt_enable_learning");
            enableLearning.setChecked(false);
            CheckBoxPreference toFeedback = (CheckBoxPreference) findPreference("key_logssionsetting");
            toFeedback.setChecked(false);
            showToast(R.string.setting_updated_item);
        }
    }

}
