package jp.obdanor.simeji.newsetting.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Gallery;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;


import jp.obdanor.simeji.aidl.IUpdateConfig;
import jp.obdanor.simeji.heartservice.HeartService;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingKeyboardActivityTest {

    /** The screen binds the keyboard process's IUpdateConfig; picking a layout and a place is stored there. */
    @Test
    public void choosesLayoutAndPlaceThroughTheConfigService() {
        // Android's part: the manifest's HeartService answers the bind for its action
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        Intent bind = new Intent(IUpdateConfig.class.getName()).setPackage(App.instance.getPackageName());
        IBinder binder = service.onBind(bind);
        shadowOf(App.instance).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(App.instance, HeartService.class), binder);

        SettingKeyboardActivity screen = Robolectric.buildActivity(SettingKeyboardActivity.class,
                SettingKeyboardActivity.newIntent(App.instance)).setup().visible().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotNull(screen.mService);

        Gallery gallery = screen.findViewById(R.id.setting_keyboard_gallery);
        gallery.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("keyboard_simeji_toggle", SimejiPreference.getPreference(App.instance, "keyboard_ja_style", null));

        gallery.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("keyboard_simeji_flick", SimejiPreference.getPreference(App.instance, "keyboard_ja_style", null));

        screen.findViewById(R.id.setting_keyboard_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(KbdSizeAdjustUtils.ALIGN_LEFT, android.preference.PreferenceManager.getDefaultSharedPreferences(App.instance)
                .getInt(KbdSizeAdjustUtils.PREFS_KEY_KBD_ALIGN_MODE, -1));
    }

    /** In landscape a tall keyboard allows only full width; tapping full stores it. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeTallKeyboardTakesFullWidth() {
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        Intent bind = new Intent(IUpdateConfig.class.getName()).setPackage(App.instance.getPackageName());
        shadowOf(App.instance).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(App.instance, HeartService.class), service.onBind(bind));
        SettingKeyboardActivity screen = Robolectric.buildActivity(SettingKeyboardActivity.class,
                SettingKeyboardActivity.newIntent(App.instance)).setup().visible().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        ((Gallery) screen.findViewById(R.id.setting_keyboard_gallery)).setSelection(3);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.setting_keyboard_full).performClick();
        assertEquals(KeyboardPlaceView.PLACE_FULL,
                SimejiPreference.getIntPreference(App.instance, "keyboard_ja_style_land_layout", -1));
    }
}
