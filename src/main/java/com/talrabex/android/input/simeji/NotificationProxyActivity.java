/*
 * Posts one notification for a URL and routes its tap through this activity. The activity clears
 * the notification, opens the URL with ACTION_VIEW and records a true flag in the default shared
 * preferences under the URL itself as the key.
 */
package com.talrabex.android.input.simeji;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import jp.obdanor.simeji.notification.PushNotificationManager;

/**
 * 显示Notification提醒后, 但用户点击对应Notification时, 并不直接跳转到对应的url链接,
 * 首先由NotificationProxyActivity接受到这个通知, 再将其启动相应的url, 并将这个notification进行清除.
 *
 */
public class NotificationProxyActivity extends Activity {

    private static final String KEY_URL = "key_url";
    /**
     * Posting and cancelling share this one id, so a new popup replaces any earlier one still
     * shown.
     */
    private static int ID_POPUP = 0x01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);

        NotificationManager notificationmanager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(ID_POPUP);

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(marketIntent);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // commit writes the flag synchronously before onCreate returns.
        sp.edit().putBoolean(url, true).commit();
    }

    public static void popupNotification(Context context, String title, String msg, String url){
        NotificationManager notificationmanager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

        String notifyFromSimeji = context.getString(com.zhineng.riyu.shurufangpsagswsb.R.string.notify_from_simeji);
        Intent notifyIntent = new Intent();
        notifyIntent.setClass(context, NotificationProxyActivity.class);
        notifyIntent.putExtra(KEY_URL, url);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the URL of the most recent popup. FLAG_IMMUTABLE stops the intent
        // from being filled in by whoever fires it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification.setLatestEventInfo is gone since API 23; the builder sets the same fields.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(com.zhineng.riyu.shurufangpsagswsb.R.drawable.notification_icon)
                .setTicker(notifyFromSimeji).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(msg).setContentIntent(contentIntent);
        Notification notify = builder.build();

        // The notification passes through PushNotificationManager.withChannel and is posted under
        // the same id that onCreate cancels.
        notificationmanager.notify(ID_POPUP, PushNotificationManager.withChannel(context, notificationmanager, notify));
    }
}
