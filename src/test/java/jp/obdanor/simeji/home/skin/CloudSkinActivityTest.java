package jp.obdanor.simeji.home.skin;

import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** Premium cloud skins: the premium-only list from the server, and the way in for one who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class CloudSkinActivityTest {

    @Test
    public void premiumListComesFromTheServerAndAnUnpaidUserIsSentToSignUp() {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CloudSkinActivity.class)
                .putExtra("text_title", "プレミアムきせかえ").putExtra("text_desc", "会員限定");
        CloudSkinActivity cloud = Robolectric.buildActivity(CloudSkinActivity.class, intent).setup().get();
        View root = cloud.getWindow().getDecorView();
        waitFor(() -> !withText(root, "プレミアムゴールド").isEmpty());

        assertFalse(ReplacementServer.received("/skins/android/getVipThemeList").isEmpty());
        assertTrue(withText(root, "ブルースカイ").isEmpty());
        View open = cloud.findViewById(R.id.cs_buybtn);
        assertTrue(open.isShown());
        open.performClick();
        assertEquals(CloudServiceLoginActivity.class.getName(),
                shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheNetworkErrorView() {
        CloudSkinActivity cloud = Robolectric.buildActivity(CloudSkinActivity.class).setup().get();
        waitFor(() -> cloud.findViewById(R.id.refresh) != null && cloud.findViewById(R.id.refresh).isShown());

        View refresh = cloud.findViewById(R.id.refresh);
        assertTrue(refresh != null && refresh.isShown());
    }
}
