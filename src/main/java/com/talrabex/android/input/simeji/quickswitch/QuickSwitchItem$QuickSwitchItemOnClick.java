package com.talrabex.android.input.simeji.quickswitch;

/**
 * Receives the row's flag after a change, or FLAG_NONE from the info icon.
 */
public interface QuickSwitchItem$QuickSwitchItemOnClick {
	public void click(int flag);
}
