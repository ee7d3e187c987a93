/*
 * Stand-in for the reward-ad campaign screen (an ad service, not rebuilt). The skin store opens it with the campaign id
 * in BUNDLE_KEY_SIMEJI_CAMPAIGN_ID; as the stand-in service runs no campaign, it says so and closes.
 */
package jp.obdanor.simeji.rewardads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class RewardAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RewardAdsUtils.getInstance().getCampaignDataList().isEmpty()) {
            Toast.makeText(this, "No campaign: " + getIntent().getStringExtra("BUNDLE_KEY_SIMEJI_CAMPAIGN_ID"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
