/*
 * Activity that walks the user through making a custom stamp image, tagging it, saving it into the
 * stamp directory and optionally uploading it. mStep drives which page onResume builds: the picker
 * and then the cropper (through onActivityResult) write a "tmp" file, after which the save page is
 * shown; a launch with a path extra goes straight to the upload page. Both pages share one tag
 * editor: default tags are fetched on a worker thread at creation, and custom tags are typed into
 * an EditText kept as the last child of a FlowLayout. Saving renames "tmp" to a random PNG name
 * and records it in StampDataManager. Uploading first posts the session id for a token, then posts
 * the file and tags on a background thread, and mUploadStamp finishes the activity on success.
 */
package jp.obdanor.simeji.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.UploadToken;
import com.baidu.passport.net.NetService;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.common.data.impl.fetchers.InputStream2StringConverter;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONObjectConverter;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.obdanor.simeji.data.impl.fetchers.HttpGetFetcher;
import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher.FileEntry;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;
import jp.obdanor.simeji.imagepicker.ImagePickerActivity;
import jp.obdanor.simeji.media.gallery.SimejiGalleryActivity;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.skin.SimejiWebViewActivity;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.IntentUtils;
import jp.obdanor.simeji.util.IntentUtils.IntentCallback;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.WorkerThreadPool;
import jp.obdanor.simeji.widget.FlowLayout;
import jp.obdanor.simeji.widget.FlowLayout.LayoutParams;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the save and upload buttons and every tag view, and
 * IntentCallback so IntentUtils.buildCropIntent can hand back the crop intent or an error code.
 */
public class StampMakerActivity extends Activity implements OnClickListener, IntentCallback {

	/**
	 * File name relative to the stamp directory; when non-empty, onCreate skips picking and opens
	 * the upload page.
	 */
	public static final String EXTRA_PATH = "extra_path";
	/**
	 * Default-tag names; onCreate copies them into mWholeCutomTagList and mDefaultUseTagList.
	 */
	public static final String EXTRA_DTAG = "extra_dtag";
	/**
	 * Custom-tag names; onCreate copies them into mWholeCutomTagList and mCustomEdtTagList.
	 */
	public static final String EXTRA_CTAG = "extra_ctag";
	public static final String EXTRA_FROM_OURS = "extra_from_ours";

	/**
	 * Read into mType; the values "RISE", "HOT", "NEW", "MYBOX" and "UPLOAD" select which extra
	 * counter is logged on save, upload click and upload success.
	 */
	public static final String ACTIVITY_TYPE = "Activity_Type";

	/**
	 * Page state read by onResume; STEP_CROP has no case there, so resuming while the cropper is
	 * pending builds no page.
	 */
	private static final int STEP_PICK = 1;
	private static final int STEP_CROP = 2;
	private static final int STEP_SAVE = 3;
	private static final int STEP_UPLOAD = 4;

	/**
	 * Request codes told apart in onActivityResult: the image picker or gallery, and the crop
	 * activity.
	 */
	public static final int REQUEST_CODE_IMG = 0;
	public static final int REQUEST_CODE_CROP = 1;

	/**
	 * First upload step: posting the session id here returns the upload token that mToken
	 * receives.
	 */
	private static final String TOKEN_URL = "https://api.stamp.example/passport/stamp/stamp";
	/**
	 * Second upload step: multipart post of the image and tags, authorised by the token.
	 */
	private static final String UPLOAD_URL = "http://files.stamp.example/passport/stamp/stamp";
	private static final String DEFAULT_TAG_URL = "https://api.stamp.example/passport/stamp/getTagDefault?";

	/**
	 * Name inside the stamp directory: "tmp" after cropping, the UUID name after saveToLocal, or
	 * the launch extra.
	 */
	private String mPath;
	private String[] mDtag;
	private String[] mCtag;
	/**
	 * Set on the upload thread from the response's "id" field; mUploadStamp reads it on the UI
	 * thread.
	 */
	String mUploadId;

	public static final String TAG_CHECKBOX_UPLOAD = "tag_checkbox_upload";
	
	/**
	 * Exists only on the save page; saveToLocal dereferences it, so it can only run from that
	 * page.
	 */
	private CheckBox mCheckboxUpload;
	
	/**
	 * Chooses which broadcast log entries uploadToServer and mUploadStamp send.
	 */
	private boolean mFromOurs;	//是否是从OURS过来的，便于埋点

	StampDataManager mManager;

	private int mStep;
	private Button mSaveButton;
	Button mUploadButton;

