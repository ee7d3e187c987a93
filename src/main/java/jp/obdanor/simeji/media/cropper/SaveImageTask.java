package jp.obdanor.simeji.media.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

import jp.obdanor.simeji.media.cropper.util.CropUtils;

/**
 * Crops the loaded image in the background, scales it to mScaleWidth, writes it to outImgPath and
 * then finishes CropActivity with RESULT_OK.
 */
class SaveImageTask extends AsyncTask<String, Integer, String> {

    final CropActivity activity;

    protected SaveImageTask(CropActivity activityIn, Context context) {
        super();
        this.activity = activityIn;
    }

    @Override
    protected void onPostExecute(String path) {
        Intent intent = new Intent();
        // The result intent carries no extras; the image exists only as the file at outImgPath.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        activity.isChoose = false;
    }

    @Override
    protected String doInBackground(String... getPath) {
            Bitmap max = CropUtils.scaleImage(activity.cropImageView.getCroppedImage(), activity.mScaleWidth);
            File maxFile = new File(activity.outImgPath);
            CropUtils.compressBmpToFile(max, maxFile);
            // Recycled once written, since nothing else holds this scaled bitmap.
            if(max != null && !max.isRecycled()) {
                max.recycle();
            }

        return maxFile.getPath();
    }
}
