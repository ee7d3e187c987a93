/*
 * Offers a quick-setting item for choosing the Japanese and the number/English keyboard layouts,
 * each as a 9-key or a QWERTY option. KeyboardSettingManager inflates the panel once and fixes the
 * preference keys by the orientation at that first build. On every getView it reads the saved
 * style ids back into one KEYBOARD_TYPE per language and tints the matching icon with the theme's
 * selected color. A tap saves the chosen style id through SimejiPreference, updates the type,
 * re-tints the icons and tells the connected OpenWnn engine to change keyboard. A separate button
 * opens the full keyboard settings activity.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.keyboard.SettingKeyboardActivity;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.OpenWnnJAJP;

/**
 * 设置键盘项目
 */
public class KeyboardSettingItem extends QuickSettingItem {
	/**
	 * Created on the first getView and kept, so its cached views and state survive between
	 * showings.
	 */
	KeyboardSettingManager manager;
	
	public KeyboardSettingItem() {
		super(R.drawable.con_setting_keyboard, R.string.provider_setting_item_title_keyboard_layout, true);
	}

	@Override
	public View getView(ViewGroup parent) {
		if(manager == null) {
			manager = new KeyboardSettingManager();
		}
		// Both usage counts are recorded on every getView call, not only on the first build.
		UserLog.addCount(316);
		UserLog.addCount(884);
		return manager.getView(parent);
	}

	@Override
	public void updateTheme(Context context) {
		super.updateTheme(context);
		if(manager != null) {
			manager.updateTheme(context);
		}
	}
	
	/**
	 * 键盘布局管理
	 */
	class KeyboardSettingManager implements View.OnClickListener{
		//日语键盘
		/** 日语键盘九宫格 */
		private View ja9Key;
		/** 日语键盘qwerty */
		private View jaQwertyKey;
		/** 英语键盘九宫格 */
		private View num9Key;
		/** 英语键盘qwerty */
		private View numQwertyKey;

		/** 日语键盘九宫格提示标识 */
		private ImageView ja9KeyIcon;
		/** 日语键盘qwerty提示标识 */
		private ImageView jaQwertyKeyIcon;
		/** 英语键盘九宫格提示标识 */
		private ImageView num9KeyIcon;
		/** 英语键盘qwerty提示标识 */
		private ImageView numQwertyKeyIcon;
		
		/**日语键盘九宫格 标签*/
		private TextView ja9KeyLabel;
		/**日语键盘qwerty 标签*/
		private TextView jaQwertyKeyLabel;
		/**数字及英语键盘九宫格 标签*/
		private TextView num9KeyLabel;
		/**数字及英语键盘qwerty 标签*/
		private TextView numQwertyKeyLabel;

		private TextView titleJa;
		private TextView titleNum;

		private View rootView;
		private View moreButton;

		private View dividerLine;

		/**
		 * Preference keys for the stored style ids; landscape uses the _land keys, so each
		 * orientation keeps its own choice.
		 */
		private String mJaStyle;
		private String mEnStyle;
		
		/**
		 * Loaded once from resources; array positions decide the KEYBOARD_TYPE in initJa and
		 * initEn and which id a tap saves.
		 */
		private String[] mKeyboardJaStyleId;
		
		private String[] mKeyboardEnStyleId;
		
		/**
		 * Set from preferences or by a tap; it decides which icon refreshJaKeyboard and
		 * refreshEnKeyboard highlight.
		 */
		private KEYBOARD_TYPE mJaKeyboard;
		private KEYBOARD_TYPE mEnKeyboard;
		
