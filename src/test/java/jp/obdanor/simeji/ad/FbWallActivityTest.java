package jp.obdanor.simeji.ad;

import static com.talrabex.android.input.simeji.kbd.behindpanel.KeyboardBehindPannelLayoutTest.openPanelItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ad wall screen behind the toolbox item of the panel behind the keyboard, asking the ad SDK for its ads. */
@RunWith(RobolectricTestRunner.class)
public class FbWallActivityTest {

    @Test
    public void toolboxOpensTheWallWhichShowsItsProgress() {
        KeyboardHost host = new KeyboardHost();
        // off until the server turns it on
        assertThrows(AssertionError.class, () -> openPanelItem(host, R.string.ad_toolbox_pannel_text));
        SimejiPreference.save(App.instance, "key_server_toolbox_ad_pannel", true);
        openPanelItem(host, R.string.ad_toolbox_pannel_text).performClick();
        KeyboardHost.idle();
        Intent intent = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(FbWallActivity.class.getName(), intent.getComponent().getClassName());

        FbWallActivity wall = Robolectric.buildActivity(FbWallActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the ad SDK stand-in answers no fill: the progress ends and the error view shows
        assertEquals(View.GONE, wall.findViewById(R.id.progressview).getVisibility());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.network_error_vs).getVisibility());
        int progress = wall.mProgressBar.getProgress();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("the ticker stopped", progress, wall.mProgressBar.getProgress());

        wall.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, wall.findViewById(R.id.progressview).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.network_error_vs).getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("asked again, no fill again", View.VISIBLE, wall.findViewById(R.id.network_error_vs).getVisibility());

        wall.findViewById(R.id.setting_title_back).performClick();
        assertTrue(wall.isFinishing());
    }
}
