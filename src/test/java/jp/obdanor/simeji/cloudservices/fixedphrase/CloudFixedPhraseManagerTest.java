package jp.obdanor.simeji.cloudservices.fixedphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.suggestion.WnnWordData;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.simeji.home.HomeActivity;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud fixed-phrase candidate: the keyboard fetches the readings, typing one offers its phrase category, whose
 * phrases a free user is invited to buy.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFixedPhraseManagerTest {

    private static void tap(KeyboardHost host, String label, int times) {
        for (int i = 0; i < times; i++) {
            host.tapKey(label);
        }
    }

    private static View offer(View v) {
        if (v.getTag() instanceof WnnWordData && ((WnnWordData) v.getTag()).wnnWord.attribute == 26) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = offer(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void typedReadingOffersItsPhrasesUnlessSecretModeIsOn() {
        ReplacementServer.start();
        KeyboardHost host = new KeyboardHost();
        CloudFixedPhraseManager manager = CloudFixedPhraseManager.getInstance();
        Sessions.waitFor("readings fetched",
                () -> App.instance.getFileStreamPath("cloud_fixed_phrase_pron_nopaye.json").exists());
        Sessions.waitFor("readings loaded", () -> manager.getFixedPhrase("おはよう") != null);
        manager.clearWord();

        tap(host, "あ", 5);
        tap(host, "は", 1);
        tap(host, "や", 3);
        tap(host, "あ", 3);
        assertEquals("おはよう", host.ime.getComposingString());
        WnnWord offered = manager.getmFixWord();
        assertEquals("あいさつ", offered.candidate);
        assertEquals(26, offered.attribute);

        // tapping the offer opens the phrase list; a free user picking a phrase is sent to buy premium
        manager.showView(host.ime, host.keyboardView(), "おはよう", offered.candidate);
        PopupWindow popup = shadowOf(App.instance).getLatestPopupWindow();
        ListView phrases = popup.getContentView().findViewById(R.id.list_view);
        Sessions.waitFor("phrases", () -> phrases.getAdapter() != null && phrases.getAdapter().getCount() > 1);
        phrases.layout(0, 0, 480, 1600);
        View word = phrases.getAdapter().getView(1, null, phrases);
        word.performClick();
        Intent next = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_show_billing_dialog", false));

        SimejiPreference.save(App.instance, "opt_secret_mode", true);
        manager.setSwitch(App.instance, true);
        assertNull(manager.getFixedPhrase("おはよう"));
    }

    @Test
    public void premiumUserCommitsAPhraseOfTheTypedReading() throws Exception {
        try {
            ReplacementServer.start();
            Sessions.buyPremium(App.instance);
            KeyboardHost host = new KeyboardHost();
            CloudFixedPhraseManager manager = CloudFixedPhraseManager.getInstance();
            Sessions.waitFor("readings fetched",
                    () -> App.instance.getFileStreamPath("cloud_fixed_phrase_pron_payed.json").exists());
            Sessions.waitFor("readings loaded", () -> manager.getFixedPhrase("おはよう") != null);
            manager.clearWord();
            tap(host, "あ", 5);
            tap(host, "は", 1);
            tap(host, "や", 3);
            tap(host, "あ", 3);
            // the offer shown beside the candidates, as a finger taps it
            offer(host.candidateBar().getRootView()).performClick();
            ListView phrases = shadowOf(App.instance).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
            Sessions.waitFor("phrases", () -> phrases.getAdapter() != null && phrases.getAdapter().getCount() > 1);
            phrases.layout(0, 0, 480, 1600);
            View word = phrases.getAdapter().getView(1, null, phrases);
            String phrase = ((FixedPhraseListAdapter.ViewHolder) word.getTag()).fixedword.word;
            word.performClick();
            host.idle();
            assertEquals(phrase, host.editorText());
        } finally {
            Sessions.unpaid();
        }
    }
}
