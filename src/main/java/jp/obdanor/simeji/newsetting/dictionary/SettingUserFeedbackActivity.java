/*
 * Shows a menu of five feedback topics and opens SettingUserFeedbackPageActivity for the one
 * tapped. Each topic row sends its page name, item_1 to item_5, under the "Activity_page" extra
 * and waits for a result under FEEDBACK_PAGE_ACTIVITY_REQUEST. When that page returns RESULT_OK,
 * this menu finishes too, so both screens close together. Any other result leaves the menu open.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class SettingUserFeedbackActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult to pick out
	 * the feedback page's result.
	 */
	public static final int FEEDBACK_PAGE_ACTIVITY_REQUEST = 65001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_feedback);
		// The back icon and its text both close the menu.
		findViewById(R.id.setting_title_back).setOnClickListener(this);
		findViewById(R.id.setting_title_back_text).setOnClickListener(this);
		findViewById(R.id.relative_item_1).setOnClickListener(this);
		findViewById(R.id.relative_item_2).setOnClickListener(this);
		findViewById(R.id.relative_item_3).setOnClickListener(this);
		findViewById(R.id.relative_item_4).setOnClickListener(this);
		findViewById(R.id.relative_item_5).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results under other request codes, and results other than RESULT_OK, are ignored.
		switch(requestCode) {
		case FEEDBACK_PAGE_ACTIVITY_REQUEST:
			switch(resultCode) {
			case RESULT_OK:
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.setting_title_back:
		case R.id.setting_title_back_text:
			finish();
			break;
		case R.id.relative_item_1:
		case R.id.relative_item_2:
		case R.id.relative_item_3:
		case R.id.relative_item_4:
		case R.id.relative_item_5:
			Intent intent = new Intent(this, SettingUserFeedbackPageActivity.class);
			// Starts as item_1. The inner switch overwrites it for each of the five row ids, so
			// its default branch never changes it.
			String page = "item_1";
			switch(v.getId()) {
			case R.id.relative_item_1:
			case R.id.relative_item_2:
			case R.id.relative_item_3:
			case R.id.relative_item_4:
			case R.id.relative_item_5:
				switch(v.getId()) {
				case R.id.relative_item_1:
					page = "item_1";
					break;
				case R.id.relative_item_2:
					page = "item_2";
					break;
				case R.id.relative_item_3:
					page = "item_3";
					break;
				case R.id.relative_item_4:
					page = "item_4";
					break;
				case R.id.relative_item_5:
					page = "item_5";
					break;
				default:
					break;
				}
				intent.putExtra("Activity_page", page);
				// Started for a result so that onActivityResult can close this menu once the page
				// reports RESULT_OK.
				startActivityForResult(intent, FEEDBACK_PAGE_ACTIVITY_REQUEST);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
