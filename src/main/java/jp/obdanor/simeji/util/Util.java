/*
 * Static helpers for an Android app: opening a URL in a browser, showing centered custom-layout
 * toasts, checking whether the Google Play store or a given package is installed, detecting
 * landscape orientation, sending the user to this app's store page and testing code points against
 * fixed letter and digit ranges. The methods are independent and keep no state. Most of them
 * return early on a null Context. The store launcher tries the store app first, then falls back to
 * a web URL, and resolves each intent before starting it.
 */
package jp.obdanor.simeji.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class Util {

	/**
	 * 打开浏览器查看网页
	 * @param url 待开启的网址
	 */
	public static void openBrower(Context context, String url) {
		// Null arguments make this a no-op. Unlike jumpToGooglePlay, the intent is not resolved
		// first, so with no handler installed startActivity throws ActivityNotFoundException.
		if (url == null || context == null) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity Context, such as the application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}
		
	/**
	 * 提示信息的toast.
	 * @param activity 调用Util所在的Activity引用.
	 * @param key 在strings.xml中提示信息的key.
	 */
	public static final void showToast(Activity activity, int key) {
		if (activity == null) {
			return;
		}
		
		// The Toast is built on the application context, while its view comes from the Activity's
		// own inflater.
		Context context = activity.getApplicationContext();
		if (context == null) {
			return;
		}
		
		Toast toast = new Toast(context);
		// The setting_toast layout root must be a TextView or this cast fails; key is a string
		// resource id, so setText(int) resolves it.
		TextView txt = (TextView)activity.getLayoutInflater().inflate(R.layout.setting_toast, null);
		txt.setText(key);

		toast.setView(txt);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 提示信息的toast.
	 * @param context Application Context引用.
	 * @param key 在strings.xml中提示信息的key.
	 */
	public static final void showToast(Context context, int key) {
		// Defaults to the long duration so it behaves like the Activity overload.
		showToast(context, key, Toast.LENGTH_LONG);
	}
	
	
	public static final void showToast(Context context, int key, int duration) {
		if (context == null) {
			return;
		}
		
		Toast toast = new Toast(context);
		TextView txt = (TextView)LayoutInflater.from(context).inflate(R.layout.setting_toast, null);
		txt.setText(key);
		
		toast.setView(txt);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	public static final void showToast(Context context, String key) {
		if (context == null) {
			return;
		}
		
		Toast toast = new Toast(context);
		TextView txt = (TextView)LayoutInflater.from(context).inflate(R.layout.setting_toast, null);
		// Same as the int overload, but the text is shown literally instead of being looked up as
		// a resource id.
		txt.setText(key);
		
		toast.setView(txt);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	/**
	 * Returns true if any listed Play store component resolves to an activity; every entry is
	 * checked, with no early exit once one matches.
	 */
	public static final boolean isGooglePlayExist(Context context) {
		boolean match = false;
		String[] googlePlays = { "com.android.vending/com.google.android.finsky.FinskyApp",
				"com.android.vending/com.android.vending.AssetBrowserActivity" };
		if(googlePlays == null) {
			return match;
		}
		
		for(int i = 0 ; i< googlePlays.length ; i++) {
			final String componentName = googlePlays[i];
	        final int slashPos = componentName.indexOf('/');
	        // Entries with no '/' or with nothing after it are skipped.
	        if (slashPos < 0 || (slashPos + 1) >= componentName.length()) {
	            continue;
	        }
	        
	        final String pkgName = componentName.substring(0, slashPos);
	        String className = componentName.substring(slashPos + 1);

	        // A class name that starts with '.' is relative and gets the package prepended, so
	        // "pkg/.Main" becomes class "pkg.Main".
	        if (className.length() > 0 && className.charAt(0) == '.') {
	            className = pkgName + className;
	        }
	        
	        final Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setClassName(pkgName, className);
	        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
	        if(list.isEmpty() == false) {
	        	match = true;
	        }
		}
		return match;
	}
	
	/**
	 * True only when the package manager knows pkg; an unknown name throws NameNotFoundException,
	 * which is logged and yields false. context must not be null.
	 */
	public static final boolean isPackageInstalled(Context context, String pkg) {
		boolean isInstalled = false;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(pkg, 0);
			if (app != null) {
				isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isInstalled;
	}

	
	public static final boolean isLand(Context context) {
		boolean isLand = false;
		Configuration config = context.getResources().getConfiguration();
		if(config != null) {
			// Only ORIENTATION_LANDSCAPE yields true; portrait and undefined orientations both
			// give false.
			isLand = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		return isLand;
	}
	
	public static void jumpToGooglePlay(Context context) {

        if (null == context) {
            return;
        }

        // The flag is stored before any launch is tried, so it is set even when neither intent
        // resolves.
        SimejiPreference.saveBooleanInMulti(context, "key_jump_to_google_play", true);

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SimejiPreference.saveBooleanInMulti(context, "key_jump_to_google_play", true);

        //看看有Google play没有
        if(null != intent.resolveActivity(context.getPackageManager())){
            context.startActivity(intent);

        }else{
            //没有就跳到网页
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            // Clearing the package lets any browser handle the https fallback; if that also fails
            // to resolve, the method does nothing.
            intent.setPackage(null);

            if(null != intent.resolveActivity(context.getPackageManager())){
                context.startActivity(intent);
            }
        }

	}

    /**
     * Inclusive bounds for isMatchEnAndNum: the three NOT_WHOLE pairs and the three WHOLE pairs
     * each give one range.
     */
    public static final int NOT_WHOLE_0 = 48;
    public static final int NOT_WHOLE_9 = 57;
    public static final int NOT_WHOLE_A = 65;
    public static final int NOT_WHOLE_Z = 90;
    public static final int NOT_WHOLE_a = 97;
    public static final int NOT_WHOLE_z = 122;
    public static final int WHOLE_0 = 65296;
    public static final int WHOLE_9 = 65305;
    public static final int WHOLE_A = 65313;
    public static final int WHOLE_Z = 65338;
    public static final int WHOLE_a = 65345;
    public static final int WHOLE_z = 65370;

    /**
     * 判断是否是英文和数字
     * @param code CodePoint
     * @return 是否是英文和数字
     */
    public static boolean isMatchEnAndNum(int code){
        // True when code lies in any of the six ranges, ends included: 65305 matches, while 58,
        // which lies between NOT_WHOLE_9 and NOT_WHOLE_A, does not.
        return ((code >= WHOLE_0 && code <= WHOLE_9)
                || (code >= WHOLE_A && code <= WHOLE_Z)
                || (code >= WHOLE_a && code <= WHOLE_z)
                || (code >= NOT_WHOLE_0 && code <= NOT_WHOLE_9)
                || (code >= NOT_WHOLE_A && code <= NOT_WHOLE_Z)
                || (code >= NOT_WHOLE_a && code <= NOT_WHOLE_z));
    }
}
