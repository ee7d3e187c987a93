/*
 * Behind-panel entry that fires OpenWnnSimejiEvent.SHOW_NUM_KEYBOARD through SystemPannelItem,
 * passing 124 and the badge id badge_key_num.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class NumSystemPannelItem extends SystemPannelItem {

	public NumSystemPannelItem(Context context,
			OpenWnnSimeji simeji) {
		super(context, R.drawable.keyboard_panel_num,
				R.string.behind_menu_num_keyboard,
				OpenWnnSimejiEvent.SHOW_NUM_KEYBOARD,
				124,simeji ,"badge_key_num");
		
	}

	/**
	 * Fixed value, Integer.MAX_VALUE minus 3.
	 */
	@Override
	public int getLauchCount() {
		return 2147483644;
	}

}
