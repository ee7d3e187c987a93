/*
 * Bumps UserLog counters when certain companion packages are installed or removed, driven by
 * package-added and package-removed broadcasts. The package name comes from the intent's data
 * string, and matching is by prefix for the keyboard package and by substring for the others.
 */
package jp.obdanor.internation.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.util.UserLog;

public class ExtApkInstalledReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			String dataStr = intent.getDataString();
			// Cuts off the "package:" scheme prefix by its length, so
			// "package:jp.simeji.extkeyboard.en" becomes "jp.simeji.extkeyboard.en".
			String packageName = dataStr.substring("package:".length());
			if(packageName.startsWith("jp.simeji.extkeyboard")){
				UserLog.addCount(UserLog.INSTALLED_EX_ENGLISH_KEYBOARD);
			}else if(packageName.contains("jp.simeji.mushroom.contactpicker")){
				// Bare numeric counter ids are passed here instead of named UserLog constants.
				UserLog.addCount(669);
			}else if(packageName.contains("jp.simeji.mushroom.recordinput")){
				UserLog.addCount(671);
			}
		}
		// Same matching as the added branch, but it records the removal counter for each package
		// group.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			String dataStr = intent.getDataString();
			String packageName = dataStr.substring("package:".length());
			if(packageName.startsWith("jp.simeji.extkeyboard")){
				UserLog.addCount(UserLog.UNINSTALLED_EX_ENGLISH_KEYBOARD);
			}else if(packageName.contains("jp.simeji.mushroom.contactpicker")){
				UserLog.addCount(670);
			}else if(packageName.contains("jp.simeji.mushroom.recordinput")){
				UserLog.addCount(672);
			}
		}
	}

}
