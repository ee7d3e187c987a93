package jp.obdanor.simeji.guiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuidingActivityTest {

    private static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.instance.getPackageName());
        List<ResolveInfo> found = App.instance.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(GuidingActivity.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(GuidingActivity.class, main).setup().visible().get();
    }

    /** A first start walks agreement, keyboard selection, cloud choice and the slides, then opens the skin tab. */
    @Test
    public void firstStartWalksTheGuideToTheSkinTab() throws Exception {
        GuidingActivity guide = (GuidingActivity) launch();
        GuidingViewPager pager = guide.findViewById(R.id.guidingViewPager);
        assertEquals(GuidingActivity.STEP1, pager.getCurrentItem());

        boolean consent = SimejiPreference.getLogSessionSetting(guide);
        guide.findViewById(R.id.checkbox).performClick();
        assertEquals(!consent, SimejiPreference.getLogSessionSetting(guide));
        guide.findViewById(R.id.agree).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SimejiPreference.isFirstUse(guide));
        // the keyboard is not chosen yet: the selection page
        assertEquals(GuidingActivity.STEP2, pager.getCurrentItem());

        // the person picks this keyboard in the system settings and comes back
        Settings.Secure.putString(guide.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                guide.getPackageName() + "/" + OpenWnnSimeji.class.getName());
        guide.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals(GuidingActivity.STEP3, pager.getCurrentItem());

        guide.findViewById(R.id.use).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("opt_cloud_engine", false));
        assertEquals(GuidingActivity.STEP4, pager.getCurrentItem());
        assertTrue(SimejiPreference.isGuidePass(guide));

        guide.findViewById(R.id.next).performClick();
        guide.findViewById(R.id.beginUsing).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("sub_tab_page_0", 0));
        assertFalse(next.getBooleanExtra("show_ad", true));
        assertTrue(guide.isFinishing());
    }

    /** A passed guide shows no page: the first start after it opens the skin tab, later ones the settings entry. */
    @Test
    public void passedGuideGoesStraightToHome() throws Exception {
        SimejiPreference.setFirstUse(App.instance, 1);
        SimejiPreference.setGuidePass(App.instance);
        Activity first = launch();
        Intent toSkin = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toSkin.getComponent().getClassName());
        assertFalse(toSkin.getBooleanExtra("extra_open_from_icon", false));

        Activity second = launch();
        Intent toSetting = shadowOf(second).getNextStartedActivity();
        assertTrue(toSetting.getBooleanExtra("extra_open_from_icon", false));
        assertTrue(second.isFinishing());
    }
}
