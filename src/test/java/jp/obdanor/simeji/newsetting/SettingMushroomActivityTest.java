package jp.obdanor.simeji.newsetting;

import static jp.obdanor.simeji.newsetting.SettingConvertActivityTest.tapPreference;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingMushroomActivityTest {

    /** The app-recommendation row turns the feature on. */
    @Test
    public void turnsAppRecommendationOn() {
        SettingMushroomActivity screen = Robolectric.buildActivity(SettingMushroomActivity.class).setup().visible().get();
        tapPreference(screen, "key_app_recommendation_feature");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("key_app_recommendation_feature", false));
    }
}
