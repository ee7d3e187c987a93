/*
 * Shows the image named by IMAGE_PATH, scaled to the longer screen side and capped at
 * MAX_IMAGE_SIZE. Each press of the rotate button turns the displayed bitmap another 90 degrees
 * counterclockwise. OK writes the current bitmap as a JPEG named "_temp_rotate" in the OCR
 * directory in the background, then opens OcrTransActivity on that path and finishes. While the
 * save runs, the saving flag makes every button click do nothing and keeps onDestroy from
 * recycling the bitmap being written. A guide overlay shows on the first visit only.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.ImageUtils;

public class RotateActivity extends Activity {

	public static final String IMAGE_PATH = "image_path";
	/**
	 * Upper bound, in pixels, for both requested sides when decoding in loadBitmap.
	 */
	private static final int MAX_IMAGE_SIZE = 1200;
	private String mPath;
	ImageView mImageView;
	/**
	 * Replaced on every rotation. It is the bitmap the save writes.
	 */
	Bitmap curBitmap;

	int screenWidth;
	int screenHeight;

	boolean saving = false;

	View guideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr_rotate_layout);

		screenWidth = DensityUtil.getScreenWidth(this);
		screenHeight = DensityUtil.getScreenHeight(this);

		// The preference is cleared right after the overlay is added, so the guide never shows
		// again.
		if (SimejiPreference.getBooleanInMulti(this, "key_cloudservice_ocr_show_raotation_guide", true)) {
			guideView = View.inflate(this, R.layout.ocr_rotate_guide_layout, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addContentView(guideView, params);
			SimejiPreference.saveBooleanInMulti(this, "key_cloudservice_ocr_show_raotation_guide", false);

			guideView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (guideView != null) {
						guideView.setVisibility(View.GONE);
					}
				}
			});
		}

		findViewById(R.id.cancel).setOnClickListener(listener);
		findViewById(R.id.ok).setOnClickListener(listener);
		findViewById(R.id.rotate).setOnClickListener(listener);
		mImageView = (ImageView) findViewById(R.id.image);
		if (getIntent() != null) {
			mPath = getIntent().getStringExtra(IMAGE_PATH);
		}
		if (mPath == null) {
			finish();
		}
		curBitmap = loadBitmap(mPath);
		mImageView.setImageBitmap(curBitmap);
	}

	/**
	 * 加载bitmap，目标边长取屏幕较长边，且不超过MAX_IMAGE_SIZE
	 */
	private Bitmap loadBitmap(String imagePath) {
		// Takes the longer screen side and caps it. A 1080x1920 screen gives 1920, capped to 1200;
		// a 480x800 screen gives 800. The same value is used for width and height.
		int reqWidth;
		reqWidth = screenHeight > screenWidth ? screenHeight : screenWidth;

		reqWidth = reqWidth <= MAX_IMAGE_SIZE ? reqWidth : MAX_IMAGE_SIZE;
		return ImageUtils.decodeImageFile(imagePath, reqWidth, reqWidth);

	}

	int curRotateTimes = 0;

	/**
	 * Decodes the file fresh on each call, with no MAX_IMAGE_SIZE cap. The angle is 360 minus 90
	 * times the call count mod 4: the first call gives 360, the second 270, the third 180. The
	 * count goes up after each call.
	 */
	public Bitmap rotateBitmap(String imagePath) {
		float degress = (curRotateTimes % 4) * 90;
		degress = 360 - degress;
		curRotateTimes++;
		Matrix m = new Matrix();
		m.postRotate(degress);  
		Bitmap temp = ImageUtils.decodeImageFile(imagePath, screenHeight > screenWidth ? screenHeight : screenWidth, screenHeight > screenWidth ? screenHeight : screenWidth);
		return Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores every button while a save is in progress.
			if (saving) {
				return;
			}
			switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.ok:
				saveBitmap();

				UserLog.addCount(RotateActivity.this, 2196);
				break;
			case R.id.rotate:
				// Rotates the current bitmap, not the file, so turns add up. Four presses bring
				// back the original orientation.
				curBitmap = rotateBimap(curBitmap);
				mImageView.setImageBitmap(curBitmap);
				UserLog.addCount(RotateActivity.this, 2195);
				break;
			default:
				break;
			}
		}
	};

	public Bitmap rotateBimap(Bitmap b) {
		Matrix matrix = new Matrix();
		// With Android's y-down coordinates, -90 degrees turns the image counterclockwise. The
		// filter flag smooths the resampled pixels.
		matrix.postRotate(-90f);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	public boolean saveBitmap() {
		// The toast appears at once, before the background write starts.
		Toast.makeText(this, R.string.ocr_saving_pic, Toast.LENGTH_SHORT).show();
		saving = true;
		final String path = ExternalStrageUtil.createOcrDir().getAbsolutePath() + File.separator + "_temp_rotate";
		final Bitmap bitmap = curBitmap;
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object[] params) {
				if (bitmap != null) {
					ImageUtil.saveImageAsJPEG(bitmap, path);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				saving = false;
				File f = new File(path);
				// Goes on only if the JPEG exists and the activity is not already finishing, for
				// example after a back press during the save.
				if (f.exists() && !isFinishing()) {
					gotoTrans(path);
				}
			};
		}.execute();
		return true;
	}

	final void gotoTrans(String path) {
		Intent intent = new Intent(this, OcrTransActivity.class);
		// Starts OcrTransActivity in a new task; finishing right after removes this screen from
		// the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(OcrTransActivity.IMAGEPATH, path);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the displayed bitmap's pixels once the screen is destroyed, unless a save is
		// still writing it.
		if (!saving && curBitmap != null && !curBitmap.isRecycled()) {
			curBitmap.recycle();
		}
		curBitmap = null;
	}

}
