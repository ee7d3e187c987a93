package jp.obdanor.simeji.media.cropper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.media.cropper.util.CropUtils;

/**
 * Loads the image named by CropActivity's path or URI off the main thread and hands it to the crop
 * view. It tries Picasso first, then a direct file decode with one retry, then the content URI.
 * Any failure is swallowed and only shows up as a null bitmap.
 */
class ProcessImageTask extends AsyncTask<String, Integer, Bitmap> {

    final CropActivity activity;

    protected ProcessImageTask(CropActivity activityIn, Context context) {
        super();
        this.activity = activityIn;
    }

    @Override
    protected Bitmap doInBackground(String... path) {
        Bitmap bitmap = null;
        // Runs only with a URI or a non-empty path; otherwise it returns null, and onPostExecute
        // closes the activity.
        if (activity.imgUri != null || !TextUtils.isEmpty(activity.imagePath)) {
            try {
                int[] sizes =  CropUtils.getBitmapSize(activity.imagePath);
                // Scales so the shorter side equals mScreenSize and keeps the ratio with integer
                // division. Example: 4000x3000 on a 1080 screen gives 1440x1080.
                if(sizes[0] > 0 && sizes[1] > 0) {
                    if (sizes[0] > sizes[1]) {
                        sizes[0] = activity.mScreenSize * sizes[0] / sizes[1];
                        sizes[1] = activity.mScreenSize;
                    } else {
                        sizes[1] = activity.mScreenSize * sizes[1] / sizes[0];
                        sizes[0] = activity.mScreenSize;
                    }
                    bitmap = Picasso.with(activity).load(new File(activity.imagePath)).resize(sizes[0], sizes[1]).get();
                } else {
                    // Without a usable size, the image is loaded at full size.
                    bitmap = Picasso.with(activity).load(new File(activity.imagePath)).get();
                }
            } catch (OutOfMemoryError oom) {

            } catch (Exception ex) {
            }
            if (bitmap == null) {
                try {
                    bitmap = CropUtils.fileToBitmap(activity.imagePath);
                    // An empty or missing result is retried once after a one-second pause.
                    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                        }
                        bitmap = CropUtils.fileToBitmap(activity.imagePath);
                    }
                } catch (OutOfMemoryError oom) {

                } catch (Exception ex) {

                }
                // Last fallback: decode from the content URI, fit it within a square of side
                // mScreenSize, then rotate it using the file path.
                if (bitmap == null && activity.imgUri != null) {
                    bitmap = CropUtils.getBitmap(activity, activity.imgUri);
                    if (bitmap != null) {
                        bitmap = CropUtils.fitImageSize(bitmap, activity.mScreenSize, activity.mScreenSize);
                        if (bitmap != null) {
                            // The path is only looked up when none was given; it is also what
                            // rotateImage receives.
                            if (activity.imagePath == null) {
                                activity.imagePath = getAbsoluteImagePath(activity.imgUri);
                            }
                        }
                        bitmap = CropUtils.rotateImage(bitmap, activity.imagePath);
                    }
                }
            }
        }
        return bitmap;
    }

    protected String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Looks up the file path in the MediaStore DATA column. It returns null when there is no
        // cursor, no such column or no row.
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        // On failure the activity is finished with a toast, but the buttons, dialog and
        // isLoadFinish below are still updated.
        if (bitmap == null || bitmap.getWidth() <=0 || bitmap.getHeight() <= 0) {
            activity.finish();
            Toast.makeText(activity, R.string.skin_crop_loading_photo_fail, Toast.LENGTH_SHORT).show();
        } else {
            activity.cropImageView.setImageBitmap(bitmap);
            // The fixed aspect ratio is applied on the activity's handler 50 ms after the bitmap
            // is set.
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.cropImageView.setFixedAspectRatio(true);
                    activity.cropImageView.setAspectRatio(activity.mAspectX, activity.mAspectY);
                }
            }, 50);
        }
        activity.findViewById(R.id.btn_cancel).setEnabled(true);
        activity.findViewById(R.id.btn_choose).setEnabled(true);
        if (activity.mDialog != null && activity.mDialog.isShowing()) {
            activity.mDialog.dismiss();
        }
        activity.isLoadFinish = true;
    }

}
