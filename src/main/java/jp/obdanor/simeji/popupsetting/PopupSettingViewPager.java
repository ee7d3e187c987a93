/*
 * A ViewPager that adds no behaviour; the two-argument constructor lets layouts inflate it from
 * XML.
 */
package jp.obdanor.simeji.popupsetting;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PopupSettingViewPager extends ViewPager {

	public PopupSettingViewPager(Context context) {
		super(context);
	}
	
	public PopupSettingViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
