/*
 * Helpers for reward-campaign notifications. createSysNotification sends user log 677 and starts
 * NotificationService with the skin, text and an id hashed from the campaign id. A per-campaign
 * boolean in shared preferences records whether a notification is still needed; it reads true
 * until saveNeedNotificationByCampaignId writes false. generateViewId hands out sequential ids
 * from a lock-free counter.
 */
package jp.obdanor.simeji.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;

import java.util.concurrent.atomic.AtomicInteger;

import jp.obdanor.simeji.rewardads.RewardAdsUtils.RWSkin;
import jp.obdanor.simeji.util.UserLogIntent;

/**
 * 
 * @ClassName NotificationUtils
 * @Description 通知栏工具
 */

public class NotificationUtils {

    private final static String TAG = "RewardAdsUtils";
    
    /**
     * 通知栏是否需要显示的prefs
     */
    public static final String REWARD_PREFERECE_NAME = "REWARD_PREFERECE_NAME";
    public static final String REWARD_CAMPAIGN_ID_PREF_PREFIX = "REWARD_CAMPAIGN_ID_PREF_PREFIX_"; // pattern: _CampaignId -> boolean(true=need,false=no need)

    public static void createSysNotification(Context context,
            String notification,
            RWSkin skin) {
	    
	    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 677);
        Intent notificationStartService = new Intent(context,
                NotificationService.class);
        notificationStartService.putExtra("skin", skin);
        notificationStartService.putExtra("notify", notification);
        // Hashing the campaign id gives the same notification id every time for one campaign.
        notificationStartService.putExtra("type", hash(skin.campaignId));
        Logging.D(TAG, "ready to create notification type : " + skin.campaignId);
        context.startService(notificationStartService);
    }
    
	public static void saveNeedNotificationByCampaignId(Context context,
			String campaignID) {
		// MODE_MULTI_PROCESS lets other processes reload the file and see this flag.
		SharedPreferences prefs = context.getSharedPreferences(REWARD_PREFERECE_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		// Only false is ever written, so once saved, the load method reports no notification
		// needed for this campaign.
		editor.putBoolean(REWARD_CAMPAIGN_ID_PREF_PREFIX + campaignID, false);
		// commit writes synchronously, so the flag is on disk before this method returns.
		editor.commit();
		Logging.D(TAG, "campaign id : " + campaignID + " saved -> " + false);
	}
	
	public static boolean loadNeedNotificationByCampaignId(Context context,
			String campaignID) {
		SharedPreferences prefs = context.getSharedPreferences(REWARD_PREFERECE_NAME, Context.MODE_MULTI_PROCESS);
		boolean needed = prefs.getBoolean(REWARD_CAMPAIGN_ID_PREF_PREFIX + campaignID, true);
		Logging.D(TAG, "campaign id : " + campaignID + " loaded -> " + needed);
		return needed;
	}

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    
    /**
     * Reads the counter, computes the next value and retries if another thread changed it in
     * between. Results run from 1 to 0x00FFFFFF, then wrap back to 1.
     */
    public static int generateViewId() {
      for (;;) {
        final int result = sNextGeneratedId.get();
        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
        int newValue = result + 1;
        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        if (sNextGeneratedId.compareAndSet(result, newValue)) {
          return result;
        }
      }
    }
    
	/**
	 * Same polynomial as String.hashCode but seeded with 7, and overflow wraps silently, so the id
	 * may be negative. For example, "a" (97) gives 31*7+97 = 314.
	 */
	private static int hash(String s) {
		int h = 7;
		int len = s.length();
		for (int i = 0; i < len; i++) {
			h = 31 * h + s.charAt(i);
		}
		return h;
	}
}
