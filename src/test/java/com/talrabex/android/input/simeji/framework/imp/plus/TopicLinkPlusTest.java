package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.obdanor.simeji.topiclink.TopicLinkRequestTask;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topic-link state (J14): picking a word that has a link offers the link; the next key press drops it. */
@RunWith(RobolectricTestRunner.class)
public class TopicLinkPlusTest {

    @Test
    public void pickedWordOffersItsLinkUntilTheNextKey() {
        ReplacementServer.start();
        new TopicLinkRequestTask().execute();
        Sessions.waitFor("links stored", () ->
                SimejiPreference.getObject(App.instance, TopicLinkRequestTask.KEY_TOPIC_LINK_SERVER_DATA) != null);
        TopicLinkManager.getInstance().init();
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
        KeyboardHost host = new KeyboardHost();
        new UserDictionaryOperation(true).addWord("てんき", "天気");
        for (String key : new String[] {"t", "e", "n", "k", "i"}) {
            host.tapKey(key);
        }
        host.pickCandidate("天気");
        assertEquals("今日の天気", TopicLinkManager.getInstance().getLinkWnnWord().candidate);

        host.tapKey("a");
        assertNull(TopicLinkManager.getInstance().getLinkWnnWord());
    }
}
