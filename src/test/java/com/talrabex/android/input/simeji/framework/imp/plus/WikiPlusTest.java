package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.baidu.passport.Sessions;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import jp.obdanor.ime.engine.UserDictionaryOperation;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Wiki lookup (J10): in the search-box app, with consent given, picking a word shows its wiki abstract above the bar. */
@RunWith(RobolectricTestRunner.class)
public class WikiPlusTest {

    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pickedWordShowsItsWikiAbstract() throws Exception {
        ReplacementServer.start();
        SimejiPreference.save(App.instance, "key_has_agree_show_wiki", true);
        SimejiPreference.save(App.instance, "key_first_show_wiki", false);
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("keyboard_ja_style", "keyboard_simeji_qwerty_ja").commit();
        KeyboardHost host = new KeyboardHost(GoogleSearchAdPlus.GOOGLE_SEARCH_PKG, EditorInfo.IME_ACTION_SEARCH);
        host.windowVisible();
        // the first start-of-input prompt (cloud opt-in) holds the popup slot until it is answered
        ShadowLooper.idleMainLooper(BaseDialogPlus.OPEN_DIALOG_DELAY, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        Sessions.clickText(prompt.getWindow().getDecorView(), App.instance.getString(R.string.guiding_cloud_cancle));
        new UserDictionaryOperation(true).addWord("とうきょう", "東京");
        for (String key : new String[] {"t", "o", "u", "k", "y", "o", "u"}) {
            host.tapKey(key);
        }
        host.pickCandidate("東京");
        PopupWindow popup = null;
        for (int i = 0; i < 300 && (popup == null || !popup.isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            popup = shadowOf(App.instance).getLatestPopupWindow();
        }
        assertFalse(ReplacementServer.received("/wiki").isEmpty());
        assertTrue(popup.isShowing());
        assertTrue(hasText(popup.getContentView(), "日本の首都"));
    }
}
