package com.talrabex.android.input.simeji.kbdpanel.popup.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.framework.imp.plus.BaseDialogPlus;
import com.talrabex.android.input.simeji.framework.imp.plus.GoogleSearchAdPlus;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.imp.CloudPopupDialogForClick;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import jp.obdanor.ime.engine.UserDictionaryOperation;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Two popups of the keyboard compete. While the start-of-input prompt (a not-stop popup) is up, a wiki
 * abstract found for the picked word is held back; once the prompt is answered, the same pick shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupDisplayManagerTest {

    private static PopupWindow wikiAfterPicking(KeyboardHost host) {
        for (String key : new String[] {"t", "o", "u", "k", "y", "o", "u"}) {
            host.tapKey(key);
        }
        host.pickCandidate("東京"); // the lookup runs in place (see below), its answer is handled on idle
        ShadowLooper.idleMainLooper();
        return shadowOf(App.instance).getLatestPopupWindow();
    }

    @Test
    public void startPromptHoldsBackTheWikiAbstractUntilAnswered() {
        ReplacementServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SimejiPreference.save(App.instance, "key_has_agree_show_wiki", true);
        SimejiPreference.save(App.instance, "key_first_show_wiki", false);
        SimejiPreference.save(App.instance, SimejiPreference.KEY_POPUP_OPERATION_HINT_ARROW, true); // seen
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
        new UserDictionaryOperation(true).addWord("とうきょう", "東京");
        KeyboardHost host = new KeyboardHost(GoogleSearchAdPlus.GOOGLE_SEARCH_PKG, EditorInfo.IME_ACTION_SEARCH);
        host.windowVisible();
        ShadowLooper.idleMainLooper(BaseDialogPlus.OPEN_DIALOG_DELAY, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        int asked = ReplacementServer.received("/wiki").size();
        PopupWindow wiki = wikiAfterPicking(host);
        assertTrue(ReplacementServer.received("/wiki").size() > asked);
        assertFalse(wiki != null && wiki.isShowing());
        assertTrue(prompt.isShowing());

        Sessions.clickText(prompt.getWindow().getDecorView(), App.instance.getString(R.string.guiding_cloud_cancle));
        wiki = wikiAfterPicking(host);
        assertTrue(wiki.isShowing());
        TextView abstractText = wiki.getContentView().findViewById(R.id.tv);
        assertTrue(abstractText.getText().toString().contains("日本の首都"));
    }

    /** The candidate list's cloud guide asks with the highest priority: it displaces the start prompt, and
     *  closing the keyboard hides it. */
    @Test
    public void highestPriorityDisplacesTheHolderAndClosingTheKeyboardHidesAll() {
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        ShadowLooper.idleMainLooper(BaseDialogPlus.OPEN_DIALOG_DELAY, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        PopupDisplayManager.getInstance().registerDisplayObserver(new CloudPopupDialogForClick()); // as the footer's click does
        PopupDisplayManager.getInstance().decide(CloudPopupDialogForClick.TAG, PopupDisplayManager.POPUP_SHOW_MAX_PRIORITY_STATUS_MASK);
        KeyboardHost.idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertFalse(prompt.isShowing());
        assertTrue(guide != prompt && guide.isShowing());

        host.ime.onFinishInputView(true);
        KeyboardHost.idle();
        assertFalse(guide.isShowing());
    }
}
