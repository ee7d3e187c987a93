/*
 * Builds a quick settings panel inside a host FrameLayout of the input method and keeps it in sync
 * with stored preferences. attachLayout inflates the panel and calls viewInit. viewInit sizes the
 * rows from the keyboard height, loadQuickSwitch builds the row models from preferences, and
 * loadQuickSwitchContent turns each model into a checkbox row or a two-choice row. The listeners
 * on those rows save preferences, run the item callbacks and post keyboard-change events back to
 * the OpenWnn instance through postEvent. release detaches the panel and clears the singleton, so
 * the next getInstance returns a manager that must be attached again.
 */
package com.talrabex.android.input.simeji.quickswitch;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.newsetting.SettingCloudActivity;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.TextCandidatesViewManager;

public class QuickSwitchManager {

	private static QuickSwitchManager mInstance = null;
	private View mQuickSwitchPanelLayout;
	private LinearLayout mQSContent;
	private Button mLBtn;
	private Button mRBtn;
	private Button mLanBtn;
	/**
	 * Set by attachLayout and cleared at the start of release, even when release returns early.
	 */
	private boolean mAttached;
	FrameLayout mContentLayout;

	OpenWnn mWnn;
	/**
	 * When true, each flick-toggle change also logs an extra count.
	 */
	boolean fromFlickToggleGuide;
	/**
	 * Computed in viewInit before the items are built and copied into each item.
	 */
	private int itemHeight = 0;
	
	private QuickSwitchManager(){
		
	}

	/**
	 * Created lazily; release resets mInstance to null, so a later call yields a new, unattached
	 * manager.
	 */
	public static QuickSwitchManager getInstance(){
		if(mInstance == null){
			mInstance = new QuickSwitchManager();
		}
		return mInstance;
	}

	/**
	 * The button lookups must happen before viewInit, which sets listeners on them.
	 */
	public void attachLayout(FrameLayout contentLayout,OpenWnn wnn) {
		mAttached = true;
		this.mContentLayout = contentLayout;
		this.mWnn = wnn;
		mQuickSwitchPanelLayout = View.inflate(wnn.getApplicationContext(), R.layout.quick_switch_layout, null);
		mQSContent = (LinearLayout) mQuickSwitchPanelLayout.findViewById(R.id.quick_switch_content);
		mLBtn = (Button) mQuickSwitchPanelLayout.findViewById(R.id.quick_switch_lbtn);
		mRBtn = (Button) mQuickSwitchPanelLayout.findViewById(R.id.quick_switch_rbtn);
		viewInit();
	}

