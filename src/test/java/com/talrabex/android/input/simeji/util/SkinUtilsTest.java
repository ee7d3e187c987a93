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
 * J24: the server's "new skin" and "switch to the keyboard" broadcasts become notifications, on a channel that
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
}
