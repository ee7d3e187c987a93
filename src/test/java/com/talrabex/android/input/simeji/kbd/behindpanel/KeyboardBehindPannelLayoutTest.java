package com.talrabex.android.input.simeji.kbd.behindpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.mashup.VoiceInputMushroomActivity;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The tool panel behind the keyboard and the items a person taps in it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBehindPannelLayoutTest {

    /** Opens the panel as the keyboard does (its slide, which nothing in the app calls yet) and returns the item labelled so. */
    public static View openPanelItem(KeyboardHost host, int labelRes) {
        return openPanelItem(host, host.ime.getString(labelRes));
    }

    private static View openPanelItem(KeyboardHost host, String label) {
        if (host.ime.getKeyboardFrame().getVisibility() != View.VISIBLE) {
            host.ime.getInputViewManager().slideKeyboard(); // an open panel is closed first, and opens afresh
        }
        host.ime.getInputViewManager().slideKeyboard();
        KeyboardHost.idle();
        GridView grid = find(KeyboardHost.windowOf(host.ime), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.contentEquals(((TextView) item.findViewById(R.id.label)).getText())) {
                return item;
            }
        }
        throw new AssertionError("no panel item " + label);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The number item shows the number keyboard; the settings item closes the keyboard and opens the settings tab of the home screen. */
    @Test
    public void numberAndSettingsItems() {
        KeyboardHost host = new KeyboardHost();
        openPanelItem(host, R.string.behind_menu_num_keyboard).performClick();
        KeyboardHost.idle();
        assertTrue(((SimejiSoftKeyboard) host.ime.getInputViewManager()).isFullNumMode());
        assertEquals(View.VISIBLE, host.ime.getKeyboardFrame().getVisibility());

        openPanelItem(host, R.string.behind_menu_setting).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent settings = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(4, settings.getIntExtra("arg_tab", 0));
        assertFalse(host.ime.isInputViewShown());
    }

    /** The voice item starts the voice screen, which asks the recogniser in Japanese; what it heard is typed into the editor. */
    @Test
    public void voiceItemTypesWhatTheRecogniserHeard() {
        IntentFilter speech = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(new ComponentName("recogniser.app", "recogniser.app.Listen"));
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(new ComponentName("recogniser.app", "recogniser.app.Listen"), speech);
        KeyboardHost host = new KeyboardHost();

        openPanelItem(host, R.string.behind_menu_voice_input).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent voice = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(VoiceInputMushroomActivity.class.getName(), voice.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(VoiceInputMushroomActivity.class, voice).setup().get();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertEquals("ja_JP", ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("こんにちは")));
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, heard);
        assertTrue(screen.isFinishing());

        host.restartInput();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("こんにちは", host.editorText());
    }

    /** Content the server pushes becomes a panel item; a tap opens its page once, and the item is dropped. */
    @Test
    public void serverPushedItemOpensItsPage() throws Exception {
        jp.obdanor.simeji.ad.ManifestBroadcast.send(App.instance, new Intent("com.baidu.input.action.operation_content")
                .putExtra("value", "Spring sale:::https://app-site.example/sale:::on:::none.png").putExtra("badge", "on"));
        KeyboardHost host = new KeyboardHost();
        openPanelItem(host, "Spring sale").performClick();
        KeyboardHost.idle();
        Intent page = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app-site.example/sale", page.getDataString());
        assertEquals(null, com.talrabex.android.input.simeji.util.SimejiPreference.getOperationContent(App.instance));
    }

    /** The sponsored item shows while the server's recommendation or the user's is on; the server's going off keeps it. */
    @Test
    public void sponsoredItemStaysWhileTheUsersRecommendationIsOn() throws Exception {
        String feature = "com.baidu.input.action.recommendation_app";
        jp.obdanor.simeji.ad.ManifestBroadcast.send(App.instance, new Intent(feature).putExtra("recommendation_feature", true));
        jp.obdanor.simeji.ad.ManifestBroadcast.send(App.instance, new Intent(feature + "_status").putExtra("recommendation", true));
        KeyboardHost host = new KeyboardHost();
        openPanelItem(host, R.string.behind_menu_ad_info);
        jp.obdanor.simeji.ad.ManifestBroadcast.send(App.instance, new Intent(feature).putExtra("recommendation_feature", false));
        openPanelItem(host, R.string.behind_menu_ad_info);
    }

    /** The voice item's branches: with no recogniser the keyboard says so and starts nothing; in English mode it asks in English. */
    @Test
    public void voiceWithoutRecogniserSaysSoAndEnglishModeAsksInEnglish() {
        KeyboardHost host = new KeyboardHost();
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.VOICE_INPUT));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(host.ime.getString(R.string.no_recognize_speech), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(App.instance).getNextStartedActivity());

        IntentFilter speech = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(new ComponentName("recogniser.app", "recogniser.app.Listen"));
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(new ComponentName("recogniser.app", "recogniser.app.Listen"), speech);
        host.tapKey("あa1");
        host.ime.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.VOICE_INPUT));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent voice = shadowOf(App.instance).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(VoiceInputMushroomActivity.class, voice).setup().get();
        assertEquals("en_US", shadowOf(screen).getNextStartedActivityForResult().intent
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