	/**
	 * Builds four rows in display order: cloud engine, flick toggle, number keyboard style and
	 * qwerty flick. It reads mWnn, so it only works after attachLayout.
	 */
	private List<QuickSwitchItem> loadQuickSwitch(){
		List<QuickSwitchItem> items = new ArrayList<QuickSwitchItem>();

		QuickSwitchItem item1 = new QuickSwitchItem();
		boolean secret = SimejiPreference.getBooleanPreference(mWnn, "opt_secret_mode", false);
		item1.title = mWnn.getString(R.string.preference_main_cloud);
		item1.summary = mWnn.getString(R.string.quick_switch_menu_cloud_tag);
		item1.flag = SimejiPreference.getBooleanPreference(mWnn, "opt_cloud_engine", false) ? QuickSwitchItem.FLAG_ON : QuickSwitchItem.FLAG_OFF;
		// Secret mode overrides the stored value: a DISABLE row draws a disabled checkbox, saves
		// nothing and shows a toast when clicked.
		if(secret){
			item1.flag = QuickSwitchItem.FLAG_DISABLE;
		}
		item1.key = "opt_cloud_engine";
		item1.height = itemHeight;
		// Only this row has an info callback; tapping the icon opens the cloud settings screen.
		item1.infoClick =new QuickSwitchItem.QuickSwitchItemOnClick() {
			
			@Override
			public void click(int flag) {
				Intent intent = new Intent(mWnn,SettingCloudActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mWnn.startActivity(intent);
			}
		} ;
		item1.itemClick = new QuickSwitchItem.QuickSwitchItemOnClick() {
			
			@Override
			public void click(int flag) {
				// By the time this runs, the checkbox listener has already saved opt_cloud_engine.
				// ON and OFF set the static cloud flag and, when a field is being edited, pass
				// that field's package name, the new state and the word-log state to the engine.
				switch (flag) {
				case QuickSwitchItem.FLAG_ON:
				    UserLog.addCount(380);
					TextCandidatesViewManager.mCloudEngine = true;
					if (mWnn != null && mWnn.getCurrentInputEditorInfo() != null) {
					    BaiduImeEngine.setEnvironment(mWnn.getCurrentInputEditorInfo().packageName,
					            true ,mWnn.mWordLog.isLogOn());
					}
					break;
				case QuickSwitchItem.FLAG_OFF:
				    UserLog.addCount(422);
					TextCandidatesViewManager.mCloudEngine = false;
                    if (mWnn != null && mWnn.getCurrentInputEditorInfo() != null) {
                        BaiduImeEngine.setEnvironment(mWnn.getCurrentInputEditorInfo().packageName,
                                false,mWnn.mWordLog.isLogOn());
                    }
					break;
				case QuickSwitchItem.FLAG_DISABLE:
					Toast.makeText(mWnn, R.string.safe_toast_disable_text, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
			}
		};
		items.add(item1);


		// flick toggle; the checkbox is shown inverted to the stored preference
		QuickSwitchItem item2 = new QuickSwitchItem();
		item2.title = mWnn.getString(R.string.preference_flick_toggle_simultaneous_title);
		item2.summary = mWnn.getString(R.string.preference_flick_toggle_simultaneous_summary);
		item2.flag = SimejiPreference.getBooleanPreference(mWnn, "flick_toggle", true) ? QuickSwitchItem.FLAG_OFF : QuickSwitchItem.FLAG_ON;
		item2.key = "flick_toggle";
		item2.height = itemHeight;
		item2.itemClick = new QuickSwitchItem.QuickSwitchItemOnClick() {
			@Override
			public void click(int flag) {
				// The checkbox listener saves the checked state under flick_toggle first, and this
				// callback then overwrites it with the opposite value. Checking the box (FLAG_ON)
				// therefore stores false, which reads back as checked on the next load.
				switch(flag){
				case QuickSwitchItem.FLAG_ON:
				    if(fromFlickToggleGuide) UserLog.addCount(658);
				    UserLog.addCount(657);
					if(mWnn != null){
						SimejiPreference.save(mWnn, "flick_toggle", false);
					}
					break;
				case QuickSwitchItem.FLAG_OFF:
				    if(fromFlickToggleGuide) UserLog.addCount(658);
                    UserLog.addCount(657);
					if(mWnn != null){
						SimejiPreference.save(mWnn, "flick_toggle", true);
					}
					break;
				default:
					break;
				}
				// The keyboard is rebuilt after every click, whatever the flag.
				postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
			}
		};
		items.add(item2);

		QuickSwitchItem item5 = new QuickSwitchItem();
		item5.title = mWnn.getString(R.string.quick_switch_keyboard);
		item5.type = QuickSwitchItem.TYPE_RADIO;
		// LEFT is chosen only when the stored style equals the flick default id. Any other stored
		// value, including the qwerty id, shows RIGHT.
		item5.flag = SimejiPreference.getPreference(mWnn,"keyboard_num_style",mWnn.getString(R.string.keyboard_simeji_num_flick_default_id)).equals(mWnn.getString(R.string.keyboard_simeji_num_flick_default_id)) ?QuickSwitchItem.FLAG_LEFT:QuickSwitchItem.FLAG_RIGHT;
		item5.leftText = mWnn.getString(R.string.quick_switch_keyboard_left);
		item5.rightText = mWnn.getString(R.string.quick_switch_keyboard_right);
		item5.key = "keyboard_num_style";
		item5.height = itemHeight;
		item5.itemClick = new QuickSwitchItem.QuickSwitchItemOnClick() {
			@Override
			public void click(int flag) {
				// Radio rows are not saved by any generic listener, so this callback writes
				// keyboard_num_style itself.
				switch(flag){
				case QuickSwitchItem.FLAG_LEFT:
				    UserLog.addCount(424);
					if(mWnn != null){
						// 修改存储
						SimejiPreference.save(mWnn, "keyboard_num_style", mWnn.getString(R.string.keyboard_simeji_num_flick_default_id));
					}
					postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
					break;
				case QuickSwitchItem.FLAG_RIGHT:
				    UserLog.addCount(425);
					if(mWnn != null){
						SimejiPreference.save(mWnn, "keyboard_num_style", mWnn.getString(R.string.keyboard_simeji_num_qwerty_default_id));
					}
					postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
					break;
				default:
					break;
				}
			}
		};
		items.add(item5);


		QuickSwitchItem item3 = new QuickSwitchItem();
		item3.title = mWnn.getString(R.string.preference_qwerty_flick_title);
		item3.summary = mWnn.getString(R.string.preference_qwerty_flick__summary);
		item3.flag = SimejiPreference.getBooleanPreference(mWnn, "keyboard_qwerty_flick_status", true) ? QuickSwitchItem.FLAG_ON : QuickSwitchItem.FLAG_OFF;
		item3.key = "keyboard_qwerty_flick_status";
		item3.height = itemHeight;
		item3.itemClick = new QuickSwitchItem.QuickSwitchItemOnClick() {
			@Override
			public void click(int flag) {
			    // Only logs. The checkbox listener has already saved the preference under this
			    // item's key before the keyboard change is posted.
			    switch(flag){
			    case QuickSwitchItem.FLAG_OFF:
			        UserLog.addCount(423);
			        break;
			        case QuickSwitchItem.FLAG_ON:
			        UserLog.addCount(379);
			            break;
			        default:break;
			    }
				postEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
			}
		};
		items.add(item3);

		return items;
	}


	/**
	 * Clears the container and rebuilds every row from the models. Rows of an unknown type produce
	 * no view.
	 */
	private void loadQuickSwitchContent(List<QuickSwitchItem> items){
		mQSContent.removeAllViews();
		int minh = mWnn.getResources().getDimensionPixelSize(R.dimen.quichswitch_minheight);
		for (final QuickSwitchItem item : items) {
			View itemView = null;
			if(item.type == QuickSwitchItem.TYPE_CHECKBOX){
				itemView = View.inflate(mWnn.getApplicationContext(), R.layout.quick_switch_list_item, null);
				CheckBox cb = (CheckBox) itemView.findViewById(R.id.quick_switch_item_checkbox);
				if(item.flag == QuickSwitchItem.FLAG_ON){
					cb.setButtonDrawable(R.drawable.setting_checkbox_button);
					cb.setChecked(true);
				}else if(item.flag == QuickSwitchItem.FLAG_OFF){
					cb.setButtonDrawable(R.drawable.setting_checkbox_button);
					cb.setChecked(false);
				}else if(item.flag == QuickSwitchItem.FLAG_DISABLE){
					cb.setButtonDrawable(R.drawable.quick_switch_disable_checkbox);
				}
			
				cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
						// A disabled row keeps its flag and saves nothing, but its callback still
						// runs with FLAG_DISABLE.
						if(item.flag != QuickSwitchItem.FLAG_DISABLE){
							item.flag = isChecked?QuickSwitchItem.FLAG_ON:QuickSwitchItem.FLAG_OFF;
							if(mWnn != null){
								SimejiPreference.save(mWnn, item.key, isChecked);
							}
						}
						if(item.itemClick != null){
							item.itemClick.click(item.flag);
						}
					}
				});
			}else if(item.type == QuickSwitchItem.TYPE_RADIO){
				itemView = View.inflate(mWnn.getApplicationContext(), R.layout.quick_switch_list_radioitem, null);
				final LinearLayout left = (LinearLayout) itemView.findViewById(R.id.quick_switch_radioitem_left);
				final LinearLayout right = (LinearLayout) itemView.findViewById(R.id.quick_switch_radioitem_right);
				TextView artv = (TextView)itemView.findViewById(R.id.quick_switch_radioitem_ltv);
				artv.setText(item.leftText);
				artv = (TextView)itemView.findViewById(R.id.quick_switch_radioitem_rtv);
				artv.setText(item.rightText);
				final RadioButton leftButton = (RadioButton) itemView.findViewById(R.id.quick_switch_radioitem_left_rb);
				final RadioButton rightButton = (RadioButton) itemView.findViewById(R.id.quick_switch_radioitem_right_rb);
				// For any flag other than LEFT or RIGHT, both buttons keep their state from the
				// layout.
				if(item.flag == QuickSwitchItem.FLAG_LEFT){
					leftButton.setChecked(true);
					rightButton.setChecked(false);
				}else if(item.flag == QuickSwitchItem.FLAG_RIGHT){
					leftButton.setChecked(false);
					rightButton.setChecked(true);
				}
				// Tapping either half sets both buttons explicitly, then passes that side's flag
				// to the callback.
				left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						leftButton.setChecked(true);
						rightButton.setChecked(false);
						if(item.itemClick != null){
							item.itemClick.click(QuickSwitchItem.FLAG_LEFT);
						}
					}
				});

