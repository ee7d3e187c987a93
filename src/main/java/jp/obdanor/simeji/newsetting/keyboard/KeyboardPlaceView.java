/*
 * Three-row selector for keyboard placement: full, left or right. mType uses the gallery's
 * encoding, where bit value 4 means portrait and the low two bits give the language. getPlace and
 * setPlace read and write through ConfigChangeListener: portrait uses the alignment-mode setting
 * and updatePlace, landscape uses a per-language int key. A click stores the chosen row only if
 * that row is enabled. In landscape, refreshPlaceButton(height) forces full width when the height
 * is 3 or more. init refreshes while mType is still 0, so setType must be followed by a refresh
 * for the correct key to be shown.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class KeyboardPlaceView extends LinearLayout {
	private ConfigChangeListener listener;
	/**
	 * Indexed by PLACE_FULL, PLACE_LEFT and PLACE_RIGHT; in each row, child 0 holds the enabled
	 * state and child 1 is the RadioButton.
	 */
	LinearLayout[] mPlaceButtons;

	public static final int PLACE_FULL = 0;
	public static final int PLACE_LEFT = 1;
	public static final int PLACE_RIGHT = 2;
	private int mPlace;
	private int mType;
	static final int[] PLACE_ID = {
		R.id.setting_keyboard_full,
		R.id.setting_keyboard_left,
		R.id.setting_keyboard_right
	};

	public KeyboardPlaceView(Context context, ConfigChangeListener listener) {
		super(context);
		this.listener = listener;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_keyboard_place, null);
		mPlaceButtons = new LinearLayout[3];
		for (int i = 0; i < PLACE_ID.length; i++) {
			mPlaceButtons[i] = (LinearLayout) v.findViewById(PLACE_ID[i]);
			mPlaceButtons[i].setOnClickListener(mClick);
		}
		refreshPlaceButton();
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void refreshPlaceButton() {
		// -1 means no height is given, so only the stored place is shown.
		refreshPlaceButton(-1);
	}

	public void refreshPlaceButton(int height) {
		mPlace = getPlace();
		setButtons();
		// 仅横屏时根据参数调整按钮状态
		if (height != -1 && (mType & 4) == 0){
			if (height >= 3){
				setButtons(0);
				setLeftRightEnable(false);
			}else{
				String keyboardStyle = (mType & 3) == 1 ? "keyboard_en_style_land_layout"
						: "keyboard_ja_style_land_layout";
				setButtons(listener != null ? listener.getInt(keyboardStyle, 2) : 0);
				setLeftRightEnable(true);
			}
		}
	}

	private void setButtons(int checked){
		for (int i = 0; i < PLACE_ID.length; i++) {
			// Every row is re-enabled here; setLeftRightEnable narrows this afterwards.
			mPlaceButtons[i].getChildAt(0).setEnabled(true);
			if(i == checked){
				((RadioButton)mPlaceButtons[i].getChildAt(1)).setChecked(true);
			}else{
				((RadioButton)mPlaceButtons[i].getChildAt(1)).setChecked(false);
			}
		}
	}

	private void setButtons(){
		setButtons(mPlace);
	}

	private void setLeftRightEnable(boolean enable){
		// The full row is always the opposite of the side rows, so exactly one group is clickable.
		mPlaceButtons[0].getChildAt(0).setEnabled(!enable);
		mPlaceButtons[1].getChildAt(0).setEnabled(enable);
		mPlaceButtons[2].getChildAt(0).setEnabled(enable);
	}

	private OnClickListener mClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cases fall through on purpose. Each one returns only if its own row is disabled;
			// otherwise control reaches default, which checks the clicked row, unchecks the others
			// and stores the index through setPlace.
			switch (v.getId()) {
				case R.id.setting_keyboard_full:
					if (!mPlaceButtons[PLACE_FULL].getChildAt(0).isEnabled()) {
						return;
					}
				case R.id.setting_keyboard_right:
					if (v.getId() == R.id.setting_keyboard_right
							&& !mPlaceButtons[PLACE_RIGHT].getChildAt(0).isEnabled()) {
						return;
					}
				case R.id.setting_keyboard_left:
					if (v.getId() == R.id.setting_keyboard_left
							&& !mPlaceButtons[PLACE_LEFT].getChildAt(0).isEnabled()) {
						return;
					}
				default:
					for (int i = 0; i < PLACE_ID.length; i++) {
						if (v.getId() == PLACE_ID[i] ){
							((RadioButton)mPlaceButtons[i].getChildAt(1)).setChecked(true);
							setPlace(i);
						}else{
							((RadioButton)mPlaceButtons[i].getChildAt(1)).setChecked(false);
						}
					}
			}
		}
	};

	public void setPlace(int place) {
		// Portrait goes through updatePlace. Landscape writes the language's key, and the numbers
		// type (low bits 2) falls back to the Japanese key. Both paths then raise the refresh
		// flag.
		if ((mType & 4) == 4) {
			if (listener != null) {
				listener.updatePlace(place);
			}
		} else {
			String keyboardStyle = "keyboard_ja_style_land_layout";
			if ((mType & 3) == 1) {
				keyboardStyle = "keyboard_en_style_land_layout";
			} else if ((mType & 3) == 0) {
				keyboardStyle = "keyboard_ja_style_land_layout";
			}
			if (listener != null) {
				listener.updateInt(keyboardStyle, place);
			}
		}
		if (listener != null) {
			listener.updateBoolean("key_iskeyboard_refresh", true);
		}
	}

	public int getPlace() {
		int result = 0;
		if ((mType & 4) == 4) {
			if (listener != null) {
				result = listener.getInt("PREFS_KEY_KBD_ALIGN_MODE", 0);
			}
		} else {
			// A landscape numbers type (low bits 2) reads no key and returns 0 (full).
			if ((mType & 3) == 1) {
				if (listener != null) {
					result = listener.getInt("keyboard_en_style_land_layout", 0);
				}
			} else if ((mType & 3) == 0) {
				if (listener != null) {
					result = listener.getInt("keyboard_ja_style_land_layout", 0);
				}
			}
		}
		return result;
	}

	/**
	 * Takes effect only at the next refreshPlaceButton, getPlace or setPlace.
	 */
	public void setType(int type){
		mType = type;
	}


}
