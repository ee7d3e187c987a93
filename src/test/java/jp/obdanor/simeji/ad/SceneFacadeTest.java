package jp.obdanor.simeji.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.home.HomeActivity;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The control-panel slot on the candidate bar. Typing fills it with the hot-news light; when the candidates
 * clear, it shows after the server's delay, and a key typed during the delay cancels the show.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneFacadeTest {
    private static final int DELETE = -214;

    @Test
    public void hotNewsLightShowsAfterTheDelayAndOpensTheNewsPage() {
        ReplacementServer.start(); // before the keyboard builds its HTTP client
        SimejiPreference.save(App.instance, "key_server_mcad_type", 2);
        SimejiPreference.save(App.instance, "key_server_mcad_time", 1);
        SimejiPreference.save(App.instance, "key_candidate_hot_news_in", true);
        SceneFacade.getInstance().resetData();

        KeyboardHost host = new KeyboardHost();
        host.tapKey("あ");
        host.tapCode(DELETE);
        RelativeLayout slot = (RelativeLayout) SuggestionViewManager.getsInstance().getmControlPanelRootView()
                .getAdsContainerView();
        assertEquals("hotNews", slot.getTag());
        assertEquals("waits for the display delay", View.INVISIBLE, slot.getVisibility());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, SimejiPreference.getIntPreference(App.instance, "key_candidate_hot_news_animation_times", 0));

        slot.findViewById(R.id.light_image).performClick();
        Intent news = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("subpage", 0));
        assertEquals(2, news.getIntExtra("fromWhere", 0));

        host.tapKey("か");
        host.tapCode(DELETE);
        assertEquals(View.INVISIBLE, slot.getVisibility());
        host.tapKey("さ");
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("typing cancelled the pending show", View.INVISIBLE, slot.getVisibility());
    }
}

