package com.talrabex.android.input.simeji.framework.imp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.kbdpanel.popup.core.PopupDisplayManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start-of-input prompt chain: on the first start the chain offers cloud input, one prompt only; agreeing
 * turns cloud input on, and the offer is not made again. An announced update comes first; the rating prompt, and a
 * week after it the share offer, come when nothing else is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class InputViewPlusFactoryTest {

    /** The prompts shown so far (the keyboard's own window is a dialog too). */
    private static List<Dialog> prompts() {
        List<Dialog> prompts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.getClass().getName().equals("android.inputmethodservice.SoftInputWindow") && !prompts.contains(d)) {
                prompts.add(d);
            }
        }
        return prompts;
    }

    /** Runs the clock on (prompts open 200 ms after input starts) until that many prompts were shown, or 2 s. */
    private static List<Dialog> awaitPrompts(int count) throws InterruptedException {
        for (int i = 0; i < 40 && prompts().size() < count; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return prompts();
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void firstStartOffersCloudInputOnce() throws Exception {
        // Prompts an earlier test's keyboard left open, as the end of its input would close them.
        BaseDialogPlus.mDialogOpened = false;
        PopupDisplayManager.getInstance().unregisterAllDiaplayObserver();
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        List<Dialog> shown = awaitPrompts(1);
        assertEquals(1, shown.size());
        Dialog offer = shown.get(0);
        assertTrue(offer.isShowing());

        button(offer.getWindow().getDecorView(), App.instance.getString(R.string.guiding_cloud_agree)).performClick();
        KeyboardHost.idle();
        assertFalse(offer.isShowing());
        assertTrue(SimejiPreference.load(App.instance, "opt_cloud_engine", false));

        host.restartInput();
        host.windowVisible();
        assertEquals(1, awaitPrompts(2).size());
    }

    /** Clears what an earlier test's keyboard left open, and starts a keyboard whose window shows. */
    private static KeyboardHost keyboard() {
        BaseDialogPlus.mDialogOpened = false;
        PopupDisplayManager.getInstance().unregisterAllDiaplayObserver();
        KeyboardHost host = new KeyboardHost();
        host.windowVisible();
        return host;
    }

    /** Waits for the prompt that holds the view, as the chain shows it 200 ms after input starts. */
    private static Dialog awaitPromptWith(int id) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (Dialog d : prompts()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    return d;
                }
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        throw new AssertionError("no prompt with the view");
    }

    @Test
    public void announcedUpdateComesFirstAndOpensTheStore() throws Exception {
        SimejiPreference.save(App.instance, "key_app_update_flag", true);
        SimejiPreference.save(App.instance, "key_appupdatemessage", "9.1 is out");
        KeyboardHost host = keyboard();
        List<Dialog> shown = awaitPrompts(1);
        assertEquals(1, shown.size());
        Dialog update = shown.get(0);
        assertTrue(update.isShowing());
        button(update.getWindow().getDecorView(), App.instance.getString(R.string.dialog_button_ok)).performClick();
        KeyboardHost.idle();
        android.content.Intent store = org.robolectric.Shadows.shadowOf(App.instance).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + App.instance.getPackageName()));
        assertFalse(SimejiPreference.load(App.instance, "key_app_update_flag", true));
    }

    @Test
    public void ratingPromptLeadsToTheStoreAndTheShareOfferFollowsAWeekLater() throws Exception {
        SimejiPreference.setShowCloudPopup(App.instance, false);
        SimejiPreference.save(App.instance, "key_need_show_dic_dialog", false);
        SimejiPreference.saveInt(App.instance, "key_start_input_view", InputViewPlusFactory.MARK_INPUT_VIEW_TIMES);
        KeyboardHost host = keyboard();
        awaitPromptWith(R.id.dialog_mark_btn).findViewById(R.id.dialog_mark_btn).performClick();
        KeyboardHost.idle();
        awaitPromptWith(R.id.dialog_mark_jump_to_google_play).findViewById(R.id.dialog_mark_jump_to_google_play)
                .performClick();
        KeyboardHost.idle();
        assertTrue(SimejiPreference.getBooleanInMulti(App.instance, "key_jump_to_google_play", false));

        SimejiPreference.setLongPreference(App.instance, "key_start_mark_dialog_time",
                System.currentTimeMillis() - 8 * 86400000L);
        host.ime.hideWindow();
        host.restartInput();
        host.windowVisible();
        awaitPromptWith(R.id.share_twitter).findViewById(R.id.share_twitter).performClick();
        KeyboardHost.idle();
        android.content.Intent share = org.robolectric.Shadows.shadowOf(App.instance).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString(), share.getDataString().startsWith("https://twitter.com/intent/tweet"));
        assertFalse(SharedPlus.canShow(App.instance));
    }

    /** Waits for the prompt with a button of that text. */
    private static Button awaitButton(int text) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (Dialog d : prompts()) {
                Button b = d.isShowing() ? button(d.getWindow().getDecorView(), App.instance.getString(text)) : null;
                if (b != null) {
                    return b;
                }
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        throw new AssertionError("no prompt with the button");
    }

    /** On a device of the dictionary's model list, the tip offers the dictionary; yes downloads it from the server. */
    @Test
    public void fittingDeviceIsOfferedTheDictionary() throws Exception {
        localserver.ReplacementServer.start();
        SimejiPreference.setShowCloudPopup(App.instance, false);
        org.robolectric.shadows.ShadowBuild.setModel("SO-02G");
        try {
            // the app's start, now on that device (the start before the test checked Robolectric's model)
            SimejiPreference.save(App.instance, "key_has_check_device_fit_for", false);
            jp.obdanor.simeji.extdic.ExtendDictUtils.init(App.instance);
            for (int i = 0; i < 400 && jp.obdanor.simeji.extdic.ExtendDictUtils.get3WordDicStructInstance() == null; i++) {
                Thread.sleep(50); // the server's dictionary list
            }
            keyboard();
            awaitButton(R.string.dimen_dic_dialog_ok).performClick();
            assertFalse(SimejiPreference.load(App.instance, "key_need_show_dic_dialog", true));
            for (int i = 0; i < 400 && localserver.ReplacementServer.received("/celldict/tri_dim.dat").isEmpty(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertFalse(localserver.ReplacementServer.received("/celldict/tri_dim.dat").isEmpty());
        } finally {
            jp.obdanor.simeji.extdic.ExtendDictUtils.mDeivceFit = false;
        }
    }

    /** In the search-box app the chain asks consent for word lookups; agreeing turns them on. */
    @Test
    public void searchBoxAppAsksWikiConsent() throws Exception {
        String search = "com.google.android.googlequicksearchbox";
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = search;
        org.robolectric.Shadows.shadowOf(App.instance.getPackageManager()).installPackage(info);
        SimejiPreference.setShowCloudPopup(App.instance, false);
        BaseDialogPlus.mDialogOpened = false;
        PopupDisplayManager.getInstance().unregisterAllDiaplayObserver();
        new KeyboardHost(search, android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH).windowVisible();
        awaitPromptWith(R.id.agree).findViewById(R.id.agree).performClick();
        KeyboardHost.idle();
        assertTrue(SimejiPreference.load(App.instance, "key_has_agree_show_wiki", false));
        assertTrue(SimejiPreference.load(App.instance, "opt_input_wiki", false));
        assertFalse(SimejiPreference.load(App.instance, "key_first_show_wiki", true));
    }

    /** While the Japanese-English hint is pending, the chain shows it over the keyboard and marks it shown. */
    @Test
    public void pendingJapaneseEnglishHintShowsOnce() throws Exception {
        SimejiPreference.save(App.instance, "key_popup_operation_hint_ja2en", false);
        SimejiPreference.setShowCloudPopup(App.instance, false);
        keyboard();
        for (int i = 0; i < 10 && !SimejiPreference.getBooleanPreference(App.instance, "key_popup_operation_hint_ja2en", false); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        android.widget.PopupWindow hint = org.robolectric.Shadows.shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(hint instanceof jp.obdanor.simeji.operationhint.NewOperationHintJa2EnPopupWindow && hint.isShowing());
        assertTrue(SimejiPreference.getBooleanPreference(App.instance, "key_popup_operation_hint_ja2en", false));
    }
}