		public View getView(ViewGroup parent) {
			final Context context = parent.getContext();
			// Views and preference keys are set up only here, so the keys keep the orientation of
			// the first call for as long as rootView is cached.
			if(rootView == null) {
				if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					mJaStyle = "keyboard_ja_style";
					mEnStyle = "keyboard_en_style";
				} else {
					mJaStyle = "keyboard_ja_style_land";
					mEnStyle = "keyboard_en_style_land";
				}
				rootView = LayoutInflater.from(context).inflate(R.layout.provider_setting_keyboard_setting, parent, false);
				//查看更多
				moreButton = rootView.findViewById(R.id.more);
				moreButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext().getApplicationContext(), SettingKeyboardActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not
						// an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						v.getContext().startActivity(intent);
						UserLog.addCount(885);
					}
				});

				//分隔线
				dividerLine = rootView.findViewById(R.id.divider_line);
				//日语键盘九宫格
				ja9Key = rootView.findViewById(R.id.ja_9_key);
				ja9Key.setOnClickListener(this);
				//日语键盘qwerty
				jaQwertyKey = rootView.findViewById(R.id.ja_qwerty_key);
				jaQwertyKey.setOnClickListener(this);
				//英语键盘九宫格
				num9Key = rootView.findViewById(R.id.num_9_key);
				num9Key.setOnClickListener(this);
				//英语键盘qwerty
				numQwertyKey = rootView.findViewById(R.id.num_qwert_key);
				numQwertyKey.setOnClickListener(this);

				//日语键盘九宫格提示标识
				ja9KeyIcon = (ImageView) rootView.findViewById(R.id.icon_ja_9_key);
				//日语键盘qwerty提示标识
				jaQwertyKeyIcon = (ImageView) rootView.findViewById(R.id.icon_ja_qwerty_key);
				//英语键盘九宫格提示标识
				num9KeyIcon = (ImageView) rootView.findViewById(R.id.icon_num_9_key);
				//英语键盘qwerty提示标识
				numQwertyKeyIcon = (ImageView) rootView.findViewById(R.id.icon_num_qwert_key);

				titleJa = (TextView) rootView.findViewById(R.id.title_ja);
				titleNum = (TextView) rootView.findViewById(R.id.title_num);
				//日语键盘九宫格标签
				ja9KeyLabel = (TextView) rootView.findViewById(R.id.label_ja_9_key);
				//日语键盘qwerty标签
				jaQwertyKeyLabel = (TextView) rootView.findViewById(R.id.label_ja_qwerty_key);
				//数字及英语键盘九宫格标签
				num9KeyLabel = (TextView) rootView.findViewById(R.id.label_num_9_key);
				//数字及英语键盘qwerty 标签
				numQwertyKeyLabel = (TextView) rootView.findViewById(R.id.label_num_qwerty_key);

				// The theme is applied here only on the first build; later theme changes arrive
				// through the item's updateTheme.
				updateTheme(context);
			}
			
			// These run on every call, so choices saved since the last showing are reflected in
			// the highlighted icons.
			initJa(context);
			initEn(context);

			return rootView;
		}

		
		public void updateTheme(Context context) {
			if (rootView != null) {
				dividerLine.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getQuickSettingKeyboardDividerColor(context));
				rootView.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getQuickSettingBackgroundColor(context));
				
				// This tints all four icons with the unselected color. The refresh calls below
				// then reapply the selected tint.
				int iconColor = ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(context);
				ja9KeyIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
				jaQwertyKeyIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
				num9KeyIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
				numQwertyKeyIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
				refreshJaKeyboard();
				refreshEnKeyboard();
				
				ja9KeyIcon.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getQuickSettingItemBackgroundDrawable(context));
				jaQwertyKeyIcon.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getQuickSettingItemBackgroundDrawable(context));
				num9KeyIcon.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getQuickSettingItemBackgroundDrawable(context));
				numQwertyKeyIcon.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getQuickSettingItemBackgroundDrawable(context));
				
				titleJa.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(context));
				titleNum.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(context));
				//标签
				ja9KeyLabel.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(context));
				jaQwertyKeyLabel.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(context));
				num9KeyLabel.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(context));
				numQwertyKeyLabel.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(context));
			}
		}

		/**
		 * Does nothing without a connected OpenWnn. Otherwise it sends CHANGE_KEYBOARD and, in
		 * symbol mode, also a CHANGE_MODE event back to the default engine mode.
		 */
		public void onKeyboardLayoutSelected() {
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
		public void onClick(View v) {
			// Each case saves the style id at the position that initJa or initEn maps back to the
			// same type; for example, ja_qwerty_key saves mKeyboardJaStyleId[3], which initJa
			// reads as QWERT. The style arrays are loaded in getView before any of these views can
			// be tapped.
			switch(v.getId()) {
			case R.id.ja_9_key:
				//设置flick_simple_keytop flag为true
				SimejiPreference.save(v.getContext(), "flick_simple_keytop", true);
				SimejiPreference.save(v.getContext(), mJaStyle, mKeyboardJaStyleId[0]);
				mJaKeyboard =KEYBOARD_TYPE.FLICK_SIMPLE;
				refreshJaKeyboard();
				onKeyboardLayoutSelected();
				break;
			case R.id.ja_qwerty_key:
				SimejiPreference.save(v.getContext(), mJaStyle, mKeyboardJaStyleId[3]);
				mJaKeyboard = KEYBOARD_TYPE.QWERT;
				refreshJaKeyboard();
				onKeyboardLayoutSelected();
				break;
			case R.id.num_9_key:
				// The English 9-key saves index 1, which reads back as TOGGLE; the flag only
				// matters for index 0.
				SimejiPreference.save(v.getContext(), "flick_simple_keytop_en", true);
				SimejiPreference.save(v.getContext(), mEnStyle, mKeyboardEnStyleId[1]);
				mEnKeyboard = KEYBOARD_TYPE.TOGGLE;
				refreshEnKeyboard();
				onKeyboardLayoutSelected();
				break;
			case R.id.num_qwert_key:
				SimejiPreference.save(v.getContext(), mEnStyle, mKeyboardEnStyleId[2]);
				mEnKeyboard = KEYBOARD_TYPE.QWERT;
				refreshEnKeyboard();
				onKeyboardLayoutSelected();
				break;
			default:
				break;
			}
		}
		
		private void initJa(Context context) {
			final Resources res = context.getResources();
			if (mKeyboardJaStyleId == null) {
				mKeyboardJaStyleId = res.getStringArray(R.array.keyboard_ja_style_id);
			}

			// Unlike mJaStyle, the default id follows the orientation at each call.
			final String defaultStyleId;
			if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				defaultStyleId = res.getString(R.string.keyboard_simeji_ja_default_id_land);
			} else {
				defaultStyleId = res.getString(R.string.keyboard_simeji_ja_default_id);
			}
			final String styleId = SimejiPreference.getPreference(context, mJaStyle, defaultStyleId);
			boolean isFlickSimpleKeytop = SimejiPreference.getBooleanPreference(context, "flick_simple_keytop", true);

			// Index 0 splits on the flag, which reads as true when unset. Index 1 has no case, so
			// it becomes OTHERS like any unknown id, and then no Japanese icon is highlighted.
			if (styleId.equals(mKeyboardJaStyleId[0])) {
				if (isFlickSimpleKeytop) {
					mJaKeyboard = KEYBOARD_TYPE.FLICK_SIMPLE;
				} else {
					mJaKeyboard = KEYBOARD_TYPE.FLICK_BEGINE;
				}
			} else if(styleId.equals(mKeyboardJaStyleId[2])) {
				mJaKeyboard = KEYBOARD_TYPE.TOGGLE;
			} else if (styleId.equals(mKeyboardJaStyleId[3])) {
				mJaKeyboard = KEYBOARD_TYPE.QWERT;
			} else {
				mJaKeyboard = KEYBOARD_TYPE.OTHERS;
			}

			refreshJaKeyboard();
		}
		
		/**
		 * Resets both Japanese icons to the default tint. It then highlights the 9-key icon only
		 * for FLICK_SIMPLE and the QWERTY icon only for QWERT; FLICK_BEGINE, TOGGLE and OTHERS
		 * leave both unselected.
		 */
		private void refreshJaKeyboard() {
			if (rootView != null) {
				int defColor = ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(rootView.getContext());
				int selColor = ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(rootView.getContext());
				
				ja9KeyIcon.setSelected(false);
				ja9KeyIcon.setColorFilter(defColor, PorterDuff.Mode.SRC_ATOP);
				jaQwertyKeyIcon.setSelected(false);
				jaQwertyKeyIcon.setColorFilter(defColor, PorterDuff.Mode.SRC_ATOP);

				if (mJaKeyboard == KEYBOARD_TYPE.FLICK_SIMPLE) {
					ja9KeyIcon.setSelected(true);
					ja9KeyIcon.setColorFilter(selColor, PorterDuff.Mode.SRC_ATOP);
				} else if (mJaKeyboard == KEYBOARD_TYPE.QWERT) {
					jaQwertyKeyIcon.setSelected(true);
					jaQwertyKeyIcon.setColorFilter(selColor, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
		
		private void initEn(Context context) {
			final Resources res = context.getResources();
			if(mKeyboardEnStyleId == null) {
				mKeyboardEnStyleId = res.getStringArray(R.array.keyboard_en_style_id);
			}

			// The English default id is the same in both orientations, unlike the Japanese one.
			final String defaultStyleId = res.getString(R.string.keyboard_simeji_en_default_id);
			final String styleId = SimejiPreference.getPreference(context, mEnStyle, defaultStyleId);
			boolean isFlickSimpleKeytop = SimejiPreference.getBooleanPreference(context, "flick_simple_keytop_en", true);

			// Example: a stored id equal to mKeyboardEnStyleId[1] yields TOGGLE, so
			// refreshEnKeyboard highlights the 9-key icon. Index 0 yields a flick type, which
			// highlights neither icon.
			if (styleId.equals(mKeyboardEnStyleId[0])) {
				if (isFlickSimpleKeytop) {
					mEnKeyboard = KEYBOARD_TYPE.FLICK_SIMPLE;
				} else {
					mEnKeyboard = KEYBOARD_TYPE.FLICK_BEGINE;
				}
			} else if(styleId.equals(mKeyboardEnStyleId[1])) {
				mEnKeyboard = KEYBOARD_TYPE.TOGGLE;
			} else if (styleId.equals(mKeyboardEnStyleId[2])) {
				mEnKeyboard = KEYBOARD_TYPE.QWERT;
			} else {
				mEnKeyboard = KEYBOARD_TYPE.OTHERS;
			}
			
			refreshEnKeyboard();
		}
		
		/**
		 * Needs rootView and the icons to exist; every caller runs after getView has built them.
		 */
		private void refreshEnKeyboard() {
			int defColor = ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(rootView.getContext());
			int selColor = ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(rootView.getContext());
			
			num9KeyIcon.setSelected(false);
			num9KeyIcon.setColorFilter(defColor, PorterDuff.Mode.SRC_ATOP);
			numQwertyKeyIcon.setSelected(false);
			numQwertyKeyIcon.setColorFilter(defColor, PorterDuff.Mode.SRC_ATOP);

			if (mEnKeyboard == KEYBOARD_TYPE.TOGGLE) {
				num9KeyIcon.setSelected(true);
				num9KeyIcon.setColorFilter(selColor, PorterDuff.Mode.SRC_ATOP);
			} else if (mEnKeyboard == KEYBOARD_TYPE.QWERT) {
				numQwertyKeyIcon.setSelected(true);
				numQwertyKeyIcon.setColorFilter(selColor, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}
	
	/**
	 * Layout kind derived from a stored style id. A tap here never sets FLICK_BEGINE, which is
	 * only read back from preferences, and OTHERS covers any id that no case matches.
	 */
	public enum KEYBOARD_TYPE {
		FLICK_BEGINE,
		FLICK_SIMPLE,
		TOGGLE,
		QWERT,
		OTHERS,
	}
}