				right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						leftButton.setChecked(false);
						rightButton.setChecked(true);
						if(item.itemClick != null){
							item.itemClick.click(QuickSwitchItem.FLAG_RIGHT);
						}
					}
				});
			}
			
			if(itemView != null){
				// Each row is at least the minimum height. With itemHeight 210 and a minimum of
				// 150 the row is 210; with 100 it becomes 150.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,item.height > minh?item.height:minh);
				itemView.setLayoutParams(lp);
				TextView tv = (TextView) itemView.findViewById(R.id.quick_switch_item_name);
				tv.setText(item.title);
				// A null or empty summary hides the tag view, as on the keyboard-style row.
				if(TextUtils.isEmpty(item.summary)){
					tv = (TextView) itemView.findViewById(R.id.quick_switch_item_tag);
					tv.setVisibility(View.GONE);
				}else{
					tv = (TextView) itemView.findViewById(R.id.quick_switch_item_tag);
					tv.setText(item.summary);
				}
				ImageView iv = (ImageView) itemView.findViewById(R.id.quick_switch_item_info);
				// The info icon appears only for items that have an info callback.
				if(item.infoClick == null){
					iv.setVisibility(View.GONE);
				}else{
					iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(item.infoClick != null){
								item.infoClick.click(QuickSwitchItem.FLAG_NONE);
							}
						}
					});
				}
				mQSContent.addView(itemView);
			}
		}
	}


	private void viewInit() {
		// Without a host layout, an OpenWnn instance and an inflated panel, nothing is built.
		if (mContentLayout == null || mWnn == null || mQuickSwitchPanelLayout == null) {
			return;
		}
		// Clears the host so the panel becomes its only child.
		mContentLayout.removeAllViews();
		int height = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		// Four rows share the keyboard height minus the top margin. For example, 900 with a
		// margin of 60 gives 210 each. This must be computed before loadQuickSwitch, which copies
		// it into every item.
		itemHeight = (height - mContentLayout.getContext().getResources().getDimensionPixelSize(R.dimen.instruction_margin_top))/4;
		List<QuickSwitchItem> items = loadQuickSwitch();
		loadQuickSwitchContent(items);

		// release nulls mWnn but not mContentLayout, so hiding the host here still works. It also
		// covers the case where release returned early without hiding anything.
		mLBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				release();
				mContentLayout.setVisibility(View.GONE);
			}
		});

		// Opens the settings screen through an OpenWnn event instead of starting an activity here.
		mRBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    UserLog.addCount(381);
				if (mWnn != null) {
					mWnn.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.LAUNCH_SETTINGS));
				}

			}
		});
		
		// The panel is added last, full width and as tall as the keyboard, after its rows and
		// listeners are ready.
		mContentLayout.addView(mQuickSwitchPanelLayout, params);
	}
	
	/**
	 * Once release has cleared mWnn, events posted by the row callbacks are dropped.
	 */
	final void postEvent(OpenWnnEvent ev){
		if(mWnn != null){
			mWnn.onEvent(ev);
		}
	}

	/**
	 * On a second call, mWnn is already null, so only mAttached changes. The first call removes
	 * the panel, drops the references, hides the host and clears the singleton.
	 */
	public void release() {	
		mAttached = false;
		if (mContentLayout == null || mQuickSwitchPanelLayout == null || mWnn == null) {
			return;
		}
		mContentLayout.removeAllViews();
		mQuickSwitchPanelLayout = null;
		mWnn = null;
		mContentLayout.setVisibility(View.GONE);
		mInstance = null;
	}

	/**
	 * The value is read when the flick-toggle row is clicked, so it must be set before that click.
	 */
	public void setFromToggleGuide(boolean fromtoggle){
		fromFlickToggleGuide = fromtoggle;
	}

	public boolean isAttached() {
		return mAttached;
	}
}
