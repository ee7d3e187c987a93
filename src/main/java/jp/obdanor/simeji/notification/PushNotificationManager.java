/*
 * Posts push notifications of two kinds: one that opens a URL, optionally pinned to the Play
 * Store, with a cover picture fetched in the background, and one that opens an in-app screen
 * described by a JSON payload. Both entry points first read the push preference, which defaults to
 * on, and return silently when it is off. Each wraps its target intent inside an intent for
 * SimejiNotificationIntoActivity, so a tap is counted there before the target starts. Each posts
 * only when the target resolves to an activity. Both post under the same id R.id.adUnit, so a
 * newer notification replaces the one shown, and both pass through withChannel before posting.
 */
package jp.obdanor.simeji.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.userlog.UserLogFacade;
import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {
    /**
     * Base prefix that the icon names given to simejiNotificationDone are appended to, forming the
     * full image URLs handed to the background task.
     */
    private static final String SIMEJI_NOTIFICATION_URL_PREF = "http://push.example/notify-android/";

    /**
     * Starts the URL notification, and a null url posts nothing. The download and the posting
     * happen later in LoadImageTask, so this returns before anything is shown and the caller gets
     * no result.
     */
    public static void simejiNotificationDone(Context context, String coverIcon, String smallIcon, String url, String title, String content, boolean gotoGp) {
        if (url == null) {
            return;
        } else {
            // A missing preference counts as enabled because of the true default.
            boolean preferencePush = SimejiPreference.getBooleanPreference(context, "key_notification_push_service", true);
            if (!preferencePush) {
                Logging.D("NOTIFICATION", "Notification_close_Preference (simejiNotificationDone) ");
                return;
            }
            // Parameters are passed in the order cover, then small icon, and doInBackground reads
            // the cover URL from index 0.
            new LoadImageTask(context, title, content, url, gotoGp)
                    .execute(SIMEJI_NOTIFICATION_URL_PREF + coverIcon, SIMEJI_NOTIFICATION_URL_PREF + smallIcon);
        }
    }

    /**
     * The payload must be JSON with a string "action"; "page", "subpage" and "uri" are optional.
     * Malformed JSON or a missing action raises a JSONException, which is caught and printed, and
     * nothing is posted.
     */
    public static void notificationRunIntoSettingContainer(Context context, String payLoad, String title, String msg, boolean showAd) {
        boolean preferencePush = SimejiPreference.getBooleanPreference(context, "key_notification_push_service", true);
        if (!preferencePush) {
            Logging.D("NOTIFICATION", "Notification_close_Preference (notificationRunIntoSettingContainer)");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(payLoad);
            if (jsonObject == null) {
                return;
            } else {
                String action = jsonObject.getString("action");
                // -1 marks an absent field; optInt also returns it when the value is not a number.
                int page = jsonObject.optInt("page", -1);
                int subPage = jsonObject.optInt("subpage", -1);
                String uri = jsonObject.optString("uri", "");
                if (TextUtils.isEmpty(action)) {
                    return;
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setAction(action);

                    // show_ad travels only together with a page, so it is dropped when no page is
                    // given.
                    if (page != -1) {
                        mIntent.putExtra("arg_tab", page);
                        mIntent.putExtra("show_ad", showAd);
                    }
                    if (subPage != -1) {
                        // The extra key embeds the page number: page 2 with subpage 1 puts 1 under
                        // "sub_tab_page_2". Without a page the key becomes "sub_tab_page_-1".
                        mIntent.putExtra("sub_tab_page_" + page, subPage);
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        mIntent.setData(Uri.parse(uri));
                    }

                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // When no activity handles the intent, nothing is posted and no counter
                    // changes.
                    if (mIntent.resolveActivity(context.getPackageManager()) != null) {
                        Intent intent_noti = new Intent(context, SimejiNotificationIntoActivity.class);
                        intent_noti.putExtra(SimejiNotificationIntoActivity.SIMEJI_NOTIFICATION, mIntent);
                        intent_noti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_noti.putExtra(SimejiNotificationIntoActivity.FLAG_NOTIFICATION,
                                SimejiNotificationIntoActivity.TYPE_NOTIFICATION_FOR_SETTING_CONTAINER);
                        // Request code 0 and the same target component as the URL notification
                        // give both one PendingIntent identity, because extras are not compared.
                        // FLAG_CANCEL_CURRENT cancels the older one, so only the latest wrapped
                        // intent fires, and FLAG_IMMUTABLE keeps others from filling in or
                        // changing it.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_noti, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(title)
                                .setContentText(msg);
                        Notification notification = notifBuilder.build();

                        // Auto-cancel removes the notification when it is tapped. The vibrate
                        // array alternates wait and vibrate times in ms: start at once, buzz 100,
                        // pause 200, buzz 300.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.vibrate = new long[]{0, 100, 200, 300};
                        notification.contentIntent = pendingIntent;
                        NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Replaces any URL notification still shown, since both use this id with
                        // no tag.
                        nManager.notify(R.id.adUnit, withChannel(context, nManager, notification));
                        UserLog.addCount(context, 1569);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot task: doInBackground fills coverIconBmp off the main thread, and onPostExecute
     * reads it on the main thread to build and post the notification. AsyncTask runs the two in
     * order, so the field is set before it is read.
     */
    public static class LoadImageTask extends AsyncTask<String, Integer, Boolean> {

        Bitmap coverIconBmp;
        Bitmap smallIconBmp;
        Context context;
        String msg;
        String title;
        String url;
        boolean gotoGp;

        public LoadImageTask(Context context, String title, String msg, String url, boolean gotoGp) {
            this.context = context;
            this.msg = msg;
            this.title = title;
            this.url = url;
            this.gotoGp = gotoGp;
        }

        /**
         * Returns null when params is null and false otherwise. onPostExecute ignores the value
         * and posts in both cases.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            if (params == null) {
                return null;
            }
            String coverIconUrl = params[0];
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            // A null bitmap here makes onPostExecute post a text-only notification.
            coverIconBmp = ImageUtils.decodeNetFile(coverIconUrl, 0, 0);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Intent toSimejiNotificationActivityIntent = new Intent(context, SimejiNotificationIntoActivity.class);
            // The url is opened with ACTION_VIEW. When gotoGp is set and the Play Store is
            // installed, the intent is pinned to the store's activity; otherwise any app that
            // handles the URL can open it.
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (gotoGp) {
                if (Util.isGooglePlayExist(context)) {
                    mIntent.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
                }
            }
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (mIntent.resolveActivity(context.getPackageManager()) != null) {
                toSimejiNotificationActivityIntent.putExtra(SimejiNotificationIntoActivity.SIMEJI_NOTIFICATION, mIntent);
                toSimejiNotificationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toSimejiNotificationActivityIntent.putExtra(SimejiNotificationIntoActivity.FLAG_NOTIFICATION,
                        SimejiNotificationIntoActivity.TYPE_NOTIFICATION_FOR_URL);
                // Same request code and target as the setting-container notification, so
                // FLAG_CANCEL_CURRENT also cancels that one's earlier PendingIntent.
                PendingIntent toSimejiNotifyIntoActivity = PendingIntent.getActivity(context, 0, toSimejiNotificationActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notifBuilder;
                // Priority and the big-picture style are applied only from Jelly Bean on; older
                // versions get the title and text only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notifBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(title)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentText(msg);
                    // The expanded view shows the cover with title, and msg as its summary.
                    // Without a cover the plain text layout stays.
                    if (coverIconBmp != null) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(coverIconBmp);
                        bigPictureStyle.setBigContentTitle(title);
                        bigPictureStyle.setSummaryText(msg);
                        notifBuilder.setStyle(bigPictureStyle);
                    }
                } else {
                    notifBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(title)
                            .setContentText(msg);
                }
                Notification notification = notifBuilder.build();

                // Same auto-cancel and vibration pattern as the setting-container notification.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.vibrate = new long[]{0, 100, 200, 300};
                notification.contentIntent = toSimejiNotifyIntoActivity;
                UserLog.addCount(context, 1568);
                UserLogFacade.addCount("notification_show_for_url");
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Same id as the setting-container notification, so whichever is posted last is
                // the one shown.
                nManager.notify(R.id.adUnit, withChannel(context, nManager, notification));
            }

        }
    }

    /** The support builder has no channel; from Android 8 the built notification is given one. */
    public static Notification withChannel(Context context, NotificationManager manager, Notification notification) {
        // Below Android 8 channels do not exist, and the notification is returned as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every post does no harm, because re-creating an existing
            // channel id does not reset the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.notify_from_simeji), NotificationManager.IMPORTANCE_DEFAULT));
            // Rebuilds the notification through a platform builder recovered from the built one,
            // so that a channel id can be set.
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("push").build();
        }
        return notification;
    }
}