	/**
	 * Runs on the UI thread once the upload thread finishes. On success it acts only when the
	 * manager is still held and the response had an "id"; otherwise it shows no toast and the
	 * activity stays open.
	 */
	final Callback mUploadStamp = new Callback() {

		@Override
		public void onSuccess() {
			if (mManager != null && !TextUtils.isEmpty(mUploadId)) {
				// 根据不同页面的入口，点击上传之后，会有相关的sendBroadCast
				if (mFromOurs) {
					UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1451);
					UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1490);
				} else {
					UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1213);
					UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1497);
				}
				// 点上传成功
				if ("RISE".equals(mType) || "HOT".equals(mType) || "NEW".equals(mType)) {
					UserLog.addCount(App.instance, 2210);
				} else if ("MYBOX".equals(mType)) {
					UserLog.addCount(App.instance, 2214);
				} else if ("UPLOAD".equals(mType)) {
					UserLog.addCount(App.instance, 2217);
				}

				// The "mine" list is refreshed, and the local entry is marked uploaded by mPath,
				// so mPath must already be the saved UUID name.
				mManager.refresh(StampOursListProvider.MINE_KEY);
				mManager.setCustomUploaded(mPath, mUploadId);
				Toast.makeText(StampMakerActivity.this, R.string.stamp_toast_upload_success, Toast.LENGTH_SHORT).show();
				UserLog.addCount(StampMakerActivity.this, 2292);
				finish();
			}
		}

		@Override
		public void onError() {
			Toast.makeText(App.instance, R.string.stamp_toast_upload_failed, Toast.LENGTH_SHORT).show();
		}
	};
	
	public StampMakerActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained from the global registry under "key_stamp_data"; onDestroy releases the same
		// key.
		if (mManager == null) {
			mManager = (StampDataManager) GlobalDataProviderManager.getInstance().obtainProvider("key_stamp_data");
			
		}
		
		mPath = getIntent().getStringExtra(EXTRA_PATH);
		mDtag = getIntent().getStringArrayExtra(EXTRA_DTAG);
		mCtag = getIntent().getStringArrayExtra(EXTRA_CTAG);
		mFromOurs = getIntent().getBooleanExtra(EXTRA_FROM_OURS, false);
		mType = getIntent().getStringExtra(ACTIVITY_TYPE);
		
		// No path means the flow starts at picking; a path means the image already exists, so the
		// tag lists are seeded from the extras.
		if (TextUtils.isEmpty(mPath)) {
			mStep = STEP_PICK;
		} else {
			mStep = STEP_UPLOAD;
			// The loop condition checks for null, so a missing extra adds nothing.
			for (int i = 0; mDtag != null && i < mDtag.length; i++) {
				mWholeCutomTagList.add(mDtag[i]);
				mDefaultUseTagList.add(mDtag[i]);
			}
			for (int i = 0; mCtag != null && i < mCtag.length; i++) {
				mWholeCutomTagList.add(mCtag[i]);
				mCustomEdtTagList.add(mCtag[i]);
			}
			mBtnStrId = R.string.stamp_maker_upload;
		}
		// Runs on every creation whatever the step; its result is drawn only once a page layout
		// exists.
		getDefaultTag();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a returning picker or cropper has already
		// advanced mStep. Each resume calls setContentView again, which rebuilds the page from the
		// tag lists.
		switch (mStep) {
		case STEP_PICK:
			UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1210);
			pickCustom();
			break;
		case STEP_SAVE:
			switchToSavePage();
			break;
		case STEP_UPLOAD:
			switchToUploadPage();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Keeps the upload choice across recreation; switchToSavePage applies mHasCheck when it
		// rebuilds the page.
		if (mCheckboxUpload != null) {
			mHasCheck = mCheckboxUpload.isChecked();
			outState.putBoolean(TAG_CHECKBOX_UPLOAD, mHasCheck);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		mHasCheck = savedInstanceState.getBoolean(TAG_CHECKBOX_UPLOAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling either the picker or the cropper ends the whole flow.
		if (resultCode == Activity.RESULT_CANCELED) {
			finish();
		} else {
			switch (requestCode) {
				case REQUEST_CODE_IMG:
					// The empty target file is created before cropping, so the cropper has a file
					// to write into; a creation failure is only printed.
					File dir = ExternalStrageUtil.createStampDir();
					File tmpFile = new File(dir, "tmp");
					
					// 裁剪前先将文件创建好
					if (!tmpFile.exists()) {
						try {
							tmpFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					// Calls back into onIntentCreated or onError; mStep moves to crop in either
					// case.
					IntentUtils.buildCropIntent(this, data, this, tmpFile.getAbsolutePath());
					mStep = STEP_CROP;
					break;
				case REQUEST_CODE_CROP:
					// The crop result is read back from the fixed "tmp" name rather than from the
					// result intent.
					mPath = "tmp";
					mStep = STEP_SAVE;
					break;
			}
		}
	}

	/**
	 * Custom tag view selected for removal by the next backspace on empty input; null when none is
	 * selected.
	 */
	TextView mTempTv;

	/**
	 * Default tags go to the default layout, pre-selected. A custom tag first detaches the
	 * EditText and then re-adds a new one after the tag, which keeps the EditText the last child.
	 * The "count - 1" and "count - 2" loops depend on that.
	 */
	private void addTagItem(String str, boolean isDefaultTag) {
		if (!isDefaultTag) {
			mEditTagFlowLayout.removeView(mEditText);
		}

		TextView textView = new TextView(this);
		LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only default tags get margins here.
		if (isDefaultTag) {
			textParams.rightMargin = DensityUtil.dp2px(this, 9);
			textParams.bottomMargin = DensityUtil.dp2px(this, 9);
		}
		textParams.gravity = Gravity.CENTER_VERTICAL;
		textView.setTextSize(13);
		textView.setLayoutParams(textParams);
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);
		if (!isDefaultTag) {
			textView.setTextColor(0xFF763B3E);
		} else {
			textView.setTextColor(0xFF763B3E);
		}
		textView.setText(str);
		if (isDefaultTag) {
			textView.setBackgroundResource(R.drawable.stamp_default_hash_tag_bg);
		} else {
			textView.setBackgroundResource(R.drawable.stamp_hash_tag_bg);
		}
		textView.setOnClickListener(this);
		if (!isDefaultTag) {
			// The tag string is how onClick tells a custom tag view from a default one.
			textView.setTag(TAG_ADD_HASHTAG);
			textView.setSelected(false);
			if (mEditTagFlowLayout != null) {
				mEditTagFlowLayout.addView(textView);
			}
		} else {
			textView.setTag(TAG_DEFAULT_TAG);
			textView.setSelected(true);
			if (mDefaultTagFlowLayout != null) {
				mDefaultTagFlowLayout.addView(textView);
			}
		}
		if (!isDefaultTag) {
			addEditText();
		}
	}

	EditText mEditText;

	/**
	 * Each call creates a fresh EditText and repoints mEditText at it. Input is capped at 15
	 * characters, and the full hint shows only while no tag exists.
	 */
	private void addEditText() {
		mEditText = new EditText(this);
		mEditText.setTextSize(13);
		mEditText.setTextColor(Color.BLACK);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(15);
		mEditText.setFilters(filters);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = DensityUtil.dp2px(this, 9);
		params.gravity = Gravity.CENTER_VERTICAL;
		mEditText.setLayoutParams(params);
		mEditText.setSingleLine();
		mEditText.setSelected(false);
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setBackgroundResource(R.drawable.stamp_hash_tag_bg);
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();

		if (mWholeCutomTagList.size() == 0) {
			mEditText.setHint(getString(R.string.stamp_edit_tag_hint));
		} else {
			mEditText.setHint(" ");
		}
		mEditText.setCursorVisible(true);
		mEditTagFlowLayout.addView(mEditText);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnEditorActionListener(mOnEditorActionListener);
		mEditText.setOnKeyListener(mOKeyListener);
	}

	String mInputStr;

	/**
	 * Backspace release on empty or blank input works in two presses. With tags A and B plus the
	 * EditText (3 children), the first press selects B at index 1; the second removes B from the
	 * layout and from all three lists. Returning false leaves normal key handling to the EditText.
	 */
	View.OnKeyListener mOKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
				if (TextUtils.isEmpty(mInputStr) || TextUtils.isEmpty(mInputStr.trim())) {
					if (mTempTv != null) {
						String content = mTempTv.getText().toString();
						mEditTagFlowLayout.removeView(mTempTv);
						mWholeCutomTagList.remove(content);
						mCustomEdtTagList.remove(content);
						mDefaultUseTagList.remove(content);
						mTempTv = null;
						// Once only the EditText is left, the prompt hint comes back.
						if (mEditTagFlowLayout.getChildCount() == 1 && mEditTagFlowLayout.getChildAt(0) instanceof EditText) {
							mEditText.setHint(getString(R.string.stamp_edit_tag_hint));
						}
						openIme();
					} else {
						int count = mEditTagFlowLayout.getChildCount();
						if (count >= 2) {
							mTempTv = (TextView) mEditTagFlowLayout.getChildAt(count - 2);
							mTempTv.setSelected(true);
						}
					}
				}
			}

			return false;
		}
	};

	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME actions from GO to PREVIOUS commit the typed tag
			if(actionId<=7 && actionId>=2){
				// Blank input is ignored; the trimmed text goes through the same path as a click
				// or an outside touch.
				if (!TextUtils.isEmpty(mInputStr) && !TextUtils.isEmpty(mInputStr.trim())) {
					addTagStr(mInputStr.trim());
				}
			}

			// Returning false lets the IME action also run its default handling.
			return false;
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any typing cancels a pending deletion and clears the highlight on every child except
			// the last one, the EditText.
			mInputStr = s.toString();
			mTempTv = null;
			int count1 = mEditTagFlowLayout.getChildCount();
			for (int i = 0; i < count1 - 1; i++) {
				mEditTagFlowLayout.getChildAt(i).setSelected(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On a press outside the tag editor, pending text is committed as a tag and the keyboard
		// hidden. A press inside opens the keyboard and cancels any deletion selection. Other
		// actions go straight to the window and then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchEditText(ev);
			if (isShouldHideInput(mEditTagFlowLayout, ev)) {
				if (!TextUtils.isEmpty(mInputStr) && !TextUtils.isEmpty(mInputStr.trim())) {
					addTagStr(mInputStr.trim());
				}
				hideIme();
			} else {
				openIme();
				UserLog.addCount(this, 2287);
				int count = mEditTagFlowLayout.getChildCount();
				for (int i = 0; i < count - 1; i++) {
					mEditTagFlowLayout.getChildAt(i).setSelected(false);
				}
				mTempTv = null;
			}
			return super.dispatchTouchEvent(ev);
		} else {
			boolean activityEvent = getWindow().superDispatchTouchEvent(ev);
			if (activityEvent) {
				return true;
			} else {
				return onTouchEvent(ev);
			}
		}
	}

	/**
	 * Compares the event's coordinates with the view's window rectangle using strict bounds, so a
	 * touch exactly on an edge counts as outside. A null view returns false and keeps the keyboard
	 * open.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean hideInput = false;
		if (v != null) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if ((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
				// 点击的是输入框区域，保留点击EditText的事件
				hideInput = false;
			} else {
				hideInput = true;
			}
		}
		return hideInput;
	}

	/**
	 * Same bounds test against the current EditText; a hit opens the keyboard and clears the tag
	 * highlights.
	 */
	private void touchEditText(MotionEvent event) {
		int[] l = { 0, 0 };
		mEditText.getLocationInWindow(l);
		int left = l[0];
		int top = l[1];
		int bottom = top + mEditText.getHeight();
		int right = left + mEditText.getWidth();
		if ((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
			openIme();
			UserLog.addCount(this, 2287);
			int count = mEditTagFlowLayout.getChildCount();
			for (int i = 0; i < count - 1; i++) {
				mEditTagFlowLayout.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * The window mode is set before both showSoftInput calls, forced and then plain, so the
	 * keyboard appears and the layout pans. The hint becomes a single space once any tag exists.
	 */
	final void openIme() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.showSoftInput(mEditText, 0);
		if (mEditText != null) {
			if (mWholeCutomTagList.size() == 0) {
				mEditText.setHint(getString(R.string.stamp_edit_tag_hint));
			} else {
				mEditText.setHint(" ");
			}
		}
	}

	/**
	 * Unlike openIme, the hint is emptied rather than set to a space when tags exist.
	 */
	private void hideIme() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		if (mEditText != null) {
			if (mWholeCutomTagList.size() == 0) {
				mEditText.setHint(getString(R.string.stamp_edit_tag_hint));
			} else {
				mEditText.setHint("");
			}
		}
	}


	private FlowLayout mEditTagFlowLayout;
	private FlowLayout mDefaultTagFlowLayout;
	/**
	 * All default-tag names from the server, drawn as tappable suggestions.
	 */
	ArrayList<String> mDefaultTagList = new ArrayList<String>();
	/**
	 * Custom tags sent as "ctag"; mDefaultUseTagList holds the chosen default tags sent as "dtag".
	 */
	ArrayList<String> mCustomEdtTagList = new ArrayList<String>();
	ArrayList<String> mDefaultUseTagList = new ArrayList<String>();
	/**
	 * Every chosen tag of either kind, in display order; its size enforces MAX_HASH_TAG.
	 */
	ArrayList<String> mWholeCutomTagList = new ArrayList<String>();

	public static final int MAX_HASH_TAG = 5;
	public static final String TAG_ADD_HASHTAG = "hashtag_target";
	public static final String TAG_DEFAULT_TAG = "target";

	private void switchToSavePage() {
		setContentView(R.layout.activity_stamp_maker);
		initTop();
		ImageView previewImageView = (ImageView) findViewById(R.id.stamp_maker_preview);
		
		// The crop always writes to the same "tmp" name, so the cached bitmap is invalidated
		// before loading or a previous crop could be shown.
		Picasso.with(this).invalidate(new File(ExternalStrageUtil.createStampDir(), mPath));
		Picasso.with(this).load(new File(ExternalStrageUtil.createStampDir(), mPath)).into(previewImageView);

		mEditTagFlowLayout = (FlowLayout) findViewById(R.id.editTagLayout);
		mDefaultTagFlowLayout = (FlowLayout) findViewById(R.id.defaultTagLayout);
		mSaveButton = (Button) findViewById(R.id.stamp_maker_save);
		mSaveButton.setOnClickListener(this);
		mCheckboxUpload = (CheckBox) findViewById(R.id.checkboxUpload);
		
		// mHasCheck starts true, so a fresh save page has upload ticked unless saved state says
		// otherwise.
		mCheckboxUpload.setChecked(mHasCheck);
		
		mSaveButton.setEnabled(true);
		initDefaultTagLayout();
		initCustomTagLayout();
	}

	/**
	 * Called both from page builds and from the default-tag fetch, whichever finishes last. Before
	 * a page exists the layout is null and nothing happens. removeAllViews keeps a second call
	 * from duplicating tags, and an empty list hides the container.
	 */
	final void initDefaultTagLayout() {
		if (mDefaultTagFlowLayout != null) {
			if (mDefaultTagList != null && mDefaultTagList.size() > 0) {
				findViewById(R.id.defaultTagContainer).setVisibility(View.VISIBLE);
				mDefaultTagFlowLayout.removeAllViews();
				for (int i = 0; i < mDefaultTagList.size(); i++) {
					addTagItem(mDefaultTagList.get(i), true);
				}
			} else {
				findViewById(R.id.defaultTagContainer).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the editor from mWholeCutomTagList. Each addTagItem call appends a new EditText, so
	 * only the empty case needs an explicit one, and the keyboard is opened there.
	 */
	private void initCustomTagLayout() {
		if (mEditTagFlowLayout != null) {
			mEditTagFlowLayout.removeAllViews();
			for (int i = 0; i < mWholeCutomTagList.size(); i++) {
				addTagItem(mWholeCutomTagList.get(i), false);
			}
			if (mWholeCutomTagList.size() == 0) {
				addEditText();
				openIme();
			}
		}

	}

	/**
	 * At most 5 tags in total across both kinds; at the limit a dialog shows and nothing is added.
	 * A name found in mDefaultTagList is stored as a default tag even when typed by hand. A
	 * duplicate within its kind is skipped, so tapping default tag "X" twice adds it once.
	 */
	final void addTagStr(String inputStr) {
		boolean isAddTag = true;
		if (mWholeCutomTagList.size() >= MAX_HASH_TAG) {
			hideIme();
			new MaterialDialog.Builder(this, R.string.stamp_tag_edit_over_title, R.string.popupsetting_ok).content(R.string.stamp_tag_edit_over_content)
					.contentTextSize(15).titleTextSize(18).build().show();
		} else {
			if (mDefaultTagList.contains(inputStr)) {
				if (!mDefaultUseTagList.contains(inputStr)) {
					mDefaultUseTagList.add(inputStr);
					mWholeCutomTagList.add(inputStr);
				} else {
					isAddTag = false;
				}
			} else {
				if (!mCustomEdtTagList.contains(inputStr)) {
					mCustomEdtTagList.add(inputStr);
					mWholeCutomTagList.add(inputStr);
				} else {
					isAddTag = false;
				}
			}
			if (isAddTag) {
				addTagItem(inputStr, false);
			}

		}

		// The input is cleared on every path, including the over-limit and duplicate cases.
		if (mEditText != null) {
			mEditText.setText("");
		}
		mInputStr = "";
		mTempTv = null;
	}

	private CheckBox mAgreementCheckBox;
	
	private int mBtnStrId;

	/**
	 * Builds the upload-only page, used when launched with a path. It shares the tag editor with
	 * the save page but uses the agreement checkbox to gate the upload button.
	 */
	private void switchToUploadPage() {
		setContentView(R.layout.activity_stamp_maker_upload);
		initTop();
		ImageView previewImageView = (ImageView) findViewById(R.id.stamp_maker_preview);
		
		Picasso.with(this).invalidate(new File(ExternalStrageUtil.createStampDir(), mPath));
		Picasso.with(this).load(new File(ExternalStrageUtil.createStampDir(), mPath)).into(previewImageView);
		
		mUploadButton = (Button) findViewById(R.id.stamp_maker_upload);
		mUploadButton.setOnClickListener(this);
		mAgreementCheckBox = (CheckBox) findViewById(R.id.stamp_maker_agreement);
		mEditTagFlowLayout = (FlowLayout) findViewById(R.id.editTagLayout);
		mDefaultTagFlowLayout = (FlowLayout) findViewById(R.id.defaultTagLayout);
		
		// Until the agreement preference is set, uploading needs the box ticked; afterwards the
		// box and its text are hidden and the button stays enabled.
		if (!SimejiPreference.getBooleanPreference(getApplicationContext(), "key_first_stamp_maker", false)) {
			mUploadButton.setEnabled(false);
			mAgreementCheckBox.setChecked(false);
		} else {
			mUploadButton.setEnabled(true);
			mAgreementCheckBox.setChecked(true);
			mAgreementCheckBox.setVisibility(View.GONE);
			((TextView) findViewById(R.id.stamp_maker_agreement_text)).setVisibility(View.GONE);
		}
		
		mAgreementCheckBox.setOnCheckedChangeListener(mCheckListener);
		initAgreement();
		initDefaultTagLayout();
		initCustomTagLayout();
	}
	
	/**
	 * Any toggle, even unticking, stores the agreement flag, so later pages hide the agreement.
	 */
	private final CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mUploadButton.setEnabled(isChecked);
			SimejiPreference.save(getApplicationContext(), "key_first_stamp_maker", true);
		}
	};

	/**
	 * Spans the "<Simeji利用規約>" marker inside the resource text; tapping it opens the privacy page
	 * in the in-app web view.
	 */
	private void initAgreement() {
		TextView agreementText = (TextView) findViewById(R.id.stamp_maker_agreement_text);

		String description = agreementText.getText().toString();
		SpannableString ss = new SpannableString(description);

		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(StampMakerActivity.this, SimejiWebViewActivity.class);
				intent.setData(Uri.parse("http://files.stamp.example/page/privacy/android/privacy.html"));
				startActivity(intent);
			}
		};
		int start = description.indexOf("<Simeji利用規約>");
		ss.setSpan(clickableSpan, start, start + "<Simeji利用規約>".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		agreementText.setText(ss);
		// LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());

	}

	private void initTop() {
		SettingTopView top = (SettingTopView) findViewById(R.id.top);
		top.setLeftIconClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * The provider is released and the field nulled, which makes mUploadStamp ignore a late upload
	 * result.
	 */
	@Override
	protected void onDestroy() {
		// 此处需要释放下
		if (mManager != null) {
			GlobalDataProviderManager.getInstance().releaseProvider("key_stamp_data");
			mManager = null;
		}
		super.onDestroy();
		if (mDefaultTagList != null) {
			mDefaultTagList.clear();
		}
		if (mCustomEdtTagList != null) {
			mCustomEdtTagList.clear();
		}
		if (mDefaultTagList != null) {
			mDefaultTagList.clear();
		}
		if (mWholeCutomTagList != null) {
			mWholeCutomTagList.clear();
		}
	}

	private boolean mHasCheck = true;
	
	/**
	 * Buttons are matched by id; tag views have no id checked here, so they reach default and are
	 * told apart by their view tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stamp_maker_save:
			if ("RISE".equals(mType) || "HOT".equals(mType) || "NEW".equals(mType)) {
				UserLog.addCount(App.instance, 2208);
			} else if ("MYBOX".equals(mType)) {
				UserLog.addCount(App.instance, 2212);
			} else if ("UPLOAD".equals(mType)) {
				UserLog.addCount(App.instance, 2216);
			}
			saveToLocal();
			break;
		case R.id.stamp_maker_upload:
			if (mAgreementCheckBox != null) {
				if (mAgreementCheckBox.isChecked()) {
					//点击上传
					if ("RISE".equals(mType) || "HOT".equals(mType) || "NEW".equals(mType)) {
						UserLog.addCount(App.instance, 2209);
					} else if ("MYBOX".equals(mType)) {
						UserLog.addCount(App.instance, 2213);
					}
					uploadToServer();
				} else {
					Toast.makeText(this, "请同意协议后上传", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			// Tapping a suggestion adds it through addTagStr, with the same limit and duplicate
			// rules as typing.
			if (v.getTag() != null && TAG_DEFAULT_TAG.equals(v.getTag().toString())) {
				addTagStr(((TextView) v).getText().toString());
				UserLog.addCount(this, 2289);
			} else if (TAG_ADD_HASHTAG.equals((String) v.getTag())) {
				openIme();
				// Selecting a custom tag arms it, so the next backspace on empty input deletes it.
				mTempTv = (TextView) v;
				int countChild = mEditTagFlowLayout.getChildCount();
				for (int i = 0; i < countChild - 1; i++) {
					mEditTagFlowLayout.getChildAt(i).setSelected(false);
				}
				v.setSelected(true);
			} else if (v instanceof EditText) {
				openIme();
				UserLog.addCount(this, 2287);
				mTempTv = null;
				int cntChild = mEditTagFlowLayout.getChildCount();
				for (int i = 0; i < cntChild - 1; i++) {
					mEditTagFlowLayout.getChildAt(i).setSelected(false);
				}
			}
			break;
		}
	}

	/**
	 * If the user is not logged in and upload is ticked, nothing is saved. Without agreement a
	 * dialog shows, and its agree calls this method again, which then opens login. Otherwise "tmp"
	 * is renamed, recorded and either uploaded or the activity finishes. If "tmp" is missing,
	 * nothing happens.
	 */
	final void saveToLocal() {
		if (!SessionManager.getSession(this).isOpened() && mCheckboxUpload.isChecked()) {
			boolean flag = SimejiPreference.load(this, "key_first_stamp_maker", false);
			
			if (flag) {
				SimejiPreference.saveUCAction(this, 4);
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				StampMarkerUploadAgreementDialog dialog = new StampMarkerUploadAgreementDialog(this);
				dialog.setCallback(mDialogProcessCallback);
				dialog.show();
			}
			
		} else {
			UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1086);
			
			File dir = ExternalStrageUtil.createStampDir();
			File tmpFile = new File(dir, "tmp");
			if (tmpFile.exists()) {
				// 将tmp文件重命名成随机数
				String name = UUID.randomUUID().toString() + ".png";
				// A random name lets each saved stamp keep its own file while "tmp" is reused by
				// the next crop.
				tmpFile.renameTo(new File(dir, name));
				
				StringBuffer sbCustom = null;
				// Tags are joined into a bracketed, quoted list: ["cat","dog"]. An empty list
				// passes null rather than "[]".
				if (mCustomEdtTagList.size() > 0) {
					sbCustom = new StringBuffer();
					sbCustom.append("[");
					for (int i = 0; i < mCustomEdtTagList.size(); i++) {
						sbCustom.append("\"").append(mCustomEdtTagList.get(i)).append("\"");
						if (i != mCustomEdtTagList.size() - 1) {
							sbCustom.append(",");
						}
					}
					sbCustom.append("]");
				}
			
				StringBuffer sbDefault = null;
				if (mDefaultUseTagList.size() > 0) {
					sbDefault = new StringBuffer();
					sbDefault.append("[");
					for (int i = 0; i < mDefaultUseTagList.size(); i++) {
						sbDefault.append("\"").append(mDefaultUseTagList.get(i)).append("\"");
						if (i != mDefaultUseTagList.size() - 1) {
							sbDefault.append(",");
						}
					}
					sbDefault.append("]");
				}
				
				mManager.saveCustomStamp(name, sbDefault == null ? null : sbDefault.toString(), sbCustom == null ? null : sbCustom.toString());
				
				// From here on, uploadToServer and mUploadStamp refer to the renamed file.
				mPath = name;
				
				// With upload ticked the activity stays open and mUploadStamp finishes it after
				// success; without it the custom list is refreshed and the activity finishes now.
				if (mCheckboxUpload.isChecked()) {
					UserLog.addCount(this, 2290);
					if (SessionManager.getSession(this).isOpened()) {
						uploadToServer();
					}
				} else {
					UserLog.addCount(this, 2291);
					UserLog.addCount(this, 2288);
					mManager.refresh(StampCustomProvider.CUSTOM_KEY);
					finish();
				}
			}
		}
	}

	/**
	 * Agreeing stores the flag before re-entering saveToLocal, so the second pass goes to login
	 * instead of showing the dialog again.
	 */
	private final StampMarkerUploadAgreementDialog.IDialogProcessCallback mDialogProcessCallback = new StampMarkerUploadAgreementDialog.IDialogProcessCallback() {
		@Override
		public void agree() {
			SimejiPreference.save(StampMakerActivity.this, "key_first_stamp_maker", true);
			saveToLocal();
		}

		@Override
		public void disagree() {
		}
	};
	
	/**
	 * Receives the token response. An empty token ends silently, and a missing stamp file sends
	 * nothing and shows no feedback.
	 */
	private final NetHandler<UploadToken> mToken = new NetHandler<UploadToken>() {
		@Override
		public void onFailure(NetResult result, Object attachment) {
			Toast.makeText(App.instance, R.string.stamp_toast_upload_failed, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onSuccess(NetResult result, UploadToken token, Object attachment) {
			final String uploadToken = token.result;
			if (!TextUtils.isEmpty(uploadToken)) {
				final Map<String, String> params = HttpPostFetcher.createDefaultParams();
				params.put("action", "upload");
				params.put("upload_token", uploadToken);
				// Upload tags are joined with "|||": ["cat","dog"] becomes "cat|||dog". An empty
				// list leaves the buffer null, and TextUtils.isEmpty(null) is true, so that
				// parameter is omitted.
				StringBuffer sbCustom = null;
				if (mCustomEdtTagList.size() > 0) {
					sbCustom = new StringBuffer();
					for (int i = 0; i < mCustomEdtTagList.size(); i++) {
						if (i != 0) {
							sbCustom.append("|||");
						}
						sbCustom.append(mCustomEdtTagList.get(i));
					}
				}
				
				StringBuffer sb = null;
				if (mDefaultUseTagList.size() > 0) {
					sb = new StringBuffer();
					for (int i = 0; i < mDefaultUseTagList.size(); i++) {
						if (i != 0) {
							sb.append("|||");
						}
						sb.append(mDefaultUseTagList.get(i));
					}
				}
				if (!TextUtils.isEmpty(sb)) {
					params.put("dtag", sb.toString());
				}
				if (!TextUtils.isEmpty(sbCustom)) {
					params.put("ctag", sbCustom.toString());
				}
				final Map<String, FileEntry> files = new HashMap<String, HttpPostFetcher.FileEntry>();
				File dir = ExternalStrageUtil.createStampDir();
				File file = new File(dir, mPath);
				if (file.exists()) {
					files.put("stamp", new FileEntry(file, "image/png"));
					// The network post runs on a new thread; only the result is handed back to the
					// UI thread.
					new Thread() {
						public void run() {
							super.run();
							HttpPostFetcher fetcher = new HttpPostFetcher(UPLOAD_URL);
							fetcher.setParams(params);
							fetcher.setFileParams(files);
							// The raw response passes through ServerJsonConverter and is then
							// parsed; a null result counts as failure.
							JSONObject object = new String2JSONObjectConverter(new ServerJsonConverter(fetcher)).fetch();

							final boolean success;
							if (object != null) {
								mUploadId = object.optString("id");
								success = true;
							} else {
								success = false;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (success) {
										mUploadStamp.onSuccess();
									} else {
										mUploadStamp.onError();
									}
								}
							});
						}
					}.start();
				}
			}
		}
	};

	/**
	 * Logged in: posts the device, version and session id and lets mToken carry on. Not logged in:
	 * opens login and stores UC action 4 first.
	 */
	private void uploadToServer() {
		if (SessionManager.getSession(this).isOpened()) {
			UserLog.addCount(this, 2288);
			
			if (mFromOurs) {
				UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1450);
			} else {
				UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1212);
			}
			final String sessionId = SessionManager.getSession(this).getSessionId();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device", "android"));
			params.add(new BasicNameValuePair("app_version", String.valueOf(App.sVersionCode)));
			params.add(new BasicNameValuePair("system_version", String.valueOf(Build.VERSION.SDK_INT)));
			params.add(new BasicNameValuePair("action", "upload_auth"));
			params.add(new BasicNameValuePair("bduss", sessionId));
			// A failure to start the request is only printed; no toast is shown.
			try {
				NetService.post(TOKEN_URL, params, null, mToken);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} else {
			SimejiPreference.saveUCAction(this, 4);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Tries the app's own picker first and falls back to the gallery if creating or starting it
	 * throws; both results return under REQUEST_CODE_IMG.
	 */
	private void pickCustom() {
		Intent imagePickIntent;
		try {
		    imagePickIntent = ImagePickerActivity.newIntent();
		    startActivityForResult (imagePickIntent, REQUEST_CODE_IMG);
		} catch (Exception ignored) {
			Intent galleryIntent = SimejiGalleryActivity.newIntent();
			startActivityForResult(galleryIntent, REQUEST_CODE_IMG);
			return;
		}
	}

	/**
	 * The crop intent built in onActivityResult is started here, and its result comes back as
	 * REQUEST_CODE_CROP.
	 */
	@Override
	public void onIntentCreated(Intent intent) {
		UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1211);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(this, R.string.preference_my_skin_no_selected_image_found, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a GET query of position, device, app_version and system_version on a pool thread.
	 * The tags are read on that thread, then added to mDefaultTagList and the layout redrawn on the
	 * UI thread only when tags arrived.
	 */
	private void getDefaultTag() {
		
		WorkerThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(DEFAULT_TAG_URL);
				sb.append("position=1");
				sb.append("&device=").append("android");
				sb.append("&app_version=").append(String.valueOf(App.sVersionCode));
				sb.append("&system_version=").append(String.valueOf(Build.VERSION.SDK_INT));
				String url = sb.toString();
				HttpGetFetcher fetcher = new HttpGetFetcher(url);
				DataFetcher<JSONObject> jsonFetcher = new String2JSONObjectConverter(new InputStream2StringConverter(fetcher));
				if (jsonFetcher != null) {
					JSONObject json = jsonFetcher.fetch();
					if (json != null) {
						JSONArray data = json.optJSONArray("data");
						final ArrayList<String> tags = new ArrayList<String>();
						// Entries are read by index; a JSONException on one entry is printed and
						// the rest are still read.
						for (int i = 0; data != null && i < data.length(); i++) {
							try {
								tags.add((String) data.get(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						if (tags.size() > 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Tags are appended rather than replaced; each instance runs
									// this fetch once, from onCreate, so the list starts empty.
									mDefaultTagList.addAll(tags);
									initDefaultTagLayout();
								}
							});
							
						}
					}
				}
			}
		}, false);
	}

	/**
	 * Overwritten in onCreate by the ACTIVITY_TYPE extra, which is null when absent; null matches
	 * none of the compared type strings.
	 */
	String mType = "type";
}
