package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrabex.android.input.simeji.HttpClientTestRunner;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimeji;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A usage count kept when the keyboard service stops comes back when it starts again, and goes out in the upload. */
@RunWith(HttpClientTestRunner.class)
public class UserLogTest {

    private static final int INDEX = UserLog.INDEX_HOT_NEWS_TAG_CLICK_COUNT;

    @Test
    public void countSurvivesTheServiceAndIsUploaded() throws Exception {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        KeyboardHost host = new KeyboardHost();
        int base = UserLog.getUserLogDataByIndex(INDEX);
        UserLog.addCount(INDEX);
        UserLog.addCount(INDEX);

        host.ime.onDestroy(); // saves the counters into the app's data dir
        File saved = new File(context.getApplicationInfo().dataDir, "userxml.xml");
        assertTrue(saved.isFile());
        assertEquals(0, UserLog.getUserLogDataByIndex(INDEX));
        Robolectric.buildService(OpenWnnSimeji.class).create(); // reads them back
        assertEquals(base + 2, UserLog.getUserLogDataByIndex(INDEX));

        int before = ReplacementServer.received("/numreport/get_statistic_info.cgi").size();
        BaiduSimeji.sendUserLog(context);
        List<Request> posts = ReplacementServer.received("/numreport/get_statistic_info.cgi");
        assertEquals(before + 1, posts.size());
        ByteBuffer body = ByteBuffer.wrap(posts.get(before).body).order(ByteOrder.LITTLE_ENDIAN);
        body.position(20 + 76 + 52);
        int n = body.getInt();
        int sent = -1;
        for (int i = 0; i < n; i += 2) {
            int address = body.getInt();
            int value = body.getInt();
            if (address == 83890177 + INDEX) {
                sent = value;
            }
        }
        assertEquals(base + 2, sent);
        // the server took it: the counters start again
        assertEquals(0, UserLog.getUserLogDataByIndex(INDEX));
    }
}
