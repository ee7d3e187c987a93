/*
 * Behind-panel entry for an external activity named by packageName and clazz. A tap hides the
 * behind menu, calls simeji.invokeMushroomDirect with the class and package, then runs any
 * listener stored through the overridden setter.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talrabex.android.input.simeji.OpenWnnSimeji;

public class MushroomPannelItem extends BasePannelItem{
	private final static String TAG = "MUSHROOM_PANNEL_ITEM";
	OpenWnnSimeji simeji;
	String packageName;
	String clazz;

	OnBasePanneItemClickListener onMushroomPanneItemClickListener = null;

	public MushroomPannelItem(Context context, Drawable icon, String title,
			String packageName, String clazz, OpenWnnSimeji simeji) {
		// The badge id joins TAG, package and class with no separator: package a.b and class a.b.C
		// give MUSHROOM_PANNEL_ITEMa.ba.b.C.
		super(context, icon, title,TAG+packageName+clazz);
		 
		this.simeji = simeji;
		this.packageName = packageName;
		this.clazz = clazz;

		super.setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClicked(BasePannelItem item) {
				MushroomPannelItem.this.simeji
						.hideBehindMenu();
				MushroomPannelItem.this.simeji
						.invokeMushroomDirect(MushroomPannelItem.this.clazz, MushroomPannelItem.this.packageName);
				if(onMushroomPanneItemClickListener!=null)onMushroomPanneItemClickListener.onClicked(item);
			}
		});
	}

	/**
	 * Keeps l as an extra listener called after the launch, without replacing the launch handler.
	 * Only one is held at a time.
	 */
	@Override
	public BasePannelItem setOnBasePanneItemClickListener(
			OnBasePanneItemClickListener l) {
		onMushroomPanneItemClickListener = l;
		return this;
	}

}
