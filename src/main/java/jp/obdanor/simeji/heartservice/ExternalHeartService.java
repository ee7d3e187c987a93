/*
 * Heartbeat service variant that reschedules itself with the external heartbeat action and an
 * hourly interval. It builds a request URL from the superclass and queues it on the inherited
 * QuestPopup, unless cancelRequest holds the request back. Every other action goes to the
 * superclass. After either path, it may show a skin-purchase notification driven by multi-process
 * preferences. Its addExtraInfo override feeds extra query text, a source marker plus this app's
 * traffic totals, into the URL building of the superclass.
 */
package jp.obdanor.simeji.heartservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.SkinUtils;

public class ExternalHeartService extends HeartService {
    private static final String TAG = "ExternalHeartService";

    @Override
    protected void init() {
        Intent i = new Intent(this, ExternalHeartService.class);
        i.setAction(Const.ACTION_HEARTBEAT_EXTERNAL);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and this intent,
        // updating it instead of creating another each time init runs.
        mPendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // one hour between heartbeats
        mHeartBeatTime = 3600000L;
        mDelayTime = 10L;
    }

    @Override
    protected boolean onAction(Intent intent) {
        boolean bSticky = true;
        if (null != intent && Const.ACTION_HEARTBEAT_EXTERNAL.equals(intent.getAction())) {
            // When cancelRequest reports true for the one-hour interval and this preference key,
            // the method returns at once, so neither the URL queueing nor the skin notification
            // step runs.
            if(cancelRequest(mHeartBeatTime, "key_ext_popup_req_time")) {
                return bSticky;
            }
            String url = buildUrl(mContext);
            Log.d(TAG, "onStartCommand url: " + url);
            mQuestPopup.addUrl(url);
        } else {
            // A null intent also lands here, so the superclass decides stickiness for it.
            bSticky = super.onAction(intent);
        }
        // Reached both after queueing an external heartbeat URL and after any action handled by
        // the superclass.
        processSkinNotification();
        return bSticky;
    }

    private void processSkinNotification() {
        // Master switch, defaulting to on when unset; when it is off no skin notification is
        // considered at all.
        boolean b = SimejiPreference.load(ExternalHeartService.this, "key_notification_push_service", true);
        if (!b) {
            Logging.D("NOTIFICATION", "Notification_close_Preference (processSkinNotification)");
            return;
        }
        boolean ifNotify = SimejiPreference.load(ExternalHeartService.this, "key_skin_for_old_user_popup_notification", false);
        if (ifNotify) {
            // The notification is only shown when isSimejiInputMethod returns false.
            boolean isPush = super.isSimejiInputMethod();
            if (!isPush) {
                long currentTime = System.currentTimeMillis();
                long lastTime = SimejiPreference.getLongInMulti(ExternalHeartService.this,
                        "key_skin_for_old_user_star_time_ver_9.0", 0L);
                long dayCount = SimejiPreference.getIntInMulti(ExternalHeartService.this, "key_skin_for_old_user_interal_time", 30);
                long dayTime = 86400000L;
                // dayCount is a long, so the product stays in long arithmetic: the default of 30
                // days gives 2,592,000,000 ms, which would overflow an int. With no stored start
                // time the default 0 makes this check pass immediately.
                if (currentTime - lastTime >= dayTime * dayCount) {
                    String skinId = SimejiPreference.getStringInMulti(ExternalHeartService.this,
                            "key_skin_for_old_user_skin_id", "");
                    if (!TextUtils.isEmpty(skinId)) {
                        String title = SimejiPreference.getStringInMulti(ExternalHeartService.this,
                                "key_skin_for_old_user_notification_title", "");
                        String content = SimejiPreference.getStringInMulti(ExternalHeartService.this, "key_skin_for_old_user_notification_msg", "");
                        String pic = SimejiPreference.getStringInMulti(ExternalHeartService.this,
                                "key_skin_for_old_user_cover_img_url", "");
                        SkinUtils.notifyUsersUsePuchashSkin(ExternalHeartService.this, title,
                                content, pic, skinId);
                        // State is reset only when the message text is non-empty, so with empty
                        // content the notification call repeats on every later heartbeat.
                        if (!TextUtils.isEmpty(content)) {
                            SimejiPreference.saveBooleanInMulti(ExternalHeartService.this,
                                    "key_skin_for_old_user_popup_notification", false);
                            SimejiPreference.saveLongInMulti(ExternalHeartService.this,
                                    "key_skin_for_old_user_star_time_ver_9.0", System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String addExtraInfo(Context ctx) {
        return addTrafficStates(ctx, "&from_ext_heartservice=1");
    }

    /**
     * Appends received and sent byte totals since device boot for this app's uid, plus a stored
     * boot-time value (-1 if unset). If the package lookup fails, the uid stays -1 and the URL is
     * returned with only the marker passed in.
     */
    private String addTrafficStates(Context ctx, String url) {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int uid = -1;
        if(appInfo != null) {
            uid = appInfo.uid;
        }
        if(uid != -1) {
            long mobileRBytes = TrafficStats.getUidRxBytes(uid);
            long mobileTBytes = TrafficStats.getUidTxBytes(uid);
            long userIdentify = SimejiPreference.getLongInMulti(ctx, "key_mobile_boot_time", -1L);
            url += "&receive_bytes=" + mobileRBytes + "&send_bytes=" + mobileTBytes + "&mobile_boot_time=" + userIdentify;
        }
        return url;
    }
}
