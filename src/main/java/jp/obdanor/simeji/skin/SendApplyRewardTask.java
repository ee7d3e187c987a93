/*
 * Background task that, when both the campaign id and the skin URL are non-empty, loads the reward
 * campaign data and reports the applied reward skin through RewardAdsUtils; argument, IO and JSON
 * errors are printed and swallowed, so the task always returns null.
 */
package jp.obdanor.simeji.skin;

import android.os.AsyncTask;

import java.io.IOException;

import jp.obdanor.simeji.rewardads.RewardAdsUtils;

import org.json.JSONException;

class SendApplyRewardTask extends AsyncTask<Void, Void, Void> {
	final SkinStoreActivity activity;
	String campaignId = "";
	String skinUrl = "";

	public SendApplyRewardTask(SkinStoreActivity sa, String cid, String skinUrl_) {
		activity = sa;
		campaignId = cid;
		skinUrl = skinUrl_;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A null or empty id or URL ends the task before RewardAdsUtils is used at all.
			if (campaignId == null || campaignId.length() == 0) {
				return null;
			}
			if (skinUrl == null || skinUrl.length() == 0) {
				return null;
			}
			RewardAdsUtils utils = RewardAdsUtils.getInstance();
			utils.parseCampaignInfo(activity.getApplicationContext());
			utils.sendApplyReward(activity.getApplicationContext(),campaignId, skinUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
