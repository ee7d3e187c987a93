package jp.obdanor.simeji.imagepicker;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

/**
 * Folders of the picker.
 */
public class Directories {

    /** The app's own image folder, ending with '/'; its images come first in the picker. */
    public static String getCustomRootPath() {
        return ExternalStrageUtil.createSimejiDir().getPath() + "/";
    }

    /** A folder for temporary pictures, ending with '/'. */
    public static String getTempPath() {
        return ExternalStrageUtil.createCacheDir().getPath() + "/";
    }
}
