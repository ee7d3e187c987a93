/*
 * Builds the main popup-settings menu: six entries and a close button inflated from one layout,
 * all sharing a single click listener. Only the setting entry acts here: it sends an event to the
 * running input method instance or, when there is none, opens HomeActivity on tab 4. Every click,
 * including that one, is then passed by view id to the OnSubViewClickListener when one is set, so
 * the owner decides what the other entries do.
 */
package jp.obdanor.simeji.popupsetting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;

public class PopupSettingMainView extends LinearLayout {
	
	private static final String TAG = "PopupSettingMainView";
	
	private LinearLayout mBtnSetting;
	
	private LinearLayout mBtnMethod;
	
	private LinearLayout mBtnKeyboard;
	
	private LinearLayout mBtnSize;
	
	private LinearLayout mBtnControl;
	
	private LinearLayout mBtnColor;
	
	private Button mBtnClose;
	
	OnSubViewClickListener mOnSubViewClickListener;
	
	public PopupSettingMainView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View v = mInflater.inflate(R.layout.popupsetting_mainview, null);
		addView(v);
		mBtnSetting = (LinearLayout) v.findViewById(R.id.popupsetting_main_setting);
		mBtnSetting.setOnClickListener(mClick);
		mBtnMethod = (LinearLayout) v.findViewById(R.id.popupsetting_main_method);
		mBtnMethod.setOnClickListener(mClick);
		mBtnKeyboard = (LinearLayout) v.findViewById(R.id.popupsetting_main_keyboard);
		mBtnKeyboard.setOnClickListener(mClick);
		mBtnSize = (LinearLayout) v.findViewById(R.id.popupsetting_main_size);
		mBtnSize.setOnClickListener(mClick);
		mBtnControl = (LinearLayout) v.findViewById(R.id.popupsetting_main_control);
		mBtnControl.setOnClickListener(mClick);
		mBtnColor = (LinearLayout) v.findViewById(R.id.popupsetting_main_color);
		mBtnColor.setOnClickListener(mClick);
		mBtnClose = (Button) v.findViewById(R.id.popupsetting_main_close);
		mBtnClose.setOnClickListener(mClick);
	}
	
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.popupsetting_main_setting:
				OpenWnnSimeji mInstance = OpenWnnSimeji.getInstance();
				if(mInstance != null) {
					// Without a running instance the settings screen is launched directly;
					// FLAG_ACTIVITY_NEW_TASK is needed because getContext() may not be an
					// Activity.
					mInstance.onEvent(new OpenWnnSimejiEvent(-268435384));
				} else {
					Intent intent = new Intent();
					intent.setClass(getContext(), HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("arg_tab", 4);
					getContext().startActivity(intent);
				}
				break;
			default:
				break;
			}
			// This forwarding runs after the switch for every id, so the owner also hears about
			// the setting entry and the close button.
			if(mOnSubViewClickListener != null) {
				mOnSubViewClickListener.onSubViewClickListener(v.getId());
			}
		}
		
	};
	
	public void setOnSubViewClickListener(OnSubViewClickListener onSubViewClickListener) {
		this.mOnSubViewClickListener = onSubViewClickListener;
	}
}
