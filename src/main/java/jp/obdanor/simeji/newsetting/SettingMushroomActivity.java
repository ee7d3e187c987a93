/*
 * Shows the mushroom settings screen. It sets its layout, loads preferences from the
 * setting_mushroom XML and passes the header title and icon to initTop. It also keeps a reference
 * to one preference entry.
 */
package jp.obdanor.simeji.newsetting;

import android.os.Bundle;
import android.preference.Preference;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class SettingMushroomActivity extends SimejiPreferenceActivity {
    private Preference funinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mushroom);
        addPreferencesFromResource(R.xml.setting_mushroom);
        initTop(R.string.preference_mushroom_menu, R.drawable.setting_icon_mushroom26);

        funinfo = getPreferenceScreen().findPreference("key_app_recommendation_feature");
    }
}
