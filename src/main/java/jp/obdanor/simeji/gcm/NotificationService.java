/*
 * Turns a start intent from NotificationUtils into a system notification. onHandleIntent copies
 * the skin, type and notify text into fields and builds a notification whose tap opens
 * HomeActivity with the skin. After waiting mMillis milliseconds, it posts the notification under
 * id type through PushNotificationManager.withChannel. The builder and fields are instance state,
 * set and used in that order within one worker call.
 */
package jp.obdanor.simeji.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.notification.PushNotificationManager;
import jp.obdanor.simeji.rewardads.RewardAdsUtils.RWSkin;

/**
 * 
 * @ClassName NotificationService
 * @Description 接受通知的一个service
 */

public class NotificationService extends IntentService{

    private String mMessage = "";
    /**
     * Delay in milliseconds before the notification is posted.
     */
    private int mMillis = 10;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

	public NotificationService() {
        // IntentService uses this string as the name of its worker thread.
        super("com.example.android.pingme");
    }
	
	private RWSkin skin = null;
	private String notify = "";
	private int type = 0;

	@Override
    protected void onHandleIntent(Intent intent) {
		// These keys match the extras written by createSysNotification; type defaults to 0 when
		// absent.
		skin = intent.getParcelableExtra("skin");
		type = intent.getIntExtra("type", 0);
		notify = intent.getStringExtra("notify");
		issueNotification(intent, mMessage);
    }
	
    private void issueNotification(Intent intent, String message) {
		Logging.D("issue Notification");
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = (new NotificationCompat.Builder(this))
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.sys_notification_title))
				.setContentText(notify);
		Intent resultIntent = new Intent(this, HomeActivity.class);
		// The extras mark the launch as coming from this notification and pass the skin on to
		// HomeActivity.
		resultIntent.putExtra("CALL_FROM_GCM_NOTIF_TAG", 1);
		resultIntent.putExtra("skin", skin);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The request code comes from the low 28 bits of the clock, so it is non-negative. It
		// varies per notification, so FLAG_UPDATE_CURRENT does not overwrite an earlier
		// notification's skin extra.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
				(int) (System.currentTimeMillis() & 0x0fffffff), resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 'type' is used as the id of the Notification
		builder.setAutoCancel(true);
		builder.setContentIntent(resultPendingIntent);
		// The builder must be fully set up before this call, since startTimer posts it.
		startTimer(mMillis);
	}
    
    private void issueNotification(NotificationCompat.Builder notificationCompatBuilder,
                                   int type) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the same type replaces an earlier notification for the same campaign
        // instead of adding another.
        mNotificationManager.notify(type, PushNotificationManager.withChannel(this, mNotificationManager,
                notificationCompatBuilder.getNotification()));
    }

    private void startTimer(int millis){
        try {
            // Sleeping blocks only the IntentService worker thread. An interrupt cuts the delay
            // short but the notification is still posted.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // notify anyway
        }

        issueNotification(builder, type);
    }
}
