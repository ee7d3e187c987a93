/*
 * Behind-panel entry that fires OpenWnnSimejiEvent.SHOW_COPY_KEYBOARD through SystemPannelItem,
 * passing 251 and the badge id badge_key_copy.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class CopySystemPannelItem extends SystemPannelItem {

	public CopySystemPannelItem(Context context,
			OpenWnnSimeji simeji) {
		super(context, R.drawable.keyboard_panel_copy,
				R.string.behind_menu_copy_keyboard, OpenWnnSimejiEvent.SHOW_COPY_KEYBOARD, 
				251,simeji, "badge_key_copy");
		
	}

	/**
	 * Returns a fixed value, Integer.MAX_VALUE minus 2, rather than a counted one.
	 */
	@Override
	public int getLauchCount() {
		return 2147483645;
	}

}
