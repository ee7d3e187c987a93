/*
 * Offers a quick-setting item whose popup lets the user pick the key-top font color from a grid of
 * swatch buttons. The item lazily builds one PopupSettingColorView and reuses it. The view loads
 * the saved color from shared preferences and marks the matching swatch as selected. Tapping a
 * different swatch logs a usage count, stores the new color and moves the highlight. It then has
 * the connected OpenWnn engine change keyboard and closes the current provider.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.OpenWnnJAJP;

/**
 * 设置keytop字体颜色项目
 */
public class KeyTopColorSettingItem extends QuickSettingItem implements View.OnClickListener{
	private PopupSettingColorView mColorView;
	
	public KeyTopColorSettingItem() {
		super(R.drawable.con_setting_color, R.string.provider_setting_item_title_key_top_font_color, true);
		setOnClickListener(this);
	}

	@Override
	public View getView(ViewGroup parent) {
		// Built on the first call and kept, so later calls return the same view inflated against
		// the first parent.
		if(mColorView == null) {
			mColorView = new PopupSettingColorView(parent.getContext(), parent);
		}

		return mColorView;
	}
	
	@Override
	public void onClick(View view) {
		// Tapping the item itself only records two usage counts; the popup content comes from
		// getView.
		UserLog.addCount(896);
		UserLog.addCount(319);
	}

	/**
	 * Does nothing without a connected OpenWnn. Otherwise it sends a CHANGE_KEYBOARD event and, if
	 * the engine is in symbol mode, a CHANGE_MODE event back to the default engine mode.
	 */
	public void onColorViewSelected(int colorId) {
		
		OpenWnn OpenWnn = PlusManager.getInstance().getPlusConnector().getOpenWnn();
		
    	if (OpenWnn != null){
    		if(null != OpenWnn){
    			OpenWnn.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
    		}

    		if (OpenWnn.isSymbolMode()) {
    			OpenWnn.onEvent(new OpenWnnEvent(OpenWnnEvent.CHANGE_MODE, OpenWnnJAJP.ENGINE_MODE_DEFAULT));
    		}
    		
    	}
	}
	
	@Override
	public void updateTheme(Context context) {
		super.updateTheme(context);
		// The popup may not exist yet if getView was never called; it applies the theme itself in
		// init.
		if (mColorView != null) {
			mColorView.updateTheme(context);
		}
	}


	/**
     * 键盘字色选择弹出视图.
     *
     */
    public class PopupSettingColorView extends FrameLayout {
    	public PopupSettingColorView(Context context, ViewGroup parent) {
    		super(context);
    		init(context, parent);
    	}
    	
    	/** 键盘字色选择 */
    	private static final String SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR = "SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR";
    	/** 键盘字色选择preference标识 */
    	private static final String KEYBOARD_PREVIEW_KEYTOP_COLOR = "keyboard_preview_keytop_color";
    	
    	/**
    	 * Holds a color value, not a resource id, and is compared with each button's tag, which
    	 * holds the resolved color.
    	 */
    	int mSelectedColor = Color.WHITE;
    	SharedPreferences mPref;
    	private View[] mKeytopColorButtons;
    	private final OnClickListener mClickChangeKeytopColor = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The switch only picks a usage counter by view id; brown, dark blue and light red
				// log nothing.
				final int colorId = (Integer)view.getTag();
				switch (view.getId()) {
				case R.id.setting_keytop_color_white:
					UserLog.addCount(263);
					break;
				case R.id.setting_keytop_color_gray:
					UserLog.addCount(264);
					break;
				case R.id.setting_keytop_color_black:
					UserLog.addCount(265);
					break;
				case R.id.setting_keytop_color_red:
					UserLog.addCount(322);
					break;
				case R.id.setting_keytop_color_orange:
					UserLog.addCount(323);
					break;
				case R.id.setting_keytop_color_blue:
					UserLog.addCount(324);
					break;
				default:
					break;
				}

                // Re-tapping the active color changes nothing and leaves the popup open.
                if (mSelectedColor == colorId) {
                    return;
                }

                if (mPref != null) {
                    mSelectedColor = colorId;
                    SharedPreferences.Editor edit = mPref.edit();
                    edit.putInt(KEYBOARD_PREVIEW_KEYTOP_COLOR, mSelectedColor);
                    // commit writes synchronously, so the new color is stored before the keyboard
                    // is told to change.
                    edit.commit();

                    resetKeytopColorButtons();
                    view.setSelected(true);

                    onColorViewSelected(view.getId());
                    PlusManager.getInstance().closeCurrentProvider();
                }
			}
		};
		private void init(Context context, ViewGroup parent) {
			View layout = LayoutInflater.from(context).inflate(R.layout.provider_setting_key_top_color__quick_content, parent, false);
			addView(layout);

			Resources res = getResources();
			// Same order as colorImageId below, so index i pairs a color with its swatch view; for
			// example, index 2 ties keytop_color_black to setting_keytop_color_black.
			final int[] colorId = {res.getColor(R.color.keytop_color_white), 
								   res.getColor(R.color.keytop_color_gray),
								   res.getColor(R.color.keytop_color_black),
								   res.getColor(R.color.keytop_color_brown),
								   res.getColor(R.color.keytop_color_dark_blue),
								   res.getColor(R.color.keytop_color_light_red),
								   res.getColor(R.color.keytop_color_red),
								   res.getColor(R.color.keytop_color_blue),
								   res.getColor(R.color.keytop_color_orange)
								   };
			final int[] colorImageId = {R.id.setting_keytop_color_white, 
										R.id.setting_keytop_color_gray,
										R.id.setting_keytop_color_black,
										R.id.setting_keytop_color_brown,
										R.id.setting_keytop_color_dark_blue,
										R.id.setting_keytop_color_light_red,
										R.id.setting_keytop_color_red,
										R.id.setting_keytop_color_blue,
										R.id.setting_keytop_color_orange,
								   		};
			
			// MODE_MULTI_PROCESS makes the platform reload the file when another process has
			// changed it; white is used when no color was saved.
			mPref = context.getApplicationContext().getSharedPreferences(SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR, Context.MODE_MULTI_PROCESS);
			mSelectedColor = mPref.getInt(KEYBOARD_PREVIEW_KEYTOP_COLOR, Color.WHITE);
			final int len = colorId.length;
			mKeytopColorButtons = new View[len];
			for (int i = 0; i < mKeytopColorButtons.length; i++) {
				initButton(layout, colorImageId[i], colorId, i);
			}
			updateTheme(context);
		}
		
		
		public void updateTheme(Context context) {
			this.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getQuickSettingBackgroundColor(context));
		}
    	
    	private void initButton(View view, int id, int[] colorId, int index) {
			View button = view.findViewById(id);
			button.setOnClickListener(mClickChangeKeytopColor);
			button.setTag(colorId[index]);
			mKeytopColorButtons[index] = button;
			// A swatch starts selected only when its color equals the saved one, so a saved color
			// that matches no swatch leaves none selected.
			if (colorId[index] == mSelectedColor) {
	    		mKeytopColorButtons[index].setSelected(true);
	    	}
		}

		final void resetKeytopColorButtons() {
			for (View view : mKeytopColorButtons) {
				view.setSelected(false);
			}
		}

    }
}
