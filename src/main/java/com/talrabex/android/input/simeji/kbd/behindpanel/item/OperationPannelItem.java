/*
 * Behind-panel entry for promoted content whose icon is a cached bitmap loaded from
 * bitmapFilePath; the item is its own click listener. A tap clears the stored operation content
 * and logs a count. It then opens packageName either as a web link or as a store details page.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.ImageUtils;

public class OperationPannelItem extends BasePannelItem implements BasePannelItem.OnBasePanneItemClickListener{
	
	/**
	 * Holds either an http or https URL or a package id; onClicked tells them apart by prefix.
	 */
	private String packageName;

	public OperationPannelItem(Context context, String bitmapFilePath, String appName, String packageName, boolean prizeAccept) {
		super(context, new BitmapDrawable(context.getResources(), ImageUtils.getCacheImage(bitmapFilePath)), 
				appName, "badge_key_operation_content");
		this.packageName=packageName;
		
		setOnBasePanneItemClickListener(this);
	}

	/**
	 * Fixed value, Integer.MAX_VALUE minus 4, the same value RankingSystemPannelItem returns.
	 */
	@Override
	public int getLauchCount() {
		return 2147483643;
	}

	@Override
	public void onClicked(BasePannelItem item) {
		SimejiPreference.clearOperationContent(getContext());
		
		UserLog.addCount(676);
		
		if(packageName.startsWith("http://") || packageName.startsWith("https://")) {
            Uri uri = Uri.parse(packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }else{
        	Toast.makeText(getContext(), R.string.behind_pannel_operaction_open_gp, Toast.LENGTH_LONG).show();
        	String uri = "market://details?id="+packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
	}
}
