package jp.obdanor.simeji.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.ad.utils.AdPreference;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The native ad slot waterfall: every enabled network is asked, nothing fills, the slot hears "no ad" after 10 s. */
@RunWith(RobolectricTestRunner.class)
public class AdMainProviderTest {
    private static final Object NOTHING = new Object();
    private Context context;

    @Before
    public void setUp() {
        context = App.instance;
        // past the 24 h a new user sees no ads
        AdPreference.saveLong(context, "opt_ad_newtime", System.currentTimeMillis() - 25 * 3600 * 1000L);
    }

    private static void waitFor(String path, int size) throws InterruptedException {
        for (int i = 0; i < 800 && ReplacementServer.received(path).size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("no request for " + path, ReplacementServer.received(path).size() >= size);
    }

    @Test
    public void everyEnabledNetworkIsAskedAndTheSlotHearsNoFill() throws Exception {
        ReplacementServer.start();
        // INTERNET is a normal permission the manifest asks for: the installer grants it
        shadowOf(App.instance).grantPermissions(android.Manifest.permission.INTERNET);
        // the device has the social app: the input-method broadcast records it for the SDK-F gate
        AdPreference.saveFBInstallStatus(false);
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(context.getPackageManager()).installPackage(fb);
        ManifestBroadcast.send(context, new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        for (int i = 0; i < 800 && !AdPreference.getFBInstallStatus(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(AdPreference.getFBInstallStatus());
        // the server turns on the in-house and portal networks for the panel slot
        ManifestBroadcast.send(context, new Intent("com.baidu.input.action.ad.setting").putExtra("key_ad_type", "ad_setting")
                .putExtra("key_ad_setting", "{\"type\":\"ad_setting\",\"opt_ad_ydn_switch_10096\":\"on\","
                        + "\"opt_ad_yahoo_switch_10096\":\"on\",\"opt_ad_imb_switch_10096\":\"on\"}"));
        ShadowLooper.idleMainLooper();
        int ydn = ReplacementServer.received("/display").size();
        int portal = ReplacementServer.received("/v1/ad").size();
        int counted = SimejiMutiPreference.getInt(context, "ad_request_count", 0);

        AdMainProvider provider = new AdMainProvider(context, 10096);
        final Object[] got = {NOTHING};
        provider.registLoadedEvent(new IAdEvent() {
            @Override
            public void event(Object ad) {
                got[0] = ad;
            }
        });
        provider.loadAds();

        assertEquals(counted + 5, SimejiMutiPreference.getInt(context, "ad_request_count", 0));
        waitFor("/display", ydn + 1);
        waitFor("/v1/ad", portal + 1);
        ShadowLooper.idleMainLooper();
        assertSame("no answer before the 10 s limit", NOTHING, got[0]);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(got[0]);
    }

    @Test
    public void gatesKeepTheSlotFromLoading() {
        // low mids never pass
        assertFalse(new AdMainProvider(context, 9999).filter());
        assertTrue(new AdMainProvider(context, 10097).filter());

        // a new user within the no-ad hours
        AdPreference.saveLong(context, "opt_ad_newtime", System.currentTimeMillis());
        AdPreference.saveBoolean(context, "opt_ad_newuser", true);
        assertFalse(new AdMainProvider(context, 10097).filter());
        AdPreference.saveLong(context, "opt_ad_newtime", System.currentTimeMillis() - 25 * 3600 * 1000L);

        // the day's request cap
        SimejiMutiPreference.saveLong(context, "ad_request_date", System.currentTimeMillis());
        SimejiMutiPreference.saveInt(context, "ad_request_count", 500);
        assertFalse(new AdMainProvider(context, 10097).filter());
        // a new day starts the count again
        SimejiMutiPreference.saveLong(context, "ad_request_date", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        assertTrue(new AdMainProvider(context, 10097).filter());
        assertEquals(0, SimejiMutiPreference.getInt(context, "ad_request_count", -1));

        // the slot's own switch, pushed off by the server
        AdPreference.saveString(context, "opt_ad_switch_10097", "off");
        assertFalse(new AdMainProvider(context, 10097).filter());
    }

    @Test
    public void otherSearchSlotShowsOnceInItsFrequency() {
        AdPreference.saveInt(context, "opt_ad_freq_10220", 3);
        AdPreference.saveInt(context, "opt_ad_freq_count_10220", 1);
        StringBuilder shows = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            shows.append(new AdMainProvider(context, 10220).canShowInFreq() ? 'y' : 'n');
        }
        assertEquals("nnynny", shows.toString());
        // other slots have no frequency
        assertTrue(new AdMainProvider(context, 10097).canShowInFreq());
    }

    @Test
    public void longNoAdHoursAndLastYearsCapKeepTheirMeaning() {
        // 600 no-ad hours: a day after the install the new user still sees none
        AdPreference.saveInt(context, "opt_ad_all_noadtime", 600);
        AdPreference.saveBoolean(context, "opt_ad_newuser", true);
        assertFalse(new AdMainProvider(context, 10097).filter());
        AdPreference.saveBoolean(context, "opt_ad_newuser", false);

        // the cap reached on this day a year ago is over
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        SimejiMutiPreference.saveLong(context, "ad_request_date", lastYear.getTimeInMillis());
        SimejiMutiPreference.saveInt(context, "ad_request_count", 500);
        assertTrue(new AdMainProvider(context, 10097).filter());
    }
}
