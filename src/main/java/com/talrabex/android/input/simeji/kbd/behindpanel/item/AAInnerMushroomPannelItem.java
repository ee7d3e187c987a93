/*
 * Adds the text-stamp tile to the behind panel. On each click it does the following, in order: it
 * raises a click counter stored in default preferences and logs the item's event, forces the
 * "key_textstamp" preference to false and sets "key_textstamp_use_flag", and runs the "aa" plus
 * provider. It then logs an extra count if the switch came back on, and finally hides the behind
 * menu after 300 ms.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.RecommendationUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class AAInnerMushroomPannelItem extends InnerMushroomPannelItem {

	public AAInnerMushroomPannelItem(Context context, final OpenWnnSimeji simeji) {
		super(context, 
				R.drawable.keyboard_panel_textstamp, 
				R.string.behind_menu_aa, 
				"AsciiArtActivity",
				0,
				114,
				simeji,
				"badge_key_aa");
		
		superSetOnBasePanneItemClickListener(new BasePannelItem.OnBasePanneItemClickListener() {
			
			@Override
			public void onClicked(BasePannelItem mSelf) {

				SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
				// The counter is read and written back with commit(), so it is stored before the
				// provider runs. A missing key counts as 0, so the first click stores 1.
				pre.edit().putInt("com.talrabex.android.input.simeji.mashup.AsciiArtActivity_val", pre.getInt("com.talrabex.android.input.simeji.mashup.AsciiArtActivity_val", 0)+1).commit();
				UserLog.addCount(userLogEvent);
				
				boolean switch_textstamp = SimejiPreference.getBooleanPreference(simeji.getApplicationContext() , "key_textstamp",false);
				if(switch_textstamp){
					SimejiPreference.save(simeji.getApplicationContext(), "key_textstamp", false);
				}
				SimejiPreference.save(simeji.getApplicationContext(), "key_textstamp_use_flag", true);
				 RecommendationUtil.updateMushroomStatus(false);
				
				PlusManager.getInstance().getPlus("com.talrabex.android.input.simeji.plus.provider.aa").run();
				
				// The switch is read again after the provider has run. It was set to false above,
				// so 284 is counted only if one of the calls in between turned "key_textstamp"
				// back on.
				switch_textstamp = SimejiPreference.getBooleanPreference(AAInnerMushroomPannelItem.this.simeji.getApplicationContext() , "key_textstamp",false);
				if(switch_textstamp){
					UserLog.addCount(284);
				}
				// The Handler uses the looper of the thread that handles the click, so
				// hideBehindMenu runs on that thread 300 ms later.
				new Handler().postDelayed(new Runnable(){
					 public void run() {
						 //close pannel 
						 simeji.hideBehindMenu();
					 }
				}, 300);
			}
		});
		
	}
	
}
