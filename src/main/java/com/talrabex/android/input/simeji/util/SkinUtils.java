/*
 * Posts skin-related notifications. pushNotification builds a plain notification that opens the
 * home screen. notifyUsersUsePuchashSkin hands off to LoadImageTask, which fetches an image and
 * posts a richer notification. Both return without posting when the message is null or empty, or
 * when the "key_notification_push_service" preference, which defaults to true, is false.
 */
package com.talrabex.android.input.simeji.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;

public class SkinUtils {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The l suffix makes the
     * multiplication long.
     */
    public static final long INTERNAL_TIME_LONG = 24l * 60 * 60 * 1000;
    public static final int DEFAULT_INTERNAL_TIME_INT = 30;
    public static final int TYPE_DEFAULT_USERS = 0;
    public static final int TYPE_NOT_DEFAULT_USERS = 1;
    public static final int TYPE_BOTH_USERS = 2;
    /**
     * This prefix is prepended to the url argument of notifyUsersUsePuchashSkin to form the image
     * address.
     */
    private static final String FOR_OLDER_USER_URL_PREF = "http://skins.example/notify-android/";

    /**
     * 推送Notification
     *
     * @param msg
     * @param context
     */
    public static void pushNotification(Context context, String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }

        // A false value turns off every notification in this class, and in LoadImageTask too,
        // since its only shown caller is this class.
        if (! SimejiPreference.getBooleanPreference(context,
                "key_notification_push_service", true)) {
            Log.d("NOTIFICATION", "Notification_close_Preference (SkinUtils::pushNotification) ");
            return;
        }

        Intent intent = new Intent(context, HomeActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String title = context.getString(R.string.notify_from_simeji);

        // Notification.setLatestEventInfo is gone since API 23; the builder sets the same fields.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(title).setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_label)).setContentText(msg)
                .setContentIntent(pi);
        NotificationManager nm = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel. Creating the "notice" channel again on each
        // call does not make duplicates.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("notice", title, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("notice");
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.vibrate = new long[] {0, 100, 200, 300};

        // This id is also used by SwitchToSimejiUtil, so notifications from the two classes
        // replace each other.
        nm.notify(R.id.notificationTitle, notification);
    }

    public static void notifyUsersUsePuchashSkin(Context context, String title, String msg,
            String url, String id) {
        if (!TextUtils.isEmpty(msg)) {
            if (!SimejiPreference.getBooleanPreference(context,
                    "key_notification_push_service", true)) {
                Logging.D("NOTIFICATION",
                        "Notification_close_Preference (notifyUsersUsePuchashSkin) ");
                return;
            }
            LoadImageTask mLoadImageTask = new LoadImageTask(context, title, msg, id);
            // For example, a url of "a.png" becomes the prefix followed by "a.png". This address
            // is passed as the task's single parameter.
            String loadUrl = FOR_OLDER_USER_URL_PREF + url;
            // AsyncTask.execute must be called on the main thread; the notification is posted
            // later from onPostExecute on that thread.
            mLoadImageTask.execute(loadUrl);
        }
    }

}
