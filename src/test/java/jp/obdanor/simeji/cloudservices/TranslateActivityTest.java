package jp.obdanor.simeji.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.passport.Sessions;
import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;
import com.baidu.passport.utils.PreferencesHelper;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.aidl.IUpdateConfig;
import jp.obdanor.simeji.heartservice.HeartService;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Translation settings: the language is stored through the keyboard's config service; the pad translates. */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    private static View rowFor(View v, String language) {
        if (v.getTag() instanceof CloudTranslateListAdapter.LanguageItem
                && language.equals(((CloudTranslateListAdapter.LanguageItem) v.getTag()).language)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowFor(((ViewGroup) v).getChildAt(i), language);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void registerConfigService() {
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        Intent bind = new Intent(IUpdateConfig.class.getName()).setPackage(App.instance.getPackageName());
        shadowOf(App.instance).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(App.instance, HeartService.class), service.onBind(bind));
    }

    @After
    public void forgetUser() {
        UserInfoHelper.preferencesHelper = null;
    }

    @Test
    public void languageIsStoredPadTranslatesAndFreeUserIsSentToBuy() {
        ReplacementServer.start();
        registerConfigService();
        TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        ListView list = screen.findViewById(R.id.translate_list);
        list.layout(0, 0, 480, 3000);
        rowFor(list, "chinese").performClick();
        assertEquals("chinese", SimejiPreference.getPreference(App.instance, "key_cloud_service_language", null));

        EditText out = screen.findViewById(R.id.editText_out);
        ((EditText) screen.findViewById(R.id.editText_input)).setText("hello");
        Sessions.waitFor("translation", () -> out.getText().length() > 0);
        assertEquals("こんにちは", out.getText().toString());

        screen.findViewById(R.id.cs_buybtn).performClick();
        assertEquals(CloudServiceLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidUserWhoDismissedTheOverlayGetsTheSwitch() {
        UserInfoHelper.preferencesHelper = null;
        User user = new User();
        user.vip = new VipInfo();
        user.vip.expire = 0;
        PreferencesHelper helper = new PreferencesHelper(App.instance);
        helper.saveToken("token");
        helper.saveUserInfo(user);
        SimejiPreference.save(App.instance, "key_cloud_service_translation_dialog", false);
        registerConfigService();
        TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, screen.findViewById(R.id.translate_checkview).getVisibility());
    }

    @Test
    public void tapsBeforeTheServiceConnectsDoNotCrash() {
        TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class).setup().visible().get();
        ListView list = screen.findViewById(R.id.translate_list);
        list.layout(0, 0, 480, 3000);
        rowFor(list, "chinese").performClick();
        screen.findViewById(R.id.translate_checkview).performClick();
        assertNull(SimejiPreference.getPreference(App.instance, "key_cloud_service_language", null));
    }

    @Test
    public void serviceIsUnboundOnPauseAndBoundAgainOnResume() {
        registerConfigService();
        ActivityController<TranslateActivity> controller =
                Robolectric.buildActivity(TranslateActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        controller.pause();
        assertEquals(0, shadowOf(App.instance).getBoundServiceConnections().size());

        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(App.instance).getBoundServiceConnections().size());
        ListView list = controller.get().findViewById(R.id.translate_list);
        list.layout(0, 0, 480, 3000);
        rowFor(list, "korea").performClick();
        assertEquals("korea", SimejiPreference.getPreference(App.instance, "key_cloud_service_language", null));
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(App.instance).getBoundServiceConnections().size());
    }
}
