/*
 * Forwards skin user-log broadcasts to UserLog by action: a plain count, a UU mark, or a status
 * with an increment. Each is keyed by an int segment key carried in the intent.
 */
package jp.obdanor.simeji.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrabex.android.input.simeji.util.UserLog;

public class SkinBroadcastReceiver extends BroadcastReceiver {

	public static final String SKIN_USERLOG_BROADCAST = "skin_userlog_broadcast";
	public static final String SKIN_USERLOG_BROADCAST_UU = "skin_userlog_broadcast_uu";
	public static final String SKIN_USERLOG_BROADCAST_STATUS = "skin_userlog_broadcast_status";
	public static final String SKIN_USERLOG_SEGMENT_KEY = "skin_userlog_segment_key";
	public static final String SKIN_USERLOG_BROADCAST_INCREMENT = "skin_userlog_broadcast_increment";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(SKIN_USERLOG_BROADCAST)) {
			// -1 is both the default for a missing extra and the "absent" marker, so an intent
			// without a segment key logs nothing.
			int segment_key = intent.getIntExtra(SKIN_USERLOG_SEGMENT_KEY, -1);
			if (segment_key != -1) {
				UserLog.addCount(segment_key);
			}
		} else if (action.equals(SKIN_USERLOG_BROADCAST_UU)) {
			int segment_key = intent.getIntExtra(SKIN_USERLOG_SEGMENT_KEY, -1);
			if (segment_key != -1) {
				UserLog.setUU(segment_key);
			}
		} else if (action.equals(SKIN_USERLOG_BROADCAST_STATUS)) {
			// The status action carries its values in a nested "status_bundle". A missing segment
			// key falls back to Bundle.getInt's default of 0, and the increment defaults to 0
			// explicitly.
			Bundle bundle = intent.getBundleExtra("status_bundle");
			UserLog.setStatue(bundle.getInt(SKIN_USERLOG_SEGMENT_KEY),
					bundle.getInt(SKIN_USERLOG_BROADCAST_INCREMENT, 0));
		}
	}
}
