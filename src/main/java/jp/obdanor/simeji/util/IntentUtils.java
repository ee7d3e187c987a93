/*
 * Turns an image picked by the user into an Intent for CropActivity and hands it back through
 * IntentCallback instead of starting it. buildCropIntent resolves the data URI through MediaStore
 * to a file path. It retries Google Photos URIs after rewriting them to the content URI they wrap.
 * When the file is gone it falls back to the thumbnail with the same image id, and otherwise
 * passes the raw URI on. Gallery3d content URIs are instead copied on a background thread into a
 * fixed cache file, and the crop Intent is then built on the UI thread.
 */
package jp.obdanor.simeji.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import jp.obdanor.simeji.media.cropper.CropActivity;

public class IntentUtils {
	/**
	 * Results can arrive asynchronously: after a background copy, onIntentCreated or onError runs
	 * later from a UI-thread runnable, so callers must not assume the result is ready when
	 * buildCropIntent returns.
	 */
	public interface IntentCallback {
		void onIntentCreated(Intent data);
		void onError(int errorCode);
	}

	/**
	 * Needs the Intent returned by an image picker; cropFilePath is passed through unchanged as
	 * the "outpath" extra. Each branch ends in a callback method, in startCropTools, or in a
	 * hand-off to processOtherImage; errors are reported with code 0.
	 */
	public static void buildCropIntent(final Activity activity, Intent data, final IntentCallback callback, final String cropFilePath) {
		final String imgPath = data.getDataString();
		if (imgPath == null) {
			callback.onError(0);
			return;
		}
		// This URI may be rewritten below (Google Photos, thumbnail) and is the one put in the
		// crop Intent as "imguri".
		Uri mImgUri = Uri.parse(imgPath);

		String path = null;

		ContentResolver cr = activity.getContentResolver();
		String[] projection = { MediaStore.Images.Media.DATA,
			MediaStore.Images.Media._ID };
		Cursor cursor = null;
		try {
			// A failing query is swallowed so that a null cursor takes the Google Photos retry
			// below.
			cursor = cr.query(mImgUri, projection, null, null, null);
		} catch (Exception e) {}
		if(cursor == null) {
			if (!isGooglePhotosUri(mImgUri)) {
				callback.onError(0);
				return;

			} else {
				String uriStr = URLDecoder.decode(imgPath.substring(imgPath.lastIndexOf("content"), imgPath.length()));
				if (!mImgUri.getLastPathSegment().matches("[0-9]*")) {
					uriStr = uriStr.substring(0, uriStr.lastIndexOf("/"));
				}

				// Also drops a "/ACTUAL" segment and anything after it when one is still present.
				int index = uriStr.lastIndexOf("/ACTUAL");
				if (index > 0) {
					uriStr = uriStr.substring(0, index);
				}
				mImgUri = Uri.parse(uriStr);
				try {
					// A query exception here is reported as an error; a null result falls through
					// to processOtherImage.
					cursor = cr.query(mImgUri, projection, null, null, null);
				} catch (Exception e) {
					callback.onError(0);
					return;
				}
			}

		}

		if(cursor == null){
			processOtherImage(activity, imgPath, callback, cropFilePath);
			return;
		}
		try {
			// getColumnIndexOrThrow throws if the provider lacks the DATA or _ID column, and that
			// exception is not caught here.
			int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			// An empty result still yields a crop Intent, with a null "path" extra and the
			// possibly rewritten URI.
			if (!cursor.moveToFirst()) {
				startCropTools(activity, null, mImgUri, callback, cropFilePath);
				cursor.close();
				return;
			}
			path = cursor.getString(pathIndex);
			// A row without a file path is handed to processOtherImage with the original imgPath,
			// not the rewritten URI.
			if (path == null) {
				processOtherImage(activity, imgPath, callback, cropFilePath);
				return;
			}

			// The id is kept so the thumbnail table can be searched if the file on disk is
			// missing.
			long id = cursor.getLong(idIndex);
			cursor.close();
			File selected = new File(path);
			if (selected.exists()) {
				startCropTools(activity, path, mImgUri, callback, cropFilePath);
				return;
			}
			// Fall back to the thumbnail of the same image
			projection = new String[] { Thumbnails.IMAGE_ID, Thumbnails.DATA };
			// Selects the thumbnail row whose IMAGE_ID equals the image's id, e.g. id 42 gives
			// argument "42".
			cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, Thumbnails.IMAGE_ID
				+ " = ?", new String[] { String.valueOf(id) }, null);
			if (!cursor.moveToFirst()) {
				// With no thumbnail row, the original path that does not exist is still passed on,
				// together with the URI.
				startCropTools(activity, path, mImgUri, callback, cropFilePath);
				return;
			}
			path = cursor.getString(cursor.getColumnIndex(Thumbnails.DATA));
			File file = new File(path);
			cursor.close();
			// Only an existing thumbnail file replaces the URI with a file URI; otherwise the
			// chain ends in onError.
			if (file.exists()) {
				mImgUri = Uri.fromFile(file);
				startCropTools(activity, path, mImgUri, callback, cropFilePath);
				return;
			}

			callback.onError(0);

		} finally {
			cursor.close();

		}
	}

	/**
	 * True only when the authority begins with the Google Photos content authority; a null URI or
	 * empty authority gives false.
	 */
	private static boolean isGooglePhotosUri(Uri uri) {
		if (uri != null) {
			String auth = uri.getAuthority();
			return TextUtils.isEmpty(auth) ? false : auth.startsWith("com.google.android.apps.photos.content");
		}
		return false;
	}

	/**
	 * Only gallery3d content URIs are copied. Any other URI goes to the crop as the URI alone.
	 * Always returns true.
	 */
	private static boolean processOtherImage(final Activity activity, final String imgPath, final IntentCallback callback, final String cropFilePath) {
		if (imgPath != null && imgPath.startsWith("content://com.google.android.gallery3d")) {
			// Shown before the background copy; it is cancelable, and the thread's runnables still
			// dismiss it and call back afterwards.
			final ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOwnerActivity(activity);
			dialog.show();
			dialog.setMessage(activity.getResources().getString(R.string.skin_crop_loading_img));

			// The provider read runs off the UI thread, and results go back through runOnUiThread
			// because the dialog and the callback are touched there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					File f = savePicasaImage(activity, imgPath);
					if (f != null) {
						final Uri url = Uri.fromFile(f);
						final String realPath = f.getAbsolutePath();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								startCropTools(activity, realPath, url, callback, cropFilePath);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								callback.onError(0);
							}
						});
					}
				}
			}).start();
		} else {
			// Any other URI gets a null "path" extra and the parsed original URI.
			startCropTools(activity, null, Uri.parse(imgPath), callback, cropFilePath);
		}

		return true;
	}

	/**
	 * Copies the content at imgPath into "picasa_cache.jpg", in the skin temp dir when external
	 * storage is mounted and otherwise in the app cache dir. Each call overwrites that same file,
	 * and any exception makes it return null.
	 */
	static File savePicasaImage(Activity activity, String imgPath) {

		File out_dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			out_dir = ExternalStrageUtil.createSkinTmpDir();
		} else {
			out_dir = activity.getCacheDir();
		}
		File file = new File(out_dir, "picasa_cache.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(Uri.parse(imgPath));
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
			}
			// Closing inside the try lets a close failure turn the result into null; the finally
			// calls close again through IoUtils.closeStream, which skips nulls and only logs
			// IOExceptions.
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			IoUtils.closeStream(out);
			IoUtils.closeStream(in);
		}
		return file;
	}

	/**
	 * Builds the Intent and returns it through onIntentCreated rather than starting it; realPath
	 * may be null when only a URI is known.
	 */
	static void startCropTools(Activity activity, String realPath, Uri url, IntentCallback callback, String cropFilePath) {
		Intent intent = new Intent(activity, CropActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("path", realPath);
		intent.putExtra("outpath", cropFilePath);
		intent.putExtra("imguri", url);
		// The aspect and scale extras are constants, so every caller gets a 1:1 aspect and a
		// scale_width of 220.
		intent.putExtra("aspect_x", 1);
		intent.putExtra("aspect_y", 1);
		intent.putExtra("scale_width", 220);
		callback.onIntentCreated(intent);
	}
}
