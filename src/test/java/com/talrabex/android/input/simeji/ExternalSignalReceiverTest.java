package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.ArrayList;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.heartservice.ExternalHeartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: the configuration the server pushes through the heart service's broadcasts, as the manifest routes them. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSignalReceiverTest {

    private static List<String> send(Intent intent) throws Exception {
        return ManifestBroadcast.send(App.instance, intent);
    }

    /** A switch for a pref, the default keyboards, a user word added then removed, and the boot that starts the heart service. */
    @Test
    public void pushedSwitchesWordsAndBoot() throws Exception {
        List<String> receivers = send(new Intent("com.baidu.input.action.boolean_switch_for_pref")
                .putExtra("key", "key_wiki_switch").putExtra("value", true));
        assertTrue(receivers.toString(), receivers.contains(ExternalSignalReceiver.class.getName()));
        assertTrue(SimejiPreference.getBooleanPreference(App.instance, "key_wiki_switch", false));

        send(new Intent("com.baidu.input.action.set_default_keyboard")
                .putExtra("default_keyboard_ja", 2).putExtra("default_keyboard_ja_simple", 1));
        assertTrue(SimejiPreference.getInstructionIsForBeginner(App.instance));

        Intent word = new Intent(ExternalSignalReceiver.KEY_ADD_LOCALWORD).putExtra("isAdd", true)
                .putExtra("stroke", "てすと").putExtra("candidate", "手素都").putExtra("key", "user");
        send(word);
        assertTrue(words().contains("てすと/手素都"));
        send(word.putExtra("isAdd", false));
        assertTrue(!words().contains("てすと/手素都"));

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(SimejiPreference.getLongInMulti(App.instance, "key_mobile_boot_time", 0L) > 0);
        assertEquals(ExternalHeartService.class.getName(),
                shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
    }

    private static List<String> words() {
        List<String> out = new ArrayList<>();
        for (WnnWord w : new UserDictionaryOperation(true).getWords()) {
            out.add(w.stroke + "/" + w.candidate);
        }
        return out;
    }

    /** J22: power connected runs the daily extension-dictionary check in the background, which stamps today. */
    @Test
    public void powerConnectedRunsTheDailyDictionaryCheck() throws Exception {
        localserver.ReplacementServer.start();
        List<String> receivers = send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(receivers.toString(), receivers.contains(InputMethodChangeBroadcastReceiver.class.getName()));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (int i = 0; i < 100 && !today.equals(SimejiPreference.getPreference(App.instance, "extdict_update_time", "")); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(today, SimejiPreference.getPreference(App.instance, "extdict_update_time", ""));
    }
}
