package jp.obdanor.simeji.newsetting.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import android.widget.EditText;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.HttpClientTestRunner;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.newsetting.DialogFeedback;

import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HttpClientTestRunner.class)
public class SettingUserFeedbackActivityTest {

    @Before
    public void startServer() {
        ReplacementServer.start();
    }

    /** Waits (bounded) until the feedback server has more posts than before, and returns the newest. */
    static Request nextFeedback(int before) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<Request> posts = ReplacementServer.received("/fb/feedback.php");
            if (posts.size() > before) {
                return posts.get(posts.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no feedback reached the server");
    }

    /** Each topic opens the feedback page for it, a page sent posts to the server, and OK closes the topic list. */
    @Test
    public void topicsOpenTheirPage() throws InterruptedException {
        SettingUserFeedbackActivity topics = Robolectric.buildActivity(SettingUserFeedbackActivity.class).setup().get();
        int[] rows = {R.id.relative_item_1, R.id.relative_item_2, R.id.relative_item_3, R.id.relative_item_4, R.id.relative_item_5};
        for (int i = 0; i < rows.length; i++) {
            topics.findViewById(rows[i]).performClick();
            Intent page = shadowOf(topics).getNextStartedActivity();
            assertEquals(SettingUserFeedbackPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("item_" + (i + 1), page.getStringExtra("Activity_page"));
            if (i == 1) {
                SettingUserFeedbackPageActivity form = Robolectric.buildActivity(SettingUserFeedbackPageActivity.class, page).setup().get();
                form.findViewById(R.id.relative_p2_item_3).performClick();
                ((EditText) form.findViewById(R.id.send_feedback_content)).setText("変換が遅い");
                int before = ReplacementServer.received("/fb/feedback.php").size();
                form.findViewById(R.id.setting_right_send).performClick();
                assertTrue(form.isFinishing());
                Request post = nextFeedback(before);
                assertEquals("変換が遅い", post.param("content"));
                assertEquals("2-3", post.param("fb_type"));
            }
        }
        shadowOf(topics).receiveResult(shadowOf(topics).getNextStartedActivityForResult() != null
                ? shadowOf(topics).getNextStartedActivityForResult().intent : new Intent(), Activity.RESULT_OK, null);
        assertTrue(topics.isFinishing());
    }

    /** The keyboard's feedback entry opens the hub with the feedback dialog shown, and its OK posts the text. */
    @Test
    public void hubOpensTheFeedbackDialog() throws InterruptedException {
        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/" + OpenWnnSimeji.class.getName());
        Intent intent = HomeActivity.newIntent(App.instance, HomeActivity.TAB_SETTING).putExtra(HomeActivity.EXTRA_OPEN_FEEDBACK, true);
        Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        ShadowLooper.idleMainLooper();
        DialogFeedback dialog = (DialogFeedback) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DialogFeedback && d.isShowing()).findFirst().orElseThrow(AssertionError::new);
        dialog.mContentEditText.setText("候補が出ない");
        dialog.mContactEditText.setText("me@mail.example");
        int before = ReplacementServer.received("/fb/feedback.php").size();
        dialog.findViewById(R.id.feedback_ok).performClick();
        Request post = nextFeedback(before);
        assertEquals("候補が出ない", post.param("content"));
        assertEquals("me@mail.example", post.param("contact"));
    }

    /** Without a Twitter app, the feedback's tweet opens the web page with the whole text, "&" and "#" included. */
    @Test
    public void tweetPageGetsTheWholeText() {
        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/" + OpenWnnSimeji.class.getName());
        Intent intent = HomeActivity.newIntent(App.instance, HomeActivity.TAB_SETTING).putExtra(HomeActivity.EXTRA_OPEN_FEEDBACK, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        DialogFeedback dialog = (DialogFeedback) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DialogFeedback && d.isShowing()).findFirst().orElseThrow(AssertionError::new);
        dialog.mContentEditText.setText("A&B #1");
        dialog.findViewById(R.id.feedback_twitter).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("@app_support A&B #1", page.getData().getQueryParameter("text"));
    }
}
