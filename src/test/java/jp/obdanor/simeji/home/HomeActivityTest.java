package jp.obdanor.simeji.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.cloud.CloudFragment;
import jp.obdanor.simeji.home.setting.SettingFragment;
import jp.obdanor.simeji.newsetting.SettingAboutActivity;
import jp.obdanor.simeji.newsetting.SettingCloudActivity;
import jp.obdanor.simeji.newsetting.SettingConvertActivity;
import jp.obdanor.simeji.newsetting.SettingInputActivity;
import jp.obdanor.simeji.newsetting.dictionary.SettingUserFeedbackActivity;
import jp.obdanor.simeji.newsetting.keyboard.SettingKeyboardActivity;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        ReplacementServer.start();
    }

    private static void useThisKeyboard() {
        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/" + OpenWnnSimeji.class.getName());
    }

    private static HomeActivity open(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The hub opens on the asked tab with all five tabs; each settings row opens its screen. */
    @Test
    public void settingsTabRowsOpenTheirScreens() {
        useThisKeyboard();
        HomeActivity home = open(HomeActivity.newIntent(App.instance, HomeActivity.TAB_SETTING));
        assertEquals(5, home.viewPager.getAdapter().getCount());
        assertEquals(HomeActivity.TAB_SETTING, home.viewPager.getCurrentItem());

        int[] rows = {R.id.setting_item_keyboard, R.id.setting_item_cloud, R.id.setting_item_dictionary,
                R.id.setting_item_detail, R.id.setting_item_feedback, R.id.setting_item_about};
        Class<?>[] screens = {SettingKeyboardActivity.class, SettingCloudActivity.class, SettingConvertActivity.class,
                SettingInputActivity.class, SettingUserFeedbackActivity.class, SettingAboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == SettingAboutActivity.class) {
                assertTrue(Robolectric.buildActivity(SettingAboutActivity.class, next).setup().get().getWindow() != null);
            }
        }
        home.findViewById(R.id.setting_item_cloud).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("key_isfromsetting", false));
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingFragment));
    }

    /** The first open from the icon jumps to settings once; a cloud-service link opens the premium tab. */
    @Test
    public void iconAndLinkChooseTheTab() {
        useThisKeyboard();
        Intent fromIcon = HomeActivity.newIntent(App.instance, HomeActivity.TAB_SKIN).putExtra("extra_open_from_icon", true);
        assertEquals(HomeActivity.TAB_SETTING, open(fromIcon).viewPager.getCurrentItem());
        Intent again = HomeActivity.newIntent(App.instance, HomeActivity.TAB_SKIN).putExtra("extra_open_from_icon", true);
        assertEquals(HomeActivity.TAB_SKIN, open(again).viewPager.getCurrentItem());

        Intent link = HomeActivity.newIntent(App.instance, HomeActivity.TAB_SKIN).setData(Uri.parse("simejicloudservice://open"));
        HomeActivity home = open(link);
        assertEquals(HomeActivity.TAB_CLOUD_SERVICE, home.viewPager.getCurrentItem());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CloudFragment));
    }

    /** While another keyboard is in use the hub asks to pick this one. */
    @Test
    public void asksToPickTheKeyboardWhenNotInUse() {
        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "other.ime/.Ime");
        open(HomeActivity.newIntent(App.instance, HomeActivity.TAB_SETTING));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
