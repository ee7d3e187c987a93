package jp.obdanor.simeji.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * Delivers a broadcast to the receivers that the manifest declares for it, as the system does (Robolectric delivers
 * sendBroadcast to registered receivers only when it reads the manifest itself). Returns the receivers' class names.
 */
public final class ManifestBroadcast {
    private ManifestBroadcast() {
    }

    public static List<String> send(Context context, Intent intent) throws Exception {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : receivers) {
            names.add(info.activityInfo.name);
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(context, intent);
        }
        ShadowLooper.idleMainLooper();
        return names;
    }
}
