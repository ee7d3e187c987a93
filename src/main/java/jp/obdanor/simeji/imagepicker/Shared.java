package jp.obdanor.simeji.imagepicker;

import android.media.ExifInterface;

public class Shared {

    /** Turns an EXIF orientation tag into the clockwise rotation of the picture in degrees. */
    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
