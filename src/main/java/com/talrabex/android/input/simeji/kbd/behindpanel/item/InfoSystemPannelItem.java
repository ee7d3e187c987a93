/*
 * Behind-panel entry that fires LAUNCH_SLIDE_INFO through SystemPannelItem and keeps its
 * badge_key_info red point in step with the key_app_recommendation preference. It listens for
 * preference changes registered through SimejiPreference. On tap it calls
 * setAppRecommendation(context, false).
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.MainProcessRedPointManager;

public class InfoSystemPannelItem extends SystemPannelItem implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public InfoSystemPannelItem(final Context context,
			OpenWnnSimeji simeji) {
		super(context, R.drawable.keyboard_panel_info,
				R.string.behind_menu_ad_info,
				OpenWnnSimejiEvent.LAUNCH_SLIDE_INFO,
				257,simeji,"badge_key_info");
		SimejiPreference.registerOnSharedPreferenceChangeListener(context, this);
		setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
			
			@Override
			public void onClicked(BasePannelItem item) {
				SimejiPreference.setAppRecommendation(context, false);
			}
		});
	}

	/**
	 * Fixed value, Integer.MAX_VALUE minus 1.
	 */
	@Override
	public int getLauchCount() {
		return 2147483646;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only key_app_recommendation is handled. Its value, read with a default of true, is saved
		// as the badge_key_info red-point state through MainProcessRedPointManager using the
		// application instance.
		if(key.equals("key_app_recommendation")){
			if(sharedPreferences.getBoolean(key, true)){
				MainProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, "badge_key_info",true);
			}else{
				MainProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, "badge_key_info",false);
			}
		}
	}

}
