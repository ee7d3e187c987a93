/*
 * Behind-panel entry that, on tap, increments a per-clazz counter in default shared preferences,
 * hides the behind menu, logs userLogEvent and sends simeji an OpenWnnEvent carrying
 * simejiKeyboardEventCode. The built-in handler goes to the superclass once, in the constructor.
 * The overridden setOnBasePanneItemClickListener only stores an extra listener, which that handler
 * calls last. superSetOnBasePanneItemClickListener reaches the base setter directly.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.co.cymera.openwnn.OpenWnnEvent;

public class InnerMushroomPannelItem extends BasePannelItem {
	private final static String TAG = "INNER_MUSHROOM_PANNEL_ITEM";
	protected OpenWnnSimeji simeji;
	String clazz;
	int simejiKeyboardEventCode = 0;
	OnBasePanneItemClickListener onMushroomPanneItemClickListener = null;
	protected final static String CLAZZ_PRE = "com.talrabex.android.input.simeji.mashup.";
	protected final static String VALUE_SUFFIX = "_val";

	protected int userLogEvent;

	/**
	 * The tap counter is stored under CLAZZ_PRE + clazz + VALUE_SUFFIX; for clazz "Foo" that is
	 * "com.talrabex.android.input.simeji.mashup.Foo_val".
	 */
	public InnerMushroomPannelItem(Context context, int iconRid, int labelRid,
			String clazz, int simejiKeyboardEventCode, int userLogEvent,
			OpenWnnSimeji simeji, String badgeId) {
		super(context, context.getResources().getDrawable(iconRid), context.getResources().getString(labelRid),badgeId);
		this.simeji = simeji;
		this.clazz = clazz;
		this.simejiKeyboardEventCode = simejiKeyboardEventCode;
		this.userLogEvent = userLogEvent;

		super.setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {

			@Override
			public void onClicked(BasePannelItem item) {

				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getContext());
				// The tap counter is read, incremented and written back, starting from 0 when
				// absent. commit() writes synchronously before the event is sent.
				int val = pref.getInt(CLAZZ_PRE
						+ InnerMushroomPannelItem.this.clazz + VALUE_SUFFIX, 0);
				pref.edit()
						.putInt(CLAZZ_PRE
										+ InnerMushroomPannelItem.this.clazz
										+ VALUE_SUFFIX, val + 1).commit();

				InnerMushroomPannelItem.this.simeji
						.hideBehindMenu();
				

				UserLog.addCount(InnerMushroomPannelItem.this.userLogEvent);

				InnerMushroomPannelItem.this.simeji
						.hideBehindMenu();
				// Sent after the menu is hidden and the count logged; the constructor's event code
				// decides what simeji does for this tap.
				InnerMushroomPannelItem.this.simeji
						.onEvent(new OpenWnnEvent(
								InnerMushroomPannelItem.this.simejiKeyboardEventCode));
				
				// The optional listener stored through the override runs after the built-in steps
				// and receives the same item.
				if(onMushroomPanneItemClickListener!=null)onMushroomPanneItemClickListener.onClicked(item);
			}
		});
	}

	/**
	 * Derives the badge id from the event code: code 5 gives INNER_MUSHROOM_PANNEL_ITEM5, so two
	 * items built with the same code share a badge id.
	 */
	public InnerMushroomPannelItem(Context context, int iconRid, int labelRid,
			String clazz, int simejiKeyboardEventCode, int userLogEvent,
			OpenWnnSimeji simeji) {
		this(context, iconRid, labelRid, clazz, simejiKeyboardEventCode,
				userLogEvent, simeji, TAG+simejiKeyboardEventCode);
	}

	/**
	 * Stores l rather than passing it to the base class, so callers add behaviour without losing
	 * the counter and event. A later call replaces the stored listener, and null removes it.
	 */
	@Override
	public BasePannelItem setOnBasePanneItemClickListener(
			OnBasePanneItemClickListener l) {
		onMushroomPanneItemClickListener = l;
		return this;
	}
	/**
	 * Hands l straight to the base class setter, the same setter the constructor used for the
	 * built-in handler.
	 */
	protected BasePannelItem superSetOnBasePanneItemClickListener(
			OnBasePanneItemClickListener l) {
		super.setOnBasePanneItemClickListener(l);
		return this;
	}

}
