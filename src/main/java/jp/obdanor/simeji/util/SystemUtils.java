package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app's installation.
 */
public class SystemUtils {

    /** When the app was first installed (ms), or now if that is unknown. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }
}
