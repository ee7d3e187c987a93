/*
 * Downloads a cover image on a background thread and then, on the main thread, posts a
 * notification that opens the skin detail screen for a given skin id. The constructor stores the
 * title, message and id. execute must receive the image URL as its first parameter. doInBackground
 * fills coverIconBmp, and onPostExecute reads it to decide whether to add a big-picture style. The
 * notification intent carries extras that mark the launch as coming from a notification and pass
 * the id.
 */
package com.talrabex.android.input.simeji.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.notification.PushNotificationManager;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.ImageUtils;

/**
 * All fields except coverIconBmp are set once by the constructor. coverIconBmp is written in
 * doInBackground and read in onPostExecute, and AsyncTask runs those two in that order.
 */
class LoadImageTask extends AsyncTask<String, Integer, Boolean> {
    Context context;
    Bitmap coverIconBmp;
    String msg;
    String title;
    String id;

    public LoadImageTask(Context context, String title, String msg, String id) {
        this.context = context;
        this.msg = msg;
        this.title = title;
        this.id = id;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (params == null) {
            return null;
        }
        // Only the first parameter is read; any further URLs are ignored.
        String loadUrl = params[0];

        context.getResources().getDisplayMetrics();
        int imageHeight = ((context.getResources().getDisplayMetrics().widthPixels) * 9 / 16);
        // The bitmap may be null if the download or decode fails. onPostExecute then posts the
        // notification without the big picture.
        coverIconBmp = ImageUtils.decodeNetFile(loadUrl, 0, 0);
        // The result is true whether or not an image was obtained, so a notification is posted
        // even when the image is missing.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            Skin currentSkin = new Skin();
            currentSkin.id = id;
            // The resource URL is built from the id and the app's version name. For example, id
            // "abc" ends the query with identifier=abc&version= followed by App.sVersionName.
            currentSkin.resURL = new StringBuffer()
                    .append("http://skins.example/skins/android/theme?")
                    .append("identifier=").append(id)
                    .append("&version=").append(App.sVersionName).toString();
            Intent intent = SkinDetailActivity.newIntent(context, currentSkin);
            intent.putExtra("BOOLEAN_FOM_NOTIFICATION", true);
            intent.putExtra("ID_FROM_NOTIFICATION", id);
            // The notification starts the activity from outside any existing activity stack, so a
            // new task is requested.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras of an
            // earlier pending intent. An older notification that is still showing would then open
            // the newer id.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder;
            // On Jelly Bean and later, the notification gets priority 2, the maximum priority
            // value, and a big-picture style when an image loaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder = new NotificationCompat.Builder(context).
                        setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setPriority(2)
                        .setContentText(msg);

                if (coverIconBmp != null) {
                    NotificationCompat.BigPictureStyle bs = new NotificationCompat.BigPictureStyle();
                    bs.bigPicture(coverIconBmp);
                    bs.setBigContentTitle(title);
                    bs.setSummaryText(msg);
                    builder.setStyle(bs);
                }
            } else {
                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(msg);
            }
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The vibration pattern alternates delay and on and off durations in milliseconds,
            // starting with no delay.
            notification.vibrate = new long[]{0, 100, 200, 300};
            notification.contentIntent = pi;
            UserLog.addCount(context, 873);
            UserLogFacade.addCount("notification_show_for_olduser");
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under a fixed id replaces any earlier notification with that id. The
            // notification first passes through PushNotificationManager.withChannel.
            nm.notify(R.id.adUnit, PushNotificationManager.withChannel(context, nm, notification));
        }

    }
}
