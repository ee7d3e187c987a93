/*
 * Posts a single notification that opens the guiding screen, with extras recording that the launch
 * came from a notification. A null or empty title or message is replaced by a string resource.
 */
package com.talrabex.android.input.simeji.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.guiding.GuidingActivity;
import jp.obdanor.simeji.notification.PushNotificationManager;

public class SwitchToSimejiUtil {
    /**
     * 推送Notification
     *
     * @param title
     * @param msg
     * @param context
     */
    public static void pushNotification(Context context, String title, String msg) {
        //引导界面
        Intent intent = new Intent(context, GuidingActivity.class);
        // These extras tell GuidingActivity how it was started.
        intent.putExtra("startup_instruction_from", "notification");
        intent.putExtra("key_isnotdefault", true);
        // No update flag is given, so an existing pending intent with request code 0 keeps its
        // original extras. The extras here are the same on every call.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // A null or empty title falls back to a resource. The title is used both as the ticker and
        // as the content title.
        if (title == null || title.length() == 0) {
            title = context.getString(R.string.notify_from_simeji);
        }

        // Notification.setLatestEventInfo is gone since API 23; the builder sets the same fields.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(title).setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(msg == null || msg.length() == 0 ? context.getString(R.string.notify_switch_to_simeji_content): msg)
                .setContentIntent(pi);
        NotificationManager nm = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.vibrate = new long[] {0, 100, 200, 300};

        // This uses the same id as SkinUtils.pushNotification, so the two replace each other. The
        // channel comes from PushNotificationManager.withChannel rather than being created here.
        nm.notify(R.id.notificationTitle, PushNotificationManager.withChannel(context, nm, notification));
    }
}
