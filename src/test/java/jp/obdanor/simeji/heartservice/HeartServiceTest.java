package jp.obdanor.simeji.heartservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.ExternalSignalReceiver;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.notification.SimejiNotificationIntoActivity;
import jp.obdanor.simeji.push.AppListenerService;
import jp.obdanor.simeji.push.PopupMsgDialogActivity;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The heartbeat: the keyboard starts it, the alarm fires it; the server's messages come back as broadcasts,
 * notifications and popups.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartServiceTest {

    private static boolean sent(String action) {
        return List.copyOf(shadowOf(App.instance).getBroadcastIntents()).stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void keyboardStartsHeartbeatWhoseMessagesAreBroadcast() {
        ReplacementServer.start();
        int before = ReplacementServer.received("/getmsg").size();
        KeyboardHost host = new KeyboardHost();
        Intent started = shadowOf(App.instance).getNextStartedService();
        while (!HeartService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(App.instance).getNextStartedService();
        }
        HeartService service = Robolectric.buildService(HeartService.class, started).create().startCommand(0, 1).get();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) App.instance
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(2 * 60 * 60 * 1000L, alarm.getIntervalMs());
        Intent beat = shadowOf(alarm.operation).getSavedIntent();

        // while another keyboard is the default, a beat asks the server nothing
        service.onStartCommand(beat, 0, 2);
        assertFalse(sent(HeartService.ACTION_EGG_SERVER_REQUEST));

        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/.OpenWnnSimeji");
        service.onStartCommand(beat, 0, 3);
        assertTrue(sent(HeartService.ACTION_EGG_SERVER_REQUEST));
        Sessions.waitFor("server message handled", () -> sent(HeartService.ACTION_CHANGE_CLOUD_PREFERENCE));
        List<Request> asked = ReplacementServer.received("/getmsg");
        assertTrue(asked.size() > before); // other tests' services in this JVM may ask too
        Intent cloud = List.copyOf(shadowOf(App.instance).getBroadcastIntents()).stream()
                .filter(i -> HeartService.ACTION_CHANGE_CLOUD_PREFERENCE.equals(i.getAction())).findFirst().get();
        assertTrue(cloud.getBooleanExtra("key_first_cloud", false));
        host.ime.onDestroy();
    }

    @Test
    public void bootStartsExternalHeartbeatThatReportsTraffic() throws Exception {
        ReplacementServer.start();
        int before = ReplacementServer.received("/getmsg").size();
        assertEquals(List.of(ExternalSignalReceiver.class.getName()),
                ManifestBroadcast.send(App.instance, new Intent(Intent.ACTION_BOOT_COMPLETED)));
        Intent started = shadowOf(App.instance).getNextStartedService();
        assertEquals(ExternalHeartService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ExternalHeartService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) App.instance
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(3600000L, alarm.getIntervalMs());
        Robolectric.buildService(ExternalHeartService.class, shadowOf(alarm.operation).getSavedIntent())
                .create().startCommand(0, 2);
        Sessions.waitFor("external heartbeat", () -> ReplacementServer.received("/getmsg").size() > before);
        List<Request> asked = ReplacementServer.received("/getmsg");
        assertEquals("1", asked.get(asked.size() - 1).param("from_ext_heartservice"));
    }

    @Test
    public void serverSentNotificationOpensItsPageUnlessSwitchedOff() {
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        String payload = "{'action':'android.intent.action.VIEW','page':1,'uri':'simejicloudservice://open'}";
        String message = ("[{'type':'notification_into_setting_container','title':'New words','msg':'See the ranking',"
                + "'value':\"" + payload.replace("'", "\\\"") + "\"}]").replace('\'', '"');
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        SimejiPreference.save(App.instance, "key_notification_push_service", false);
        service.handleRemoteInfo(message);
        assertNull(shadowOf(manager).getNotification(R.id.adUnit));

        SimejiPreference.save(App.instance, "key_notification_push_service", true);
        service.handleRemoteInfo(message);
        Notification shown = shadowOf(manager).getNotification(R.id.adUnit);
        assertEquals("New words", shadowOf(shown).getContentTitle().toString());
        assertEquals(shown.getChannelId(), manager.getNotificationChannel(shown.getChannelId()).getId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        SimejiNotificationIntoActivity trampoline =
                Robolectric.buildActivity(SimejiNotificationIntoActivity.class, tap).create().get();
        Intent opened = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(Uri.parse("simejicloudservice://open"), opened.getData());
        assertEquals(HomeActivity.TAB_RANKING, opened.getIntExtra("arg_tab", -1));
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void batteryPopupAskedByTheServerShowsOnceAndOpensTheStore() throws Exception {
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        service.handleRemoteInfo("[{\"type\":\"battery_change\",\"text\":\"Charge faster\",\"enText\":\"Charge faster\","
                + "\"applink\":\"com.example.saver\"}]");
        for (Intent setting : List.copyOf(shadowOf(App.instance).getBroadcastIntents())) {
            ManifestBroadcast.send(App.instance, setting); // the settings travel to the app's receiver
        }
        Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 40);
        App.instance.sendBroadcast(charging);
        ShadowLooper.idleMainLooper();
        Intent popup = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(PopupMsgDialogActivity.class.getName(), popup.getComponent().getClassName());
        App.instance.sendBroadcast(charging);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(App.instance).getNextStartedActivity());

        PopupMsgDialogActivity dialog = Robolectric.buildActivity(PopupMsgDialogActivity.class, popup).setup().get();
        assertEquals("Charge faster", ((TextView) dialog.findViewById(R.id.dialog_mark_content)).getText().toString());
        dialog.findViewById(R.id.dialog_mark_jump_to_google_play).performClick();
        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals("market://details?id=com.example.saver", store.getDataString());
    }

    @Test
    public void foregroundAppPopupAskedByTheServerShowsWhenTheAppOpens() throws Exception {
        android.content.pm.PackageInfo chat = new android.content.pm.PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(App.instance.getPackageManager()).installPackage(chat);
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        service.handleRemoteInfo("[{\"type\":\"popup_app\",\"text\":\"Lock your chats\",\"applink\":\"com.example.lock\","
                + "\"filter\":{\"match\":[\"com.example.chat\"],\"disable\":[]},\"trigger\":{\"show\":\"start\"}}]");
        Intent started = shadowOf(App.instance).getNextStartedService();
        assertEquals(AppListenerService.class.getName(), started.getComponent().getClassName());

        // the chat app comes to the front
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo("com.example.chat", 1, null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(top, 2);
        shadowOf((ActivityManager) App.instance.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(top));
        AppListenerService listener = Robolectric.buildService(AppListenerService.class, started).create().get();
        Intent[] popup = new Intent[1];
        try {
            Sessions.waitFor("popup", () -> {
                Intent next = shadowOf(App.instance).getNextStartedActivity();
                if (next != null && PopupMsgDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    popup[0] = next;
                }
                return popup[0] != null;
            });
        } finally {
            AppListenerService.stop();
            listener.onDestroy();
        }
        PopupMsgDialogActivity dialog = Robolectric.buildActivity(PopupMsgDialogActivity.class, popup[0]).setup().get();
        assertEquals("Lock your chats", ((TextView) dialog.findViewById(R.id.dialog_mark_content)).getText().toString());
    }

    private static long vipRefreshes() {
        return ReplacementServer.received("/passport/user").stream().filter(r -> "vip".equals(r.param("action"))).count();
    }

    @Test
    public void everyTwelfthBeatRefreshesTheSignedInPremium() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        Sessions.signIn(App.instance, Sessions.newMobile(), "pw");
        // a later start, the premium about to end: the stored session may refresh it
        com.baidu.passport.utils.PreferencesHelper stored = new com.baidu.passport.utils.PreferencesHelper(App.instance);
        com.baidu.passport.entity.User user = stored.getUserInfo();
        user.vip = new com.baidu.passport.entity.VipInfo();
        user.vip.endTime = System.currentTimeMillis() / 1000;
        stored.saveUserInfo(user);
        Sessions.reset();
        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/.OpenWnnSimeji");
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        Intent beat = new Intent(App.instance, HeartService.class).setAction("com.baidu.input.action.HEARTBEAT");

        SimejiPreference.save(App.instance, "key_refresh_user_info_count", 11);
        long before = vipRefreshes();
        service.onStartCommand(beat, 0, 1);
        assertEquals(12, SimejiPreference.getInt(App.instance, "key_refresh_user_info_count", 0));

        SimejiPreference.saveLongInMulti(App.instance, "key_popup_req_time", 0L); // the next beat is due
        service.onStartCommand(beat, 0, 2);
        Sessions.waitFor("premium refreshed", () -> vipRefreshes() > before);
        assertEquals(before + 1, vipRefreshes());
        assertEquals(1, SimejiPreference.getInt(App.instance, "key_refresh_user_info_count", 0));
    }
}
