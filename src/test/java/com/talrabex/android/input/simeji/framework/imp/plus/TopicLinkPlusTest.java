package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.topiclink.TopicLinkRequestTask;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The topic links: picking a word that has a link offers the link in the bar's first slot; the next key
 * drops it; a tap opens it once, and it is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicLinkPlusTest {

    /** Hears a pick after TopicLinkPlus has, on the plus thread. */
    static class Picks extends AbstractPlus {
        final Semaphore picked = new Semaphore(0);

        Picks() {
            super(PlusManager.getInstance(), "test.picks");
        }

        @Override
        public void onCandidateWordSelected(WnnWord word) {
            picked.release();
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 400 && !picked.tryAcquire(20, TimeUnit.MILLISECONDS); i++) {
                KeyboardHost.idle();
            }
            KeyboardHost.idle();
        }
    }

    private static void pickTenki(KeyboardHost host, Picks picks) throws InterruptedException {
        for (String key : new String[] {"t", "e", "n", "k", "i"}) {
            host.tapKey(key);
        }
        host.pickCandidate("天気");
        picks.await();
    }

    @Test
    public void pickedWordOffersItsLinkUntilTheNextKeyAndOpensItOnce() throws InterruptedException {
        ReplacementServer.start();
        new TopicLinkRequestTask().execute();
        Sessions.waitFor("links stored", () ->
                SimejiPreference.getObject(App.instance, TopicLinkRequestTask.KEY_TOPIC_LINK_SERVER_DATA) != null);
        TopicLinkManager.getInstance().init();
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
        KeyboardHost host = new KeyboardHost();
        Picks picks = new Picks();
        PlusManager.getInstance().register(picks, 524288);
        new UserDictionaryOperation(true).addWord("てんき", "天気");
        pickTenki(host, picks);
        assertEquals("今日の天気", TopicLinkManager.getInstance().getLinkWnnWord().candidate);
        host.tapKey("a");
        Sessions.waitFor("the next key drops the link", () -> TopicLinkManager.getInstance().getLinkWnnWord() == null);
        host.pickCandidate("あ");
        picks.await();

        // あ now follows 天気, so the bar is drawn after the pick, with the link in its first slot
        pickTenki(host, picks);
        TextView slot = KeyboardHost.windowOf(host.ime).findViewById(R.id.firstCloudScrollTv);
        assertTrue(slot.isShown());
        assertEquals("今日の天気", slot.getText().toString());
        slot.performClick();
        KeyboardHost.idle();
        Intent opened = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("/page/links/weather.html", opened.getData().getPath());

        pickTenki(host, picks);
        assertFalse(slot.isShown());
    }
}
