package jp.obdanor.simeji.logsession;

import android.content.Context;

import com.talrabex.android.input.simeji.util.BaiduSimeji;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

	/** The upload body of a log: its records, with the device and the app's version. */
	public static String envelope(Context context, JSONArray records) {
		JSONObject log = new JSONObject();
		try {
			log.put("device", "android");
			log.put("version", BaiduSimeji.versionCode(context));
			log.put("records", records);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return log.toString();
	}
}
