package jp.obdanor.simeji.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ad wall screen behind the keyboard's toolbox item. */
@RunWith(RobolectricTestRunner.class)
public class FbWallActivityTest {

    @Test
    public void toolboxOpensTheWallWhichShowsItsProgress() {
        assertFalse("off until the server turns it on", ToolboxFacade.canShowInPannel(App.instance));
        SimejiPreference.save(App.instance, "key_server_toolbox_ad_pannel", true);
        assertTrue(ToolboxFacade.canShowInPannel(App.instance));

        ToolboxFacade.showFbWallApp(App.instance);
        Intent intent = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(FbWallActivity.class.getName(), intent.getComponent().getClassName());

        FbWallActivity wall = Robolectric.buildActivity(FbWallActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.progressview).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.network_error_vs).getVisibility());
        assertTrue(wall.mProgressBar.getProgress() > 0);

        wall.findViewById(R.id.setting_title_back).performClick();
        assertTrue(wall.isFinishing());
    }
}
