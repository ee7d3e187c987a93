/*
 * Behind-panel entry that fires OPEN_RANKING_ACTIVITY through SystemPannelItem, passing 462 and
 * the badge id badge_key_ranking.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class RankingSystemPannelItem extends SystemPannelItem {

	public RankingSystemPannelItem(Context context,
			OpenWnnSimeji simeji) {
		super(context, R.drawable.keyboard_panel_ranking,
				R.string.behind_menu_ranking,
				OpenWnnSimejiEvent.OPEN_RANKING_ACTIVITY,
				462,simeji, "badge_key_ranking");
		
		// On tap, saves key_ranking_first_in_flag as false through SimejiPreference, using
		// simeji's application context.
		setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
			
			@Override
			public void onClicked(BasePannelItem item) {
				SimejiPreference.save(RankingSystemPannelItem.this.simeji.getApplicationContext(), 
						"key_ranking_first_in_flag", false);
			}
		});
		
	}

	/**
	 * Fixed value, Integer.MAX_VALUE minus 4.
	 */
	@Override
	public int getLauchCount() {
		return 2147483643;
	}

}
