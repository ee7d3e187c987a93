/*
 * Lets the user mark part of the rotated image by drawing over it on a ScrawlView, and recognizes
 * the marked region. The cropped region is saved as a JPEG named by the current milliseconds in
 * the OCR directory. OcrDataParser.recognitImage then runs on it in an AsyncTask while a loading
 * dialog shows. Cancelling the dialog cancels the task. Non-empty text is stored as an OcrItem and
 * opened in OcrResultActivity; any other outcome shows a failure toast. Re-shoot goes back to the
 * rotation screen on the capture temp file.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.cloudservices.ocr.data.OcrDataOperator;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.ImageUtils;
import jp.obdanor.simeji.widget.ScrawlView;
import jp.obdanor.simeji.widget.ScrawlView.OnScrawListener;

public class OcrTransActivity extends Activity implements OnScrawListener {

	/**
	 * Path of the rotated JPEG passed by RotateActivity under IMAGEPATH.
	 */
	private String mPath;
	public static final String IMAGEPATH = "image_path";

	private ImageView mPreviewImage;
	ScrawlView mScrawlView;

	/**
	 * Set true when saveItem starts. Set false when the crop is null or when the task's
	 * onPostExecute runs.
	 */
	boolean saving = false;

	View guideView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plugin_bdtrans_layout_ocr);

		Intent intent = getIntent();
		if (intent != null) {
			mPath = intent.getStringExtra(IMAGEPATH);
		}
		initView();
	}

	private void initView() {
		// The flag is cleared before the guide is inflated, so the guide shows at most once, even
		// if this screen closes early.
		if (SimejiPreference.getBooleanInMulti(this, "key_cloudservice_ocr_show_draw_guide", true)) {
			SimejiPreference.saveBooleanInMulti(this, "key_cloudservice_ocr_show_draw_guide", false);
			guideView = View.inflate(this, R.layout.ocr_draw_guide_layout, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addContentView(guideView, params);
			guideView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (guideView != null) {
						guideView.setVisibility(View.GONE);
					}
				}
			});
		}

		findViewById(R.id.ok).setOnClickListener(mClickListener);
		findViewById(R.id.rephoto).setOnClickListener(mClickListener);
		findViewById(R.id.draw).setOnClickListener(mClickListener);

		mPreviewImage = (ImageView) findViewById(R.id.preview_image);
		mScrawlView = (ScrawlView) findViewById(R.id.mask_view);
		mScrawlView.setOnScrawListener(this);

		if (mPath != null) {
			int targetWidth = DensityUtil.getScreenWidth(this);
			int targetHeigth = DensityUtil.getScreenHeight(this);
			DensityUtil.dp2px(this, 50f);
			// The image is decoded scaled to the screen size, and the same bitmap is used for the
			// preview and as the ScrawlView's crop source.
			Bitmap bitmap = ImageUtils.decodeImageFile(mPath, targetWidth, targetHeigth);
			mPreviewImage.setImageBitmap(bitmap);
			mScrawlView.setSrcBitmap(bitmap);
		} else {
			finish();
		}

		mScrawlView.setTouchable(true);
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				// Recognition needs both a drawn mark and network access. Each failed check shows
				// its own toast, and the counter below is logged in every case.
				if (mScrawlView.hadDraw()) {
					if (BaiduSimeji.enableInternetAccess(OcrTransActivity.this)) {
						saveItem();
					} else {
						Toast.makeText(OcrTransActivity.this, R.string.ocr_net_not_availeble, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OcrTransActivity.this, R.string.ocr_please_draw, Toast.LENGTH_SHORT).show();
				}

				UserLog.addCount(OcrTransActivity.this, 2198);
				break;
			case R.id.rephoto:
				// Reopens the rotation screen on the capture temp file, not on the rotated copy,
				// and closes this screen.
				OcrProcessActivity.gotoRotate(OcrTransActivity.this);
				finish();
				break;
			case R.id.draw:
				UserLog.addCount(OcrTransActivity.this, 2197);
				if (mScrawlView != null) {
					// Clears the current drawing so the user can mark a new region.
					mScrawlView.clearSmear();
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mScrawlView.release();
	}

	@Override
	public void onScrawStarted(ScrawlView v) {
	}

	@Override
	public void onScrawFinished(ScrawlView v) {
	}

	AsyncTask mRegTask;

	final void saveItem() {
		saving = true;
		// The same millisecond string serves as the file name and as the item's name and time,
		// which ties the database row to its image.
		final String time = String.valueOf(System.currentTimeMillis());
		final String path = ExternalStrageUtil.createOcrDir().getAbsolutePath() + File.separator + time;
		final Bitmap bitmap = mScrawlView.getCropedBitmapFitCenter();
		// A null crop gets the same message as having drawn nothing.
		if (bitmap == null) {
			saving = false;
			Toast.makeText(this, R.string.ocr_please_draw, Toast.LENGTH_SHORT).show();
		} else {
			mRegTask = new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					String result = null;
					if (bitmap != null) {
						ImageUtil.saveImageAsJPEG(bitmap, path);
						File f = new File(path);
						// The file is checked after the JPEG write, and the result stays null if
						// it is missing.
						if (f.exists()) {
							result = OcrDataParser.recognitImage(path);
						}
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					saving = false;
					if (result != null) {
						if (result instanceof String) {
							String text = (String) result;
							// Success needs a non-empty String and an existing dialog. The dialog
							// always exists here, because showLoadingDialog runs on the main
							// thread before onPostExecute can.
							if (text.length() > 0 && mLoadingDialog != null) {
								mLoadingDialog.dismiss();
								OcrTransActivity.this.finish();

								// Built with the timestamp in the first and third arguments, the
								// JPEG path, and the recognized text.
								OcrItem item = new OcrItem(time, path, time, text);
								// Inserted before the result screen opens, so OcrResultActivity's
								// lookup by name finds this row.
								saveOcrItem(item);
								Intent intent = new Intent(OcrTransActivity.this, OcrResultActivity.class);
								intent.putExtra(OcrResultActivity.OCRITEM, item);
								OcrTransActivity.this.startActivity(intent);
								UserLog.addCount(OcrTransActivity.this, 2199);
								return;
							}
						}
					}

					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					Toast.makeText(OcrTransActivity.this, R.string.ocr_regconi_fail, Toast.LENGTH_SHORT).show();
				}
			};
			// Executed before the dialog is created. This is safe because onPostExecute cannot run
			// until this main-thread call returns.
			mRegTask.execute();
			showLoadingDialog();
		}

	}

	Dialog mLoadingDialog;

	private void showLoadingDialog() {
		// Created once and reused. Touches outside are ignored, but a cancel, such as a back
		// press, calls cancel(true). A cancelled AsyncTask skips onPostExecute, so no result
		// screen and no failure toast appear.
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.popupSettingdialogNoTitleDialog);
			mLoadingDialog.setContentView(R.layout.ocr_loading_dialog);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (mRegTask != null) {
						mRegTask.cancel(true);
					}
				}
			});
		}
		if (!mLoadingDialog.isShowing()) {
			// Exceptions from show are swallowed, and recognition continues without a visible
			// dialog.
			try {
				mLoadingDialog.show();
			} catch (Exception e) {
			}
		}
	}

	final void saveOcrItem(OcrItem item) {
		// Each insert uses a new OcrDataOperator built on this activity.
		new OcrDataOperator(this).insertOcrItem(item);
	}
}
