package jp.obdanor.simeji.ad.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An ad click report: the ad's fields and its slot go to the statistics server, encoded. */
@RunWith(RobolectricTestRunner.class)
public class AdReportTest {

    @Test
    public void clickReportReachesTheServer() throws Exception {
        ReplacementServer.start();
        String path = "/report/c/android/adinfo";
        int before = ReplacementServer.received(path).size();
        AdReport.getInstance().put("タイトル", "sub", "desc", 4.5f, AdReport.AD_TYPE.YAHOO)
                .setViceMsg("http://app.example/lp", 10097, "").report(AdReport.AD_TYPE.YAHOO);
        AdReport.destroyInstance();
        List<Request> got = ReplacementServer.received(path);
        for (int i = 0; i < 1200 && got.size() <= before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            got = ReplacementServer.received(path);
        }
        assertEquals(before + 1, got.size());
        Request r = got.get(got.size() - 1);
        assertEquals("POST", r.method);
        JSONObject json = new JSONObject(new String(Base64.decode(r.body, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("タイトル", json.getString("title"));
        assertEquals("10097", json.getString("place_id"));
        assertEquals("http://app.example/lp", json.getString("jump_url"));
        assertTrue(json.has("gaid"));
    }
}
