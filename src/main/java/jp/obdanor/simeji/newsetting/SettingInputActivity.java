/*
 * Shows the input settings screen from a preference XML and keeps its checkboxes in step with the
 * default shared preferences. onCreate sets up the theme and music first, then inflates the
 * layout, loads the preferences, registers a change listener and wires two entries to dialogs. The
 * change listener re-reads each known boolean key when it changes. For two of those keys it also
 * asks HotNewsManager or EggsData to refresh. The input/output entry opens DialogIO and, once it
 * closes, reloads seven checkboxes from storage with the same defaults the listener uses.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.news.HotNewsManager;
import jp.obdanor.simeji.egg.EggsData;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.theme.ThemeManager;

public class SettingInputActivity extends SimejiPreferenceActivity {
    private Preference mIo;
    private Preference mCandidateSize;
    /**
     * Runs on every write to the default shared preferences, including writes made by the
     * checkboxes themselves. For each recognised key it sets the matching CheckBoxPreference from
     * the stored value and ignores all other keys. The default passed to getBoolean must match the
     * one used in the dismiss handler, or a missing key would show differently in the two paths.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChagneListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("key_vibration".equals(key)) {
                ((CheckBoxPreference) findPreference("key_vibration")).setChecked(sharedPreferences.getBoolean(key, false));
            }

            if ("popup_preview".equals(key)) {
                ((CheckBoxPreference) findPreference("popup_preview")).setChecked(sharedPreferences.getBoolean(key, true));
            }

            if ("control_panel_kbd".equals(key)) {
                ((CheckBoxPreference) findPreference("control_panel_kbd")).setChecked(sharedPreferences.getBoolean(key, false));
            }

            if ("single_candidates_line".equals(key)) {
                ((CheckBoxPreference) findPreference("single_candidates_line")).setChecked(sharedPreferences.getBoolean(key, true));
                // After the checkbox is updated, HotNewsManager is also told to reread its
                // preference for this key.
                HotNewsManager.getInstance().updatePreference();
            }

            if ("opt_fullscreen_land".equals(key)) {
                ((CheckBoxPreference) findPreference("opt_fullscreen_land")).setChecked(sharedPreferences.getBoolean(key, true));
            }

            if ("katakana_key".equals(key)) {
                ((CheckBoxPreference) findPreference("katakana_key")).setChecked(sharedPreferences.getBoolean(key, true));
            }

            if ("key_right_key_pick_status".equals(key)) {
                ((CheckBoxPreference) findPreference("key_right_key_pick_status")).setChecked(sharedPreferences.getBoolean(key, true));
            }

            if ("opt_input_eggs".equals(key)) {
                ((CheckBoxPreference) findPreference("opt_input_eggs")).setChecked(sharedPreferences.getBoolean(key, false));
                // EggsData refreshes its flag when this key changes; the dismiss handler below
                // does not reload this checkbox.
                EggsData.getInstance().updateFlag();
            }
        }
    };

    public static Intent newIntent(Context context) {
        // Returns null when context is null, so callers must check before starting it; otherwise
        // the intent targets this class through the application context.
        return (context == null ? null : new Intent(context.getApplicationContext(), SettingInputActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be initialised before the music theme, because setupMusicTheme is given
        // ThemeManager's current theme.
        ThemeManager.getInstance().init(this);
        MusicManager.getInstance().setupMusicTheme(this, ThemeManager.getInstance().getCurTheme());
        setContentView(R.layout.activity_setting);
        // Preferences must be loaded before any findPreference call below, or those lookups return
        // null and the listener setup throws.
        addPreferencesFromResource(R.xml.setting_input);
        getLayoutInflater();
        initTop(R.string.setting_input, R.drawable.setting_icon_keyassist26);

        // Registers on the application-context default preferences, the same store the dismiss
        // handler reads.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        if (pref != null) {
            pref.registerOnSharedPreferenceChangeListener(preferenceChagneListener);
        }

        // Both this key and key_candidate_size must exist in setting_input, since the results are
        // used without a null check.
        mIo = getPreferenceScreen().findPreference("setting_input_io");
        mIo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A new dialog is built on each click, so the dismiss listener is attached fresh
                // each time.
                Dialog dialog = new DialogIO(SettingInputActivity.this);
                // The import dialog may change these settings, so refresh the checkboxes when it closes
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        ((CheckBoxPreference) findPreference("key_vibration")).setChecked(preferences.getBoolean("key_vibration", false));
                        ((CheckBoxPreference) findPreference("popup_preview")).setChecked(preferences.getBoolean("popup_preview", true));
                        ((CheckBoxPreference) findPreference("control_panel_kbd")).setChecked(preferences.getBoolean("control_panel_kbd", false));
                        ((CheckBoxPreference) findPreference("single_candidates_line")).setChecked(preferences.getBoolean("single_candidates_line", true));
                        ((CheckBoxPreference) findPreference("opt_fullscreen_land")).setChecked(preferences.getBoolean("opt_fullscreen_land", true));
                        ((CheckBoxPreference) findPreference("katakana_key")).setChecked(preferences.getBoolean("katakana_key", true));
                        ((CheckBoxPreference) findPreference("key_right_key_pick_status")).setChecked(preferences.getBoolean("key_right_key_pick_status", true));
                    }
                });
                dialog.show();

                // Returning true marks the click as handled.
                return true;
            }
        });

        mCandidateSize = getPreferenceScreen().findPreference("key_candidate_size");
        mCandidateSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Candidate size has no checkbox on this screen, so nothing is refreshed when this
                // dialog closes.
                new DialogCandidateSize(SettingInputActivity.this).show();
                return true;
            }
        });
    }
}
