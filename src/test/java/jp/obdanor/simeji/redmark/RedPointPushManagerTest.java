package jp.obdanor.simeji.redmark;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.App;

import java.util.List;

import jp.obdanor.simeji.ad.ManifestBroadcast;
import jp.obdanor.simeji.heartservice.HeartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Red points pushed by the server: a new sub-panel point lights its keyboard entry and is remembered. */
@RunWith(RobolectricTestRunner.class)
public class RedPointPushManagerTest {

    @Test
    public void pushedPointLightsItsParentAndUnknownIdsAreIgnored() throws Exception {
        MainProcessRedPointManager points = MainProcessRedPointManager.getInstance();
        String child = "key_quick_setting_copy";
        String parent = "compane_setting";
        points.saveRedPointsChange(App.instance, parent, false);

        HeartService heart = Robolectric.buildService(HeartService.class).create().get();
        String marks = "[{\\\"id\\\":\\\"" + child + "\\\",\\\"canShow\\\":true,\\\"crashType\\\":0},"
                + "{\\\"id\\\":\\\"no_such_point\\\",\\\"canShow\\\":true,\\\"crashType\\\":0}]";
        java.lang.reflect.Method handle = HeartService.class.getDeclaredMethod("handleRemoteInfo", String.class);
        handle.setAccessible(true);
        handle.invoke(heart, "[{\"type\":\"red_mark\",\"value\":\"" + marks + "\"}]");
        for (Intent sent : List.copyOf(shadowOf(App.instance).getBroadcastIntents())) {
            ManifestBroadcast.send(App.instance, sent);
        }

        assertTrue(points.getRedPointData(child).canShow);
        assertTrue(points.getRedPointData(parent).subPageRedPoints.contains(child));
        assertTrue(points.getRedPointData(parent).canShow);
        assertTrue(App.instance.getSharedPreferences("red_points_preference", Context.MODE_PRIVATE).getBoolean(child, false));
        assertNull(points.getRedPointData("no_such_point"));
    }

    @Test
    public void childShownLightsTheParentBadgeOnScreen() {
        MainProcessRedPointManager points = MainProcessRedPointManager.getInstance();
        final boolean[] parentShown = {false};
        IRedPointsObserver badge = add -> parentShown[0] = add;
        points.registerRedPointObserver("compane_setting", badge);

        points.saveRedPointsChange(App.instance, "key_quick_setting_copy", true);

        assertTrue(parentShown[0]);
    }
}
