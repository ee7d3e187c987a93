package jp.obdanor.internation.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.ad.ManifestBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The companion-app install counter: the manifest's package broadcasts become install and removal counts. */
@RunWith(RobolectricTestRunner.class)
public class ExtApkInstalledReceiverTest {

    private static int[] counts() {
        return new int[]{UserLog.getUserLogDataByIndex(UserLog.INSTALLED_EX_ENGLISH_KEYBOARD),
                UserLog.getUserLogDataByIndex(UserLog.UNINSTALLED_EX_ENGLISH_KEYBOARD),
                UserLog.getUserLogDataByIndex(669), UserLog.getUserLogDataByIndex(670),
                UserLog.getUserLogDataByIndex(671), UserLog.getUserLogDataByIndex(672)};
    }

    private static void send(String action, String pkg) throws Exception {
        Context context = App.instance;
        assertTrue(ManifestBroadcast.send(context, new Intent(action, Uri.parse("package:" + pkg)))
                .contains(ExtApkInstalledReceiver.class.getName()));
    }

    @Test
    public void companionInstallsAndRemovalsAreCounted() throws Exception {
        int[] before = counts();
        send(Intent.ACTION_PACKAGE_ADDED, "jp.simeji.extkeyboard.en");
        send(Intent.ACTION_PACKAGE_REMOVED, "jp.simeji.extkeyboard.en");
        send(Intent.ACTION_PACKAGE_ADDED, "jp.simeji.mushroom.contactpicker");
        send(Intent.ACTION_PACKAGE_REMOVED, "jp.simeji.mushroom.recordinput");
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
        int[] after = counts();
        int[] added = new int[after.length];
        for (int i = 0; i < after.length; i++) {
            added[i] = after[i] - before[i];
        }
        assertEquals("[1, 1, 1, 0, 0, 1]", java.util.Arrays.toString(added));
    }
}
