package jp.obdanor.simeji.preference.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.util.Logging;

public class UploadAlarmReceiver extends BroadcastReceiver {

	private static final String URL = "http://stats.example/numreport/report_info.cgi";
	private static final String TAG = "UploadAlarmReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logging.D(TAG, "onReceive start.");
		SettingHttpTask.upload(context, URL);
		Logging.D(TAG, "onReceive end.");
	}
}
