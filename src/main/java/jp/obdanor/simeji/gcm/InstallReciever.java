/*
 * Polls reward-ad campaigns after a package install. Each install restarts a shared static Timer
 * that fires after 10 seconds and then every 5 minutes. Each firing posts to the main thread and
 * launches a NetworkAsyncTask, which refreshes campaign info off the main thread and collects one
 * skin and notify text per usable campaign. Back on the main thread it shows a system notification
 * for each campaign still marked as needing one. Polling stops after 12 runs, when no reward is
 * running, or when the last added package is replaced.
 */
package jp.obdanor.simeji.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.talrabex.android.input.simeji.util.Logging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.rewardads.RewardAdsUtils.CampaignData;
import jp.obdanor.simeji.rewardads.RewardAdsUtils.RWSkin;

import org.json.JSONException;

/**
 * 
 * @ClassName InstallReciever
 * @Description 接受安装行为处理
 */

public class InstallReciever extends BroadcastReceiver {
	private static final String TAG = "RewardAdsUtils";
	/**
	 * One polling timer shared by all receiver instances. It is replaced under the class lock both
	 * here and in doInBackground.
	 */
	static Timer mTimer;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Substring matching accepts any action whose name contains PACKAGE_ADDED.
		if (action.indexOf("PACKAGE_ADDED") != -1) {
			String pkg = intent.getData().toString();
			mCurPkg = pkg;
			Logging.D(TAG, "got pkg installed");
			Logging.D(TAG, "action=" + action);
			Logging.D(TAG, "pkg=" + pkg);

			// Any running poll is cancelled before a new one starts, so only one timer is live.
			// The 12-run count restarts because each new RewardTimerTask begins at counter 0.
			synchronized (InstallReciever.class) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}

			mTimer = new Timer();
			// The first run is at 10 s and the rest follow every 300000 ms, so the twelfth lands
			// about 55 min 10 s after the install.
			mTimer.schedule(new RewardTimerTask(context), 10 * 1000, 60 * 5 * 1000);// 10秒后启动任务，以后每5分钟启动一次
			}
		}
		
		if(action.indexOf("PACKAGE_REPLACED") != -1) {
			Logging.D(TAG, "PACKAGE_REPLACED");
			String pkg = intent.getData().toString();
			// Only a replace of the package that started polling stops it; replaces of other
			// packages leave the timer running.
			if((mCurPkg != null) && mCurPkg.equals(pkg)) {
				if(mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
		}
	}

	/**
	 * Data URI string of the last package seen in PACKAGE_ADDED, compared against later
	 * PACKAGE_REPLACED data.
	 */
	private static String mCurPkg;

	/**
	 * Runs one campaign check. mSkinList and mNotifyList are filled in step, so index i of each
	 * refers to the same campaign.
	 */
	class NetworkAsyncTask extends AsyncTask<Void, Void, Void> {
		Context mContext;
		List<RWSkin> mSkinList = new ArrayList<RWSkin>();
		List<String> mNotifyList = new ArrayList<String>();

		public NetworkAsyncTask(Context ctx) {
			super();
			mContext = ctx;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mContext == null) {
				return null;
			}

			mSkinList.clear();
			mNotifyList.clear();

			// for reward ad campaigns
			if (RewardAdsUtils.loadRewardIsRunning(mContext, false)) { // try to update campaign info.
				Logging.D(TAG, "one or more reward is running");

				String identifyURL = "";
				try {
					RewardAdsUtils instance = RewardAdsUtils.getInstance();
					instance.parseCampaignInfo(mContext);
					List<CampaignData> campaignData = instance
							.getCampaignDataList();
					for (CampaignData data : campaignData) {
						if (data != null) {
							identifyURL = instance
									.getCurrentThemeIdentityUrl(data);
							// Campaigns with no current theme identity URL are skipped.
							if (identifyURL == null
									|| identifyURL.length() == 0) {
								continue;
							}
							String notify = instance.getLocaleNotify(data);
							RWSkin rwSkin = instance
									.parseThemeByIdentifyUrl(identifyURL);
							// The notify text and skin are added together only when a skin parsed,
							// which keeps both lists the same length for onPostExecute.
							if (rwSkin != null) {
								rwSkin.campaignId = instance
										.getCampaignId(data);
								mNotifyList.add(notify);
								mSkinList.add(rwSkin);
							}
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (java.lang.IllegalStateException ise) {
					// identifyURL still holds the last URL tried, so the log names the one that
					// failed.
					Logging.D(TAG, "illegal url : " + identifyURL);
					ise.printStackTrace();
				}
			} else {
				Logging.D(TAG, "No reward is running");
				// With no reward running, the poll ends from the background thread under the same
				// lock onReceive uses.
				synchronized (InstallReciever.class) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mContext == null)
				return;
			// notify
			for (int i = 0; i < mNotifyList.size(); i++) {
				RWSkin rwSkin = mSkinList.get(i);
				String notifyString = mNotifyList.get(i);
				String campId = rwSkin.campaignId;
				// A missing preference counts as needed, so a campaign notifies until
				// saveNeedNotificationByCampaignId marks it false.
				boolean needNotification = NotificationUtils.loadNeedNotificationByCampaignId(
						mContext, rwSkin.campaignId);
				Logging.D(TAG, "Notification for campId : " + campId + " need to show : " + needNotification);
				if (rwSkin != null && notifyString.length() > 0 && needNotification) {
					NotificationUtils.createSysNotification(mContext,
							notifyString, rwSkin);
				}
			}
		}
	}

	/**
	 * Timer callback that hops to the main looper before starting the AsyncTask. Because of this,
	 * counter is only touched on the main thread.
	 */
	class RewardTimerTask extends TimerTask {
		int counter = 0;
		Context context;
		private Handler mHandler = new Handler(Looper.getMainLooper());

		public RewardTimerTask(Context context) {
			super();
			this.context = context;
		}

		public void run() {
			mHandler.post(new Runnable() {
				public void run() {
					counter++;
					Logging.D(TAG, "counter : " + counter + ", installed app");
					new NetworkAsyncTask(context).execute();
					
					// stop polling after 12 runs
					if (counter >= 12) {
						// This is TimerTask.cancel, which stops this task's future runs; the Timer
						// object itself is not cancelled here.
						cancel();
						Logging.D(TAG, "counter : " + counter + ", cancel");
					}
				}
			});
		}
	}
}
