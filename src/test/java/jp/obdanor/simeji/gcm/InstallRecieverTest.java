package jp.obdanor.simeji.gcm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.ad.ManifestBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reward-ad install tracking: an install starts polling for campaigns; replacing that package stops it. */
@RunWith(RobolectricTestRunner.class)
public class InstallRecieverTest {

    @Test
    public void installStartsPollingAndItsReplaceStopsIt() throws Exception {
        Uri app = Uri.parse("package:com.example.rewarded");
        assertTrue(ManifestBroadcast.send(App.instance, new Intent(Intent.ACTION_PACKAGE_ADDED, app))
                .contains(InstallReciever.class.getName()));
        assertNotNull(InstallReciever.mTimer);

        ManifestBroadcast.send(App.instance, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        assertNotNull(InstallReciever.mTimer);
        ManifestBroadcast.send(App.instance, new Intent(Intent.ACTION_PACKAGE_REPLACED, app));
        assertNull(InstallReciever.mTimer);
    }
}
