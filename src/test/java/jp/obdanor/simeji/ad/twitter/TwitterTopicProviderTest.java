package jp.obdanor.simeji.ad.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topics fetched from the server become a candidate for their reading; picking it opens the post composer. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTopicProviderTest {

    @Test
    public void topicCandidateForItsReadingOpensTheComposer() throws Exception {
        ReplacementServer.start();
        int queries = ReplacementServer.received("/smallapp/twHotPush/android/query").size();
        SimejiPreference.save(App.instance, "sw_twitter_server", true);

        KeyboardHost host = new KeyboardHost();
        for (int i = 0; i < 1000 && SimejiPreference.getPreference(App.instance, "opt_twitter_topics", "").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(queries + 1, ReplacementServer.received("/smallapp/twHotPush/android/query").size());

        for (int i = 0; i < 5; i++) {
            host.tapKey("さ");
        }
        host.tapKey("ら");
        assertEquals("そら", host.ime.getComposingString());
        assertTrue(host.candidates().toString(), host.candidates().contains("#今日の空"));
        host.tapKey("ら");
        assertEquals("そり", host.ime.getComposingString());
        assertFalse("only the whole reading matches", host.candidates().contains("#今日の空"));
        host.tapCode(-214);
        host.tapKey("ら");

        host.pickCandidate("#今日の空");
        Intent compose = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, compose.getAction());
        assertTrue(compose.getDataString(), compose.getDataString().contains("intent/tweet")
                && "#今日の空".equals(compose.getData().getQueryParameter("text")));
        assertEquals("the topic is not typed", "", host.editorText().replace("そら", ""));
    }
}

