package jp.co.weltalin.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.talrabex.android.input.simeji.App;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ads.data.YJAdSdkErrorInfo;
import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A native ad request goes to the ad server; its "no fill" (204) and a missing unit id reach onFailed, never onLoaded. */
@RunWith(RobolectricTestRunner.class)
public class YJNativeAdClientTest {

    private final List<String> events = new ArrayList<String>();

    private final YJAdRequestListener listener = new YJAdRequestListener() {
        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onNotExistAvailableAd() {
            events.add("none");
        }

        @Override
        public void onFailed(YJAdSdkErrorInfo errorInfo) {
            events.add("failed:" + errorInfo.getMessage());
        }
    };

    @Test
    public void noFillAndMissingUnitReachTheFailurePath() throws Exception {
        ReplacementServer.start();
        // a normal permission from the manifest: the installer grants it, Robolectric leaves that to the test
        shadowOf(App.instance).grantPermissions(Manifest.permission.INTERNET);
        int before = ReplacementServer.received("/v1/ad").size();
        YJNativeAdClient client = new YJNativeAdClient(App.instance, "unit-10143");
        client.setYJAdRequestListener(listener);
        client.loadAd();
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<Request> asked = ReplacementServer.received("/v1/ad");
        assertEquals(before + 1, asked.size());
        assertEquals("unit-10143", asked.get(asked.size() - 1).param("ad_unit_id"));
        assertEquals("[failed:AAG Request Error]", events.toString());
        assertFalse(client.hasNext());
        assertNull(client.next());

        events.clear();
        YJNativeAdClient noUnit = new YJNativeAdClient(App.instance, null);
        noUnit.setYJAdRequestListener(listener);
        noUnit.loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals("[failed:Ad unit ID is null]", events.toString());
        assertEquals("no request without a unit id", before + 1, ReplacementServer.received("/v1/ad").size());
    }
}
