/*
 * Lists the user's fixed phrases and opens an add-or-edit dialog for them, keeping the list in
 * step with a FixedPhraseManager. onResume reloads the phrases from file, registers this activity
 * as the change callback and hands the list to the adapter. onPause saves to file and unregisters,
 * so onDataChanged refreshes the view only while the screen is in front. onDestroy releases the
 * manager and clears the field, and onResume fetches a new one if it finds the field null.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.newsetting.SettingTopView;

public class SettingFixedPhraseActivity extends Activity implements View.OnClickListener, FixedPhraseManager.Callback {
	/**
	 * Boolean intent extra that is passed on to the manager through setFromPage; when absent it
	 * counts as false.
	 */
	public static final String EXTRA_FROM_PAGE = "extra_from_page";

	private ListView mSlideListView;
	private DictionaryAdapter mAdapter;
	private FixedPhraseManager mFixedPhraseManager;
	
	protected SettingTopView mTop;
	
	private List<String> mData;
	
	private boolean mFromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		mFromPage = i.getBooleanExtra(EXTRA_FROM_PAGE, false);
		mFixedPhraseManager = FixedPhraseManager.getInstance(this);
		mFixedPhraseManager.setFromPage(mFromPage);
		
		setContentView(R.layout.setting_dictionary_fixed_phrase);

		initListView();
		findViewById(R.id.fixed_phrase_dict_add).setOnClickListener(this);
		
		initTop(R.string.dictionary_fixed_phrase_title,R.drawable.compane_icon_quote);

	}

	/**
	 * A zero or negative resource id skips setting the title or icon, and a missing header or back
	 * view leaves that part unset. The back view only finishes the activity.
	 */
	protected void initTop(int resTitle, int resIcon) {
		mTop = (SettingTopView) findViewById(R.id.top);
		if (mTop != null) {
			if (resTitle > 0) {
				mTop.setTitle(resTitle);
			}
			if (resIcon > 0) {
				mTop.setIcon(resIcon);
			}
		}
		if (mTop != null) {
			View v = mTop.findViewById(R.id.setting_title_back);
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
			}
		}
	}
	
	private void initListView() {
		mSlideListView = (ListView) findViewById(R.id.fixed_phrase_grid_view);
		View emptyView = findViewById(R.id.fixed_phrase_empty_view);
		// The empty view shows in place of the list whenever the adapter has no phrases.
		mSlideListView.setEmptyView(emptyView);

		mAdapter = new DictionaryAdapter(this, mWordClickListener);
		mSlideListView.setAdapter(mAdapter);
	}
	
	/**
	 * 在ListView中点击一个项目，弹出修改快捷短语对话框
	 */
	private View.OnClickListener mWordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views tagged with an Integer open the dialog, with that tag as the phrase
			// position; any other click does nothing.
			Object o = v.getTag();
			if(o instanceof Integer) {
				openFixedPhraseAddDialog((Integer)o);
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		if (mFixedPhraseManager == null) {
			mFixedPhraseManager = FixedPhraseManager.getInstance(this);
		}
		// Reloading before registering and reading the list means the adapter gets what is on file
		// now.
		mFixedPhraseManager.loadDataFromFile();
		mFixedPhraseManager.setOnDataChangeListener(this);
		
		mData = mFixedPhraseManager.getUserDictionary();
		mAdapter.swapData(mData);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (mFixedPhraseManager != null) {
			// Saving here writes out changes made through the dialog before the screen leaves the
			// front.
			mFixedPhraseManager.saveDataToFile();
			mFixedPhraseManager.setOnDataChangeListener(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mFixedPhraseManager != null) {
			mFixedPhraseManager.release();
			mFixedPhraseManager = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fixed_phrase_dict_add:
			// -1: add a new phrase rather than edit an existing one
			openFixedPhraseAddDialog(-1);
			break;

		default:
			break;
		}
	}

	final void openFixedPhraseAddDialog(int position) {
		// The dialog edits through the same manager, whose callback then refreshes the list via
		// onDataChanged.
		DialogAddFixedPhrase dialog = new DialogAddFixedPhrase(this,mFixedPhraseManager, position);
		dialog.show();
	}

	@Override
	public void onDataChanged() {
		// Skipped when the manager has already been released and cleared.
		if (mFixedPhraseManager != null) {
			mData = mFixedPhraseManager.getUserDictionary();
			mAdapter.swapData(mData);
		}
	}
}
