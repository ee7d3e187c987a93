package jp.obdanor.simeji.logsession;

import android.content.Context;

import java.io.File;

/**
 * Log files live under the app's files directory, e.g. files/dat/simeji.dat1.
 */
public class LogUtil {

	public static File getFile(Context context, String dir, String name) {
		if (context == null) {
			return null;
		}
		File folder = new File(context.getFilesDir(), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}

	public static boolean isFileExists(Context context, String dir, String name) {
		File file = getFile(context, dir, name);
		return file != null && file.exists();
	}
}
