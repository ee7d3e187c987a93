/*
 * Plain data for one quick-switch row: its text, height, mirrored preference key, state flag, row
 * type and two tap callbacks.
 */
package com.talrabex.android.input.simeji.quickswitch;

public class QuickSwitchItem {
	/**
	 * ON, OFF and DISABLE describe checkbox rows, LEFT and RIGHT describe radio rows, and NONE is
	 * what info-icon callbacks receive.
	 */
	public static final int FLAG_NONE = -1;
	public static final int FLAG_ON = 0;
	public static final int FLAG_OFF = 1;
	public static final int FLAG_DISABLE = 2;
	public static final int FLAG_LEFT = 3;
	public static final int FLAG_RIGHT = 4;

	public static final int TYPE_CHECKBOX = 0;
	public static final int TYPE_RADIO = 1;

	String title = null;
	String summary = null;
	String leftText = null;
	String rightText = null;
	int height = 48;
	String key = null;
	int flag = FLAG_ON;
	int type = 0;

	QuickSwitchItemOnClick infoClick = null;
	QuickSwitchItemOnClick itemClick = null;

	public QuickSwitchItem() {
	}

	public interface QuickSwitchItemOnClick {
		public void click(int flag);
	}
}
