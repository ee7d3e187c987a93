/*
 * Seek bar for the keyboard height factor, shown as a percent. Bar position is percent minus 80,
 * so the range is 80–115 in portrait (max 35) and 80–110 in landscape (max 30). refreshHeight
 * loads the stored factor for the orientation in mType. The change listener turns the bar position
 * back into a factor and stores it under that orientation's key. It also resets a portrait
 * alignment to full, sets the first-align flag and calls OnHeightChange. init calls refreshHeight
 * before setType can run, so the bar starts with the landscape maximum.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.math.BigDecimal;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;

public class KeyboardSizeView extends LinearLayout {
	private SeekBar mSizeBar;
	TextView mSize;

	ConfigChangeListener listener;
	
	/**
	 * Called after every progress change, whether or not it came from the user.
	 */
	OnHeightChange mOnHeightChange;
	
	int mType;

	public KeyboardSizeView(Context context, ConfigChangeListener listener) {
		super(context);
		this.listener = listener;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_keyboard_size, null);
		mSizeBar = (SeekBar) v.findViewById(R.id.setting_keyboard_size_bar);
		mSize = (TextView) v.findViewById(R.id.setting_keyboard_size_text);
		refreshHeight();
		mSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				UserLog.addCount(392);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Context context = getContext();
				// Offset back to a percent: progress 20 gives 100, which gives a factor of 1.0.
				progress = progress + 80;
				float height = getHeightSize(context, progress);
				KbdSizeAdjustUtils.getInstance(context);
				// Only a user drag in portrait counts; the setProgress call in refreshHeight
				// stores nothing for portrait.
				boolean isPort = fromUser && (mType & 4) == 4;
				int old_align_mode = 0;
				if(listener != null) {
					old_align_mode = listener.getInt("PREFS_KEY_KBD_ALIGN_MODE", 0);
				}
				// 竖屏调整高度时重置为全宽布局
				if (old_align_mode != 0 && isPort && listener != null) {
					listener.updatePlace(0);
					Toast.makeText(context, R.string.keyboard_adjust_reset_toast,
							Toast.LENGTH_SHORT).show();
				}
				if (isPort) {
					if (listener != null) {
						listener.updateFloat("PREFS_KEY_KBD_HEIGHT_FACTOR_PORT", height);
					}
				} else if((mType & 4) == 0) {
					if (fromUser) {
						if (listener != null) {
							listener.updateFloat("PREFS_KEY_KBD_HEIGHT_FACTOR_LAND", height);
						}
					}
				}
				// Writes back the same position and shows the percent beside the bar.
				seekBar.setProgress(progress - 80);
				mSize.setText(String.valueOf(progress));

				if (listener != null) {
					listener.updateBoolean("PREFS_KEY_IS_FIRST_ALIGN_MODE_START", true);
				}

				if(mOnHeightChange != null){
					mOnHeightChange.onHeightChange();
				}
			}
		});
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	
	public void refreshHeight(){
		float factor = 1;
		if((mType & 4) == 4) {
			// Max 35 gives a top value of 80 + 35 = 115 percent.
			mSizeBar.setMax(50 - 15);
			if(listener != null) {
				factor = listener.getFloat("PREFS_KEY_KBD_HEIGHT_FACTOR_PORT", 1.0F);
			}
		} else {
			mSizeBar.setMax(45 - 15);
			if (listener != null) {
				factor = listener.getFloat("PREFS_KEY_KBD_HEIGHT_FACTOR_LAND", 1.0F);
			}
		}
		BigDecimal bigDecimal = new BigDecimal(factor);
		// The float is rounded to two decimals before scaling: a stored 1.1 gives 110, so the bar
		// is set to 30. A factor below 0.80 gives a negative position, which SeekBar clamps to 0
		// while the text still shows the real percent.
		int consult = (int) (bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
		mSizeBar.setProgress(consult - 80);
		mSize.setText(String.valueOf(consult));
	}
	
	/**
	 * Percent to factor as float division: 95 gives 0.95.
	 */
	final float getHeightSize(Context context, float progress){
		float factor = progress / 100;
		return factor;
	}

	public void setType(int type){
		mType = type;
	}
	
	public void setOnHeightChange(OnHeightChange onHeightChange){
		mOnHeightChange = onHeightChange;
	}

	public interface OnHeightChange {
		public void onHeightChange();
	}


}
