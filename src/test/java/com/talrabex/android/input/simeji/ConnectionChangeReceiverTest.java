package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** When the network comes back, stored feedback of both forms is sent, and is forgotten once the server took it. */
@RunWith(HttpClientTestRunner.class)
public class ConnectionChangeReceiverTest {

    @Test
    public void storedFeedbackIsResentAndThenForgotten() throws Exception {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        int before = ReplacementServer.received("/fb/feedback.php").size();
        SimejiPreference.save(context, "key_feedback_content", "old form text");
        SimejiPreference.save(context, "key_feedback_contact", "a@example.com");
        SimejiPreference.save(context, "key_new_feedback_content", "new form text");
        SimejiPreference.save(context, "key_new_feedback_contact", "b@example.com");
        SimejiPreference.save(context, "key_new_feedback_type", "2");

        assertTrue(ManifestBroadcast.send(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(ConnectionChangeReceiver.class.getName()));
        long end = System.currentTimeMillis() + 10000;
        while ((!SimejiPreference.getPreference(context, "key_feedback_contact").isEmpty()
                || !SimejiPreference.getPreference(context, "key_new_feedback_type").isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String> sent = new ArrayList<>();
        List<Request> posts = ReplacementServer.received("/fb/feedback.php");
        for (Request r : posts.subList(before, posts.size())) {
            sent.add(r.param("content"));
        }
        assertTrue(sent.toString(), sent.contains("old form text") && sent.contains("new form text"));
        assertEquals("", SimejiPreference.getPreference(context, "key_feedback_content"));
        assertEquals("", SimejiPreference.getPreference(context, "key_new_feedback_content"));

        // nothing stored: nothing sent
        ManifestBroadcast.send(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(300);
        assertEquals(posts.size(), ReplacementServer.received("/fb/feedback.php").size());
    }
}
