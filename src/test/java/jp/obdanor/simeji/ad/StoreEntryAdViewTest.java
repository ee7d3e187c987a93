package jp.obdanor.simeji.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.ad.utils.AdPreference;
import jp.obdanor.simeji.home.HomeActivity;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The store-entry overlay on the home screen; no network fills, so it shows its placeholder and closes on its timer. */
@RunWith(RobolectricTestRunner.class)
public class StoreEntryAdViewTest {

    @Test
    public void overlayShowsPlaceholderThenSkipTextThenClosesOnItsTimer() throws Exception {
        ReplacementServer.start();
        // past the 24 h a new user sees no ads
        AdPreference.saveLong(App.instance, "opt_ad_newtime", System.currentTimeMillis() - 25 * 3600 * 1000L);
        // the launcher path: GuidingActivity opens the skin tab
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(App.instance, 0)).setup().visible().get();
        ShadowLooper.idleMainLooper();

        StoreEntryAdView overlay = home.findViewById(R.id.entry_adview);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(home.isAdShowing());
        // the social network's no-data placeholder stands in the ad slot
        assertEquals(1, ((ViewGroup) overlay.findViewById(R.id.adLayoutSub)).getChildCount());
        View skip = overlay.findViewById(R.id.tv);
        assertEquals(View.INVISIBLE, skip.getVisibility());

        // the skin tab's data arrives from the server and is announced to the overlay
        for (int i = 0; i < 800 && !overlay.isLoadFinish; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(overlay.isLoadFinish);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // no fill changes nothing; with the skin data in, the overlay closes itself on the tick at about 5 s
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!home.isAdShowing());
    }
}
