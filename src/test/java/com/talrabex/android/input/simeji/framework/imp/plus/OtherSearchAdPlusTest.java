package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.ad.utils.AdPreference;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opening the keyboard on a search field asks for the search-ad slot of the app it is in (the search-box app its
 * own slot, the portal search and the store none), as the server's ad settings allow. The ad networks never fill
 * here, so no popup shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSearchAdPlusTest {
    private static final String BROWSER = "com.example.browser";

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // past the hours a new user sees no ads
        AdPreference.saveLong(App.instance, "opt_ad_newtime", System.currentTimeMillis() - 25 * 3600 * 1000L);
        // the server's ad settings: the portal network serves both search slots, the others are off
        ManifestBroadcast.send(App.instance, new Intent("com.baidu.input.action.ad.setting")
                .putExtra("key_ad_type", "ad_setting").putExtra("key_ad_setting", "{\"type\":\"ad_setting\","
                        + "\"opt_ad_ydn_switch_10220\":\"on\",\"opt_ad_ydn_switch_10095\":\"on\","
                        + "\"opt_ad_fb_switch_10220\":\"off\",\"opt_ad_fb_switch_10095\":\"off\","
                        + "\"opt_ad_admob_switch_10220\":\"off\",\"opt_ad_admob_switch_10095\":\"off\","
                        + "\"opt_ad_no_ctrlpannel\":\"on\",\"opt_ad_no_ctrlpannel_freq\":2}"));
    }

    private static int requests() {
        return SimejiMutiPreference.getInt(App.instance, "ad_request_count", 0);
    }

    /** The keyboard hides and comes up again on the same field: the ads this asked for. */
    private static int reopen(KeyboardHost host) {
        host.ime.hideWindow();
        int before = requests();
        host.restartInput();
        return requests() - before;
    }

    /** The keyboard comes up on a search field of the app (the first opening asks for none), again, then hides. */
    private static int open(String app) {
        KeyboardHost host = new KeyboardHost(app, EditorInfo.IME_ACTION_SEARCH);
        int asked = reopen(host);
        host.ime.hideWindow();
        return asked;
    }

    @Test
    public void searchFieldOfAnotherAppAsksForTheSearchSlotAd() throws Exception {
        int before = ReplacementServer.received("/display").size();
        assertEquals(1, open(BROWSER));
        for (int i = 0; i < 800 && ReplacementServer.received("/display").size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Request asked = ReplacementServer.received("/display").get(before);
        assertEquals(BROWSER, asked.param("app"));
    }

    @Test
    public void theSlotFollowsTheSearchAppAndThePanelSwitch() {
        assertEquals("portal search", 0, open(OtherSearchAdPlus.YAHOO_SEARCH_PKG + ".search"));
        assertEquals("store", 0, open(OtherSearchAdPlus.GP_SEARCH_PKG));
        assertEquals("search box", 1, open(GoogleSearchAdPlus.GOOGLE_SEARCH_PKG));

        // without the control panel, every second opening (the first one too), as the server's frequency says
        SimejiPreference.save(App.instance, "control_panel_kbd", false);
        SimejiPreference.save(App.instance, "key_control_panel_random_hit", true); // the panel came back once already
        KeyboardHost host = new KeyboardHost(BROWSER, EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, reopen(host));
        assertEquals(0, reopen(host));
        assertEquals(1, reopen(host));
    }
}
