package jp.obdanor.simeji.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Media store look-ups for the picker.
 */
public class QueryImage {

    /**
     * The rotation of a picture in degrees. The media store's value is used for its own images; a
     * file, or a photo just taken by the camera (not yet scanned), is read from its EXIF data.
     */
    public static int getImageRotationAngleFromMedia(Context context, Uri uri, boolean fromCamera) {
        if (uri == null) {
            return 0;
        }
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] {
                        MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    if (!fromCamera) {
                        return cursor.getInt(0);
                    }
                    path = cursor.getString(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            return Shared.exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }
}
