package jp.obdanor.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static void install(String pkg, String cls, String scheme) {
        ComponentName c = new ComponentName(pkg, cls);
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** The store link opens the store app when present, else the web page, else nothing; the flag is kept. */
    @Test
    public void storeLinkFallsBackToTheWebPage() throws Exception {
        Util.jumpToGooglePlay(App.instance);
        assertNull(shadowOf(App.instance).getNextStartedActivity());
        assertTrue(SimejiPreference.getBooleanInMulti(App.instance, "key_jump_to_google_play", false));

        install("org.example.browser", "org.example.browser.Main", "https");
        Util.jumpToGooglePlay(App.instance);
        Intent web = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + App.instance.getPackageName()), web.getData());
        assertNull(web.getPackage());

        install("com.android.vending", "com.android.vending.Main", "market");
        Util.jumpToGooglePlay(App.instance);
        Intent store = shadowOf(App.instance).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market", store.getData().getScheme());
    }

    /** The app toast shows the text in its own layout; half- and full-width letters and digits match, others not. */
    @Test
    public void toastAndLetterRules() {
        Util.showToast(App.instance, R.string.feedback_privacy);
        assertEquals(App.instance.getString(R.string.feedback_privacy),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        for (char c : "09AZazＡＺａｚ０９".toCharArray()) {
            assertTrue(String.valueOf(c), Util.isMatchEnAndNum(c));
        }
        for (char c : "/:@[`{あ－".toCharArray()) {
            assertFalse(String.valueOf(c), Util.isMatchEnAndNum(c));
        }
    }
}
