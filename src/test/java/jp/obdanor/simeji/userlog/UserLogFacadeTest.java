package jp.obdanor.simeji.userlog;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;
import localserver.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Usage logging: counts are gathered, kept in the data dir, uploaded with the daily log and then cleared. */
@RunWith(RobolectricTestRunner.class)
public class UserLogFacadeTest {

    private static final String PATH = "/coredata/action/android";

    @Test
    public void countsAreUploadedOnceAndThenCleared() throws Exception {
        ReplacementServer.start();
        UserLogFacade.addCount("usage_test_tap");
        UserLogFacade.addCount("usage_test_tap");
        UserLogFacade.addCount("usage_test_open");
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the throttle writes the counts to the file
        Thread.sleep(200);

        int before = ReplacementServer.received(PATH).size();
        UserLog.runSend(App.instance, true);
        List<Request> uploads = ReplacementServer.received(PATH);
        assertEquals(before + 1, uploads.size());
        JSONObject sent = new JSONObject(new String(Base64.decode(uploads.get(before).body, 0), StandardCharsets.UTF_8));
        assertEquals(2, sent.getInt("usage_test_tap"));
        assertEquals(1, sent.getInt("usage_test_open"));
        assertEquals(SimejiMutiPreference.getUserId(App.instance), sent.getString("uid"));

        UserLog.runSend(App.instance, true); // nothing left to send
        assertEquals(before + 1, ReplacementServer.received(PATH).size());
    }
}
