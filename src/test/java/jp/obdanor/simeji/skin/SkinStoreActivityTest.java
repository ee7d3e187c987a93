package jp.obdanor.simeji.skin;

import static jp.obdanor.simeji.skin.SkinScreens.drawn;
import static jp.obdanor.simeji.skin.SkinScreens.share;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The standalone skin store, reached by its skingallery:// link: the linked skin's detail, then apply. */
@RunWith(RobolectricTestRunner.class)
public class SkinStoreActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryLinkOpensThatSkinsDetailWhichApplies() {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("skingallery://sk003"));
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(SkinStoreActivity.class.getName(), handlers.get(0).activityInfo.name);

        SkinStoreActivity store = Robolectric.buildActivity(SkinStoreActivity.class, link).setup().get();
        waitFor(() -> store.findViewById(R.id.ok_btn) != null && store.findViewById(R.id.ok_btn).getTag() != null
                && ((ViewPager) store.findViewById(R.id.skinviewpager)).getAdapter() != null);
        List<Request> asked = ReplacementServer.received("/skins/android/theme");
        assertEquals("sk003", asked.get(asked.size() - 1).param("identifier"));
        // the detail shows on its own over the gallery beneath it, its preview labelled over the skin's picture (4caf50)
        View detail = store.getSupportFragmentManager().findFragmentByTag(SkinStoreDetailFragment.class.getName()).getView();
        assertTrue(drawn(detail).sameAs(drawn(store.findViewById(R.id.skin_contain))));
        assertTrue(share(detail.findViewById(R.id.kpv), Color.WHITE) > 0);
        assertTrue(share(detail.findViewById(R.id.kpv), 0x4caf50) > 0.5);

        View ok = store.findViewById(R.id.ok_btn);
        assertTrue(ok.isShown());
        ok.performClick();
        assertEquals(SkinSharedActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blueKeytopButtonColoursThePreviewBlue() {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("skingallery://sk003"));
        SkinStoreActivity store = Robolectric.buildActivity(SkinStoreActivity.class, link).setup().get();
        waitFor(() -> store.findViewById(R.id.ok_btn) != null && store.findViewById(R.id.ok_btn).getTag() != null
                && ((ViewPager) store.findViewById(R.id.skinviewpager)).getAdapter() != null);
        View detail = store.getSupportFragmentManager().findFragmentByTag(SkinStoreDetailFragment.class.getName()).getView();

        detail.findViewById(R.id.setting_keytop_color_blue).performClick();
        assertTrue(share(detail.findViewById(R.id.kpv), 0x2196f3) > 0);
        assertEquals(0, share(detail.findViewById(R.id.kpv), 0xff9800), 0);
    }
}
