package jp.obdanor.simeji.ad.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.ad.utils.AdPreference;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** On the social app's editor the keyboard shows the trending topics; a topic opens its posts, its title types "#topic". */
@RunWith(RobolectricTestRunner.class)
public class TwitterTopicManagerTest {

    @Test
    public void topicPanelOpensThePostsAndCommitsTheTopic() throws Exception {
        ReplacementServer.start();
        int queries = ReplacementServer.received("/smallapp/twHotPush/android/query").size();
        AdPreference.saveString(App.instance, "opt_twitter_topic_switch", "on");
        AdPreference.saveString(App.instance, "twitter_twitter_scene_switch", "on");

        KeyboardHost host = new KeyboardHost(TwitterTopicUtils.TWITTER_PACKAGE, EditorInfo.IME_ACTION_UNSPECIFIED);
        View root = SuggestionViewManager.getsInstance().getmControlPanelRootView();
        for (int i = 0; i < 1000 && root.findViewById(R.id.big_ad_panel) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(queries + 1, ReplacementServer.received("/smallapp/twHotPush/android/query").size());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewGroup topics = (ViewGroup) root.findViewById(R.id.twitter_topic_candidate_container);
        assertEquals("the prefix icon and two topics", 3, topics.getChildCount());
        TextView first = (TextView) topics.getChildAt(1);
        assertEquals("#今日の空", first.getText().toString());

        first.performClick();
        PopupWindow card = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(card.isShowing());
        List<Request> posts = ReplacementServer.received("/smallapp/twHotPush/android/getTweet");
        for (int i = 0; i < 1000 && posts.isEmpty(); i++) {
            Thread.sleep(20);
            posts = ReplacementServer.received("/smallapp/twHotPush/android/getTweet");
        }
        Request page = posts.get(posts.size() - 1);
        assertEquals("t1", page.param("topic_id"));
        assertEquals("the topic survives its '#'", "#今日の空", page.param("topic"));
        assertEquals("0", page.param("create_at"));
        assertNotNull(page.param("uuid"));

        TextView title = card.getContentView().findViewById(R.id.tweets_head_topic);
        assertNotNull(title);
        title.performClick();
        assertEquals("#今日の空", host.editorText());

        card.getContentView().findViewById(R.id.tweets_head_fold).performClick();
        assertFalse(card.isShowing());
    }
}
