/*
 * Shows one recognized OCR item, with its image and its text in an editable field, and offers copy
 * and share of the text currently in that field. The item arrives as a Parcelable extra. If the
 * database holds an item with the same name, that stored item replaces it, so earlier edits
 * appear. Edits are written back when the user leaves. onBackPressed saves and sets mBackPress, so
 * the onStop that follows skips a second save, and onResume clears the flag again.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.ocr.data.OcrDataOperator;
import jp.obdanor.simeji.newsetting.SettingTopView;

public class OcrResultActivity extends Activity {

	public static final String OCRITEM = "ocritem";
	ImageView previewImage;
	EditText ocrText;

	OcrDataOperator mOperater;
	OcrItem item;
	/**
	 * True only between a back press and the next onResume. It stops onStop from saving again
	 * right after onBackPressed has saved.
	 */
	boolean mBackPress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr_result_layout);

		mOperater = new OcrDataOperator(this);

		initTopView();

		previewImage = (ImageView) findViewById(R.id.pic);
		ocrText = (EditText) findViewById(R.id.text);
		findViewById(R.id.share).setOnClickListener(mClickListener);
		findViewById(R.id.copy).setOnClickListener(mClickListener);

		Intent intent = getIntent();
		if (intent != null) {
			item = intent.getParcelableExtra(OCRITEM);
			if (item != null) {
				// The preview uses the path from the extra, read before the item may be swapped
				// for the stored copy.
				previewImage.setImageBitmap(BitmapFactory.decodeFile(item.path));
				// Looks up by name. A null result keeps the item from the intent.
				OcrItem tmp = mOperater.getOcrItem(item.name);
				if (tmp != null) {
					item = tmp;
				}
				ocrText.setText(item.text);
			}
		}

	}

	protected void initTopView() {
		SettingTopView topView = (SettingTopView) findViewById(R.id.top);

		View backBtn = topView.findViewById(R.id.setting_title_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:

				// The guard checks the item's loaded text, but what gets shared is the field's
				// current, possibly edited, contents. The counter is logged even when nothing is
				// shared.
				if (item != null && item.text != null) {
					shareText(ocrText.getText().toString());
				}
				UserLog.addCount(OcrResultActivity.this, 2201);

				break;
			case R.id.copy:

				if (item != null && item.text != null) {
					copyTextToClipboard(ocrText.getText().toString());
				}
				UserLog.addCount(OcrResultActivity.this, 2200);

				break;

			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	final void copyTextToClipboard(String text) {
		// Above HONEYCOMB it uses android.content.ClipboardManager; otherwise it uses the older
		// android.text one. Both go through setText.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}

		Toast.makeText(this, R.string.ocr_copy_finish, Toast.LENGTH_SHORT).show();
	}

	final void shareText(String text) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		// A null title gives the system chooser its default heading.
		startActivity(Intent.createChooser(sendIntent, null));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!mBackPress) {
			saveOcrItem();
		}
	}

	private void saveOcrItem() {
		String text = ocrText.getText().toString();
		// Empty field text is never saved, so clearing the field keeps the stored text. The time
		// becomes the current milliseconds as a string.
		if (item != null && text.length() > 0) {
			item.text = text;
			item.time = String.valueOf(System.currentTimeMillis());
			mOperater.updateOcrItem(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Saving here and then setting the flag means the onStop that follows the finish skips its
		// save.
		saveOcrItem();
		mBackPress = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBackPress = false;
	}

}
