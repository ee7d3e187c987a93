package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.Intent;

import jp.obdanor.simeji.fragment.SkinBroadcastReceiver;

/**
 * Counts a usage-log item from a process other than the keyboard's, through SkinBroadcastReceiver.
 */
public class UserLogIntent {

    public static void sendUserLogItentByBroadcast(Context context, int index) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(SkinBroadcastReceiver.SKIN_USERLOG_BROADCAST);
        intent.setPackage(context.getPackageName());
        intent.putExtra(SkinBroadcastReceiver.SKIN_USERLOG_SEGMENT_KEY, index);
        context.sendBroadcast(intent);
    }
}
