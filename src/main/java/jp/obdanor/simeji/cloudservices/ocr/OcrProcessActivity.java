/*
 * Gets an image for text recognition from either a picker or the camera, then opens RotateActivity
 * on a fixed temporary file in the OCR directory. The open_type extra chooses the flow. A camera
 * capture writes straight to that file. A picked image comes back through
 * IntentUtils.buildCropIntent, with this activity as the IntentCallback. onIntentCreated then
 * copies the file named by the intent's "path" extra onto the temp file. A cancelled result from
 * either flow finishes this activity.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.imagepicker.ImagePickerActivity;
import jp.obdanor.simeji.media.gallery.SimejiGalleryActivity;
import jp.obdanor.simeji.skin.SkinManager;
import jp.obdanor.simeji.util.IntentUtils;
import jp.obdanor.simeji.util.IntentUtils.IntentCallback;

public class OcrProcessActivity extends Activity implements IntentCallback {

	private String mPath;
	private String mFileName;
	/**
	 * Defaults to CAMERA, so a missing intent or a missing extra opens the camera.
	 */
	private int mType = CAMERA;

	public static final String TEMP_FILE_NAME = "_temp";

	public static final int REQUEST_CODE_CAMERA = 0;
	public static final int REQUEST_CODE_IMG = 1;

	public static final int CAMERA = 0;
	public static final int IMG = 1;

	public static final String OPEN_TYPE = "open_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both flows use this one fixed name, so each new image overwrites the last one, and
		// gotoRotate finds it by the same name.
		mFileName = TEMP_FILE_NAME;
		if (getIntent() != null) {
			mType = getIntent().getIntExtra(OPEN_TYPE, CAMERA);
		}
		// Values other than IMG and CAMERA start neither flow.
		if (mType == IMG) {
			pickCustom();
		} else if (mType == CAMERA) {
			getImageFromCamera();
		}
	}
	
	private void pickCustom() {
		// If starting the picker throws, it falls back to the gallery screen under the same
		// request code, so onActivityResult handles both the same way.
		try {
			this.startActivityForResult(
					ImagePickerActivity.newIntent(),
					REQUEST_CODE_IMG);
		} catch(Exception e) {
			this.startActivityForResult(SimejiGalleryActivity.newIntent(), REQUEST_CODE_IMG);
		}
	}

	protected void getImageFromCamera() {
		File dir = ExternalStrageUtil.createOcrDir();
		mPath = dir.getAbsolutePath() + File.separator + mFileName;
		String state = Environment.getExternalStorageState();
		// When external storage is not mounted, no capture is started and this activity stays
		// open.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Passing a file URI as EXTRA_OUTPUT makes the camera app write the full image to
				// mPath, so the result intent is not needed.
				Uri tempUri = Uri.fromFile(new File(mPath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} catch (Exception ex) {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			finish();
			return;
		}
		switch (requestCode) {

		case REQUEST_CODE_CAMERA:

			// The capture is already in the temp file, and gotoRotate only opens the rotation
			// screen if that file exists.
			gotoRotate(this);
			finish();

			break;
		case REQUEST_CODE_IMG:
			IntentUtils.buildCropIntent(this, data, this, "temp");
			break;

		default:
			break;
		}
	}

	/**
	 * Static so OcrTransActivity's re-shoot button can reopen the rotation screen on the same temp
	 * file. FLAG_ACTIVITY_NEW_TASK lets it start from any Context. If the file is missing, nothing
	 * happens.
	 */
	public static void gotoRotate(Context context) {
		File dir = ExternalStrageUtil.createOcrDir();
		String path = dir.getAbsolutePath() + File.separator + OcrProcessActivity.TEMP_FILE_NAME;
		File f = new File(path);
		if (f != null && f.exists()) {
			Intent iRotate = new Intent(context, RotateActivity.class);
			iRotate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			iRotate.putExtra(RotateActivity.IMAGE_PATH, path);
			context.startActivity(iRotate);
		}
	}

	@Override
	public void onIntentCreated(Intent intentData) {
		// A null path returns silently, and so does a failed copy below, leaving this activity
		// open.
		String iamge = intentData.getStringExtra("path");
		if(iamge == null) return;
		File f = new File(iamge);
		if(f != null) {
			if(f.exists()) {
				String path = ExternalStrageUtil.createOcrDir().getAbsolutePath() + File.separator + OcrProcessActivity.TEMP_FILE_NAME;
				// The picked image is copied under the fixed temp name so the path rebuilt in
				// gotoRotate points at it.
				if(SkinManager.copy(iamge, path)) {
					gotoRotate(this);
					finish();
				}
			}
		}
	}

	@Override
	public void onError(int errorCode) {
		// errorCode is not examined, so every error shows the same toast.
		Toast.makeText(this, R.string.preference_my_skin_no_selected_image_found,Toast.LENGTH_SHORT).show();
	}
}
