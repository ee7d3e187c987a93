package jp.obdanor.simeji.ad.ydn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Typing a reading on a search field asks the search-ad server for an ad; no fill shows no popup; secret mode and the daily cap ask nothing. */
@RunWith(RobolectricTestRunner.class)
public class YdnAdFacadeTest {

    @Test
    public void readingOnASearchFieldRequestsAnAd() throws Exception {
        ReplacementServer.start();
        int before = ReplacementServer.received("/predict").size();
        YdnAdFacade.getInstance().resetYdnSwitch(App.instance, true);

        KeyboardHost host = new KeyboardHost("com.example.browser", EditorInfo.IME_ACTION_SEARCH);
        host.tapKey("か");
        host.tapKey("さ");
        List<Request> asked = ReplacementServer.received("/predict");
        for (int i = 0; i < 1000 && asked.size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            asked = ReplacementServer.received("/predict");
        }
        assertEquals(before + 1, asked.size());
        Request request = asked.get(asked.size() - 1);
        assertEquals("かさ", request.param("pron"));
        assertEquals("com.example.browser", request.param("app"));
        ShadowLooper.idleMainLooper();
        assertNull("no fill, no popup", YdnAdFacade.getInstance().mYdnWnd);

        SimejiPreference.saveBoolean(App.instance, "opt_secret_mode", true);
        host.tapKey("た");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("secret mode asks for no ad", before + 1, ReplacementServer.received("/predict").size());
    }

    @Test
    public void noAdIsAskedForPastTheDailyCap() throws Exception {
        ReplacementServer.start();
        YdnAdFacade.getInstance().resetYdnSwitch(App.instance, true);
        SimejiPreference.save(App.instance, "key_ad_ydn_show_time", 2);
        SimejiPreference.save(App.instance, "key_ad_ydn_last_show_time", (int) (System.currentTimeMillis() / 3600000));
        int before = ReplacementServer.received("/predict").size();

        KeyboardHost host = new KeyboardHost("com.example.browser", EditorInfo.IME_ACTION_SEARCH);
        host.tapKey("か");
        host.tapKey("さ");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("two ads a day at most", before, ReplacementServer.received("/predict").size());
    }
}

