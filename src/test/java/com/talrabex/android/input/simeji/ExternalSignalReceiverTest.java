package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

/** The configuration the server pushes through the heart service's broadcasts, as the manifest routes them. */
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

    /** Log switches turned off delete their log files; a theme APK whose meta-data lists the pushed id goes into the theme DB and is applied. */
    @Test
    public void pushedLogSwitchesAndExternalTheme() throws Exception {
        java.io.File[] logs = new java.io.File[3];
        for (int i = 0; i < 3; i++) {
            logs[i] = jp.obdanor.simeji.logsession.LogUtil.getFile(App.instance, "/dat", "simeji.dat" + i);
            assertTrue(logs[i].createNewFile());
        }
        send(new Intent("com.baidu.input.action.set_logsession_server").putExtra("logsession_server", false));
        send(new Intent("com.baidu.input.action.set_wordlog_server").putExtra("wordlog_server", false));
        send(new Intent("com.baidu.input.action.set_inputlog_server").putExtra("inputlog_server", false)
                .putExtra("inputlog_rate", 0.5f));
        for (java.io.File f : logs) {
            assertTrue(f.getName(), !f.exists());
        }

        String pkg = "com.talrabex.android.input.simeji.theme.blue";
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new android.os.Bundle();
        info.applicationInfo.metaData.putString("theme_id", "00ff0001,00ff0002");
        shadowOf(App.instance.getPackageManager()).installPackage(info);
        android.os.Bundle b = new android.os.Bundle();
        b.putString("theme_extpackage", pkg);
        b.putString("theme_name", "blue");
        b.putString("theme_id", "00ff0002");
        send(new Intent("com.talrabex.android.input.simeji.action.apply_theme").putExtra("bundle", b));
        android.database.sqlite.SQLiteDatabase db =
                new jp.obdanor.simeji.database.SimejiExtAPKThemeDbHelper(App.instance).getReadableDatabase();
        assertTrue(jp.obdanor.simeji.database.SimejiExtAPKThemeDbHelper.find(db, 0x00ff0002));
        db.close();
        android.content.SharedPreferences theme = App.instance.getSharedPreferences("share_process_theme", Context.MODE_PRIVATE);
        assertEquals(0x00ff0002, theme.getInt("theme_preference", -1));
        assertEquals(pkg, theme.getString("theme_extpackage", null));
    }

    /** A pushed like of an emoji, of a kaomoji, and its withdrawal, land in the like lists the symbol pages read. */
    @Test
    public void pushedEmojiAndKaomojiLikes() throws Exception {
        Intent emoji = new Intent(ExternalSignalReceiver.KEY_ADD_LOCALWORD).putExtra("isAdd", true)
                .putExtra("candidate", "\uD83D\uDE00").putExtra("mId", "7").putExtra("key", "emoji_liked");
        send(emoji);
        Intent face = new Intent(ExternalSignalReceiver.KEY_ADD_LOCALWORD).putExtra("isAdd", true)
                .putExtra("candidate", "(^_^)").putExtra("mId", "8").putExtra("key", "user");
        send(face);
        String stored = App.instance.getSharedPreferences("simeji_symbol_list", Context.MODE_PRIVATE).getString("emoji_liked", "");
        assertTrue(stored, stored.contains("\uD83D\uDE00") && stored.contains("\"attribute\":1"));
        stored = App.instance.getSharedPreferences("simeji_symbol_list", Context.MODE_PRIVATE).getString("kaomoji_liked", "");
        assertTrue(stored, stored.contains("(^_^)") && stored.contains("\"8\""));
        assertTrue(!words().contains("null/(^_^)"));
        send(face.putExtra("isAdd", false));
        send(emoji.putExtra("isAdd", false));
        assertTrue(!com.talrabex.android.input.simeji.symbol.KaomojiLikeDicDataManager.getInstance().hasData(App.instance));
        assertTrue(!com.talrabex.android.input.simeji.symbol.EmojiLikeDicDataManager.getInstance().hasData(App.instance));
    }

    private static List<String> words() {
        List<String> out = new ArrayList<>();
        for (WnnWord w : new UserDictionaryOperation(true).getWords()) {
            out.add(w.stroke + "/" + w.candidate);
        }
        return out;
    }

    /** Power connected runs the daily extension-dictionary check in the background, which stamps today. */
    @Test
    public void powerConnectedRunsTheDailyDictionaryCheck() throws Exception {
        localserver.ReplacementServer.start();
        List<String> receivers = send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(receivers.toString(), receivers.contains(InputMethodChangeBroadcastReceiver.class.getName()));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (int i = 0; i < 400 && !today.equals(SimejiPreference.getPreference(App.instance, "extdict_update_time", "")); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(today, SimejiPreference.getPreference(App.instance, "extdict_update_time", ""));
    }
}
