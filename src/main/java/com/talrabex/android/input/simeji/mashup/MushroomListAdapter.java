/*
 * Adapter for replace-style components: a tap closes the owning dialog, bumps the item's stored
 * use count and launches the component using the intent the list was queried with.
 */
package com.talrabex.android.input.simeji.mashup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import java.util.List;

class MushroomListAdapter extends IconTextListAdapter {
	final MushroomProxyActivity activity;
	final Intent intent;
	
	public MushroomListAdapter(MushroomProxyActivity activity, final Context context, final PackageManager pm,
			final List<ResolveInfo> list, final Intent intent) {
		super(activity, context, pm, list);
		this.activity = activity;
		this.intent = intent;
	}


	@Override
	protected void clickItem(final MushroomItem item) {
		if (activity.mMushroomDialog != null) {
			activity.mMushroomDialog.dismiss();
		}

		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		// Computed from the count read when the adapter was built, so a count of 3 is stored as 4;
		// the new order only appears once a later adapter is constructed.
		final int value = item.value + 1;
		editor.putInt(item.clazz + "_val", value);
		editor.commit();
		
		activity.startMushroomActivity(item.pack, item.clazz, intent);
	}
}
