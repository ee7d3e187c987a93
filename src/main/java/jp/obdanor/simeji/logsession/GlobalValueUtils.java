package jp.obdanor.simeji.logsession;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Values about the current input session that the keyboard's parts share.
 */
public class GlobalValueUtils {
	/** Package of the editor the keyboard is typing into. */
	public static String gApp = "";
	/** The editor's IME action, e.g. 3 for search. */
	public static int gAction = 0;
	/** True until the keyboard's input view has been started once. */
	public static boolean isKeyboardFirstOpen = true;
	/** Screen diagonal in inches, "0.0" until measured. */
	public static String gPhoneDensity = "0.0";
	/** True while the editor belongs to a camera app. */
	public static boolean isCameraMode = false;
	/** "wifi", "mobile" or "none". */
	public static String gNet = "none";

	public static void initGolbalValue(Context context) {
		isKeyboardFirstOpen = true;
		initNet(context);
	}

	public static void initNet(Context context) {
		gNet = "none";
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			gNet = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		}
	}

	public static void initMode(Context context, String packageName) {
		gApp = packageName == null ? "" : packageName;
		isCameraMode = gApp.toLowerCase().contains("camera");
	}
}
