package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.guiding.GuidingActivity;
import jp.obdanor.simeji.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's "new skin" and "switch to the keyboard" broadcasts become notifications, on a channel that
 * Android 8+ requires, which open the home screen and the set-up guide; the push setting turns the skin one off.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinUtilsTest {

    private static Notification posted(Intent broadcast) throws Exception {
        ManifestBroadcast.send(App.instance, broadcast);
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(R.id.notificationTitle);
        if (shown != null) {
            assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
            manager.cancelAll();
        }
        return shown;
    }

    @Test
    public void serverBroadcastsBecomeNotificationsOnAChannel() throws Exception {
        Intent skin = new Intent("com.baidu.input.action.new_skin").putExtra("skininfo_content", "A new skin is out");
        Notification shown = posted(skin);
        assertEquals("A new skin is out", shadowOf(shown).getContentText().toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Notification guide = posted(new Intent("com.baidu.input.action.switch_to_simeji")
                .putExtra("switch_title", "Try it").putExtra("switch_content", "Switch now"));
        assertEquals("Try it", shadowOf(guide).getContentTitle().toString());
        assertEquals(GuidingActivity.class.getName(),
                shadowOf(guide.contentIntent).getSavedIntent().getComponent().getClassName());

        SimejiPreference.save(App.instance, "key_notification_push_service", false);
        assertNull(posted(skin));
    }

    /** A skin offered to older users comes as a notification with its cover picture, opening the skin's page. */
    @Test
    public void skinOfferForOlderUsersShowsItsCoverAndOpensTheSkin() throws Exception {
        localserver.ReplacementServer.start();
        ManifestBroadcast.send(App.instance, new Intent("com.baidu.input.action.skin_for_old_users")
                .putExtra("title", "New skin").putExtra("msg", "For you").putExtra("coverUrl", "cover-7.png")
                .putExtra("skinId", "7"));
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (int i = 0; i < 800 && shown == null; i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            shown = shadowOf(manager).getNotification(R.id.adUnit);
        }
        assertNotNull(shown);
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(jp.obdanor.simeji.home.skin.SkinDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("ID_FROM_NOTIFICATION"));
    }
}
