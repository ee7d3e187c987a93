package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.lang.reflect.Method;

import jp.obdanor.simeji.heartservice.HeartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A "url" message from the heartbeat server, for a user away long enough, becomes a notification; tapping it
 *  opens the page, clears the notification and remembers the page as opened. The notification has a channel. */
@RunWith(RobolectricTestRunner.class)
public class NotificationProxyActivityTest {

    @Test
    public void serverUrlNotificationOpensThePageOnTap() throws Exception {
        String url = "https://pages.example/news";
        SimejiPreference.saveInt(App.instance, "last_useday", SimejiPreference.getToDay() - 3);
        HeartService service = Robolectric.buildService(HeartService.class).create().get();
        Method handle = HeartService.class.getDeclaredMethod("handleRemoteInfo", String.class);
        handle.setAccessible(true);
        handle.invoke(service, "[{\"type\":\"url\",\"day\":2,\"title\":\"News\",\"desc\":\"Read it\",\"url\":\"" + url + "\"}]");

        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("News", shadowOf(shown).getContentTitle().toString());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId())); // Android 8+ drops one without
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        NotificationProxyActivity proxy = Robolectric.buildActivity(NotificationProxyActivity.class, tap).create().get();

        Intent opened = shadowOf(proxy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(url), opened.getData());
        assertNull(shadowOf(manager).getNotification(1));
        assertTrue(SimejiPreference.getBooleanPreference(App.instance, url, false));
    }

    @Test
    public void laterNotificationOpensItsOwnPage() {
        NotificationProxyActivity.popupNotification(App.instance, "Old", "old", "https://pages.example/old");
        NotificationProxyActivity.popupNotification(App.instance, "New", "new", "https://pages.example/new");

        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        NotificationProxyActivity proxy = Robolectric.buildActivity(NotificationProxyActivity.class, tap).create().get();
        assertEquals(Uri.parse("https://pages.example/new"), shadowOf(proxy).getNextStartedActivity().getData());
    }
}
