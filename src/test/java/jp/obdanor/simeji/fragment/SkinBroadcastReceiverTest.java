package jp.obdanor.simeji.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinBroadcastReceiverTest {

    /** Android's part: hands the broadcast to each receiver that the manifest declares for it. */
    public static void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = App.instance.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(App.instance, intent);
    }

    /** A count sent from another screen reaches the usage log through the manifest receiver; a UU marks its slot. */
    @Test
    public void relaysCountsAndUusIntoTheUsageLog() throws Exception {
        int index = 1277;
        int before = UserLog.getUserLogDataByIndex(index);
        UserLog.addCount(App.instance, index);
        List<Intent> sent = shadowOf(App.instance).getBroadcastIntents();
        deliver(sent.get(sent.size() - 1));
        assertEquals(before + 1, UserLog.getUserLogDataByIndex(index));

        // a broadcast without a segment counts nothing
        deliver(new Intent(SkinBroadcastReceiver.SKIN_USERLOG_BROADCAST).setPackage(App.instance.getPackageName()));
        assertEquals(before + 1, UserLog.getUserLogDataByIndex(index));

        int uu = 101;
        deliver(new Intent(SkinBroadcastReceiver.SKIN_USERLOG_BROADCAST_UU)
                .setPackage(App.instance.getPackageName()).putExtra(SkinBroadcastReceiver.SKIN_USERLOG_SEGMENT_KEY, uu));
        assertEquals(1, UserLog.getUserLogDataByIndex(uu));
    }
}
