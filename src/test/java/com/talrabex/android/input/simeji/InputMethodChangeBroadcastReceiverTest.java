package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.ManifestBroadcast;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/** The user switches to this keyboard; the "switch to the keyboard" notice goes and the usage report goes up. */
@RunWith(HttpClientTestRunner.class)
public class InputMethodChangeBroadcastReceiverTest {

    @Test
    public void switchingToThisKeyboardDropsTheNoticeAndReportsUse() throws Exception {
        ReplacementServer.start();
        ManifestBroadcast.send(App.instance, new Intent("com.baidu.input.action.switch_to_simeji")
                .putExtra("switch_title", "Try it"));
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(R.id.notificationTitle));
        SimejiPreference.saveEnableSimeji(App.instance);
        int before = ReplacementServer.received("/numreport/get_statistic_info.cgi").size();

        Settings.Secure.putString(App.instance.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                App.instance.getPackageName() + "/" + OpenWnnSimeji.class.getName());
        ManifestBroadcast.send(App.instance, new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        for (int i = 0; i < 400 && (shadowOf(manager).getNotification(R.id.notificationTitle) != null
                || ReplacementServer.received("/numreport/get_statistic_info.cgi").size() == before); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(manager).getNotification(R.id.notificationTitle));
        assertTrue(ReplacementServer.received("/numreport/get_statistic_info.cgi").size() > before);
        assertFalse(SimejiPreference.isAvailableSimeji(App.instance));
    }
}
