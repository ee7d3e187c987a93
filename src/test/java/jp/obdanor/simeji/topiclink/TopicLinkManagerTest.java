package jp.obdanor.simeji.topiclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.co.cymera.openwnn.WnnWord;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topic links: fetched from the server, offered for their word, opened once and then no longer offered. */
@RunWith(RobolectricTestRunner.class)
public class TopicLinkManagerTest {

    @Test
    public void fetchedLinkIsOfferedOpenedAndThenDropped() {
        ReplacementServer.start();
        new TopicLinkRequestTask().execute();
        Sessions.waitFor("links stored", () ->
                SimejiPreference.getObject(App.instance, TopicLinkRequestTask.KEY_TOPIC_LINK_SERVER_DATA) != null);

        TopicLinkManager manager = TopicLinkManager.getInstance();
        manager.init();
        manager.selectWord("晴れ");
        assertNull(manager.getLinkWnnWord());
        manager.selectWord("天気");
        WnnWord word = manager.getLinkWnnWord();
        assertNotNull(word);
        assertEquals(27, word.attribute);
        assertEquals("今日の天気", word.candidate);

        manager.clickLink(word.stroke);
        Intent opened = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("/page/links/weather.html", opened.getData().getPath());
        manager.init();
        manager.selectWord("天気");
        assertNull(manager.getLinkWnnWord());
    }
}
