package jp.obdanor.simeji.ad.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import jp.obdanor.simeji.ad.ManifestBroadcast;
import com.zhineng.riyu.shurufangpsagswsb.R;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Keyword news fetched on the server's push; picking a hot keyword shows its title on the bar, a tap opens the news panel. */
@RunWith(RobolectricTestRunner.class)
public class HotNewsManagerTest {

    @Test
    public void pickingAHotKeywordShowsTheKeywordPanel() throws Exception {
        ReplacementServer.start();
        SimejiPreference.save(App.instance, "key_can_show_hot_news_words_on_cand", true);
        SimejiPreference.save(App.instance, "key_has_agree_show_wiki", true);
        HotNewsManager.getInstance().updatePreference();
        ManifestBroadcast.send(App.instance, new Intent("com.baidu.input.action.hot_news_key_words_req"));
        for (int i = 0; i < 1000 && !HotNewsManager.getInstance().canShow(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("keyword news stored", HotNewsManager.getInstance().canShow());

        KeyboardHost host = new KeyboardHost();
        host.tapKey("ま");
        host.flick("た", 0, -40);
        host.flick("ら", -40, 0);
        host.pickCandidate("まつり");
        assertEquals("まつり", host.editorText());

        View window = KeyboardHost.windowOf(host.ime);
        TextView title = window.findViewById(R.id.title);
        assertNotNull(title);
        assertTrue(title.isShown());
        assertEquals("夏祭り", title.getText().toString());

        title.performClick();
        KeyboardHost.idle();
        PopupWindow panel = org.robolectric.Shadows.shadowOf(App.instance).getLatestPopupWindow();
        assertTrue("the keyword panel opened", panel != null && panel.isShowing());
        assertNotNull(panel.getContentView().findViewById(R.id.viewPager));
    }
}
