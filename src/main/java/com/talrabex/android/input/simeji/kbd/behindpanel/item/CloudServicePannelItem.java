/*
 * Adds a premium-icon tile that, when clicked, logs count 921 and opens HomeActivity, via
 * HomeActivity.newIntent with argument 3, as a new task; its launch count is fixed.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;

public class CloudServicePannelItem extends BasePannelItem{

	public CloudServicePannelItem(Context context) {
		super(context, 
				context.getResources().getDrawable(R.drawable.premium_icon),
				context.getResources().getString(R.string.cloud_service_pannel_item));
		
		this.setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
			@Override
			public void onClicked(BasePannelItem mSelf) {
				UserLog.addCount(921);	//对彩虹云键盘功能入口的点击量进行统计

				Intent i = HomeActivity.newIntent(getContext(), 3);
				// The context passed in need not be an Activity, and Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            getContext().startActivity(i);
			}
		});
	}

	@Override
	public int getLauchCount() {
		// Overrides the stored launch count with a fixed value.
		return 2147483643;
	}
	
	public static int flag = -1;
}
