package jp.obdanor.simeji.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.data.StampDataManager;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The stamp store tab of the home screen, its gallery from the stamp server, the detail and its download. */
@RunWith(RobolectricTestRunner.class)
public class StampStoreTest {

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPEN = new java.util.ArrayList<>();

    /** Opens the screen as the intent starts it; closeAll destroys it, so the shared stamp data is released. */
    public static <A extends android.app.Activity> org.robolectric.android.controller.ActivityController<A> open(Class<A> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup().visible();
        OPEN.add(c);
        return c;
    }

    @org.junit.After
    public void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** The first fragment of the class among the fragments and their children. */
    static <T> T find(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments == null ? java.util.Collections.<Fragment>emptyList() : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T child = f == null ? null : find(f.getChildFragmentManager().getFragments(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void galleryRowOpensTheDetailWhichDownloadsTheSet() throws Exception {
        ReplacementServer.start();
        HomeActivity home = open(HomeActivity.class, HomeActivity.newIntent(RuntimeEnvironment.getApplication(), 2)).get();
        ShadowLooper.idleMainLooper();
        // the gallery's tab shows its page and is marked
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.stamp_manager_tabs);
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.stamp_manager_view_pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected() && !tabs.getChildAt(0).isSelected());
        final StampListFragment g = find(home.getSupportFragmentManager().getFragments(), StampListFragment.class);
        waitFor(() -> g.getView() != null && g.getView().findViewById(android.R.id.list) != null
                && ((ListView) g.getView().findViewById(android.R.id.list)).getAdapter().getCount() == 4);
        ListView list = g.getView().findViewById(android.R.id.list);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("simeji://com.talrabex.android.input.simeji/stamp?id=1", next.getDataString());
        assertEquals("STAMP_LIST", next.getStringExtra("extra_stamp"));

        // the link opens the detail, whose download button fetches the zip and unpacks it into the stamp dir
        StampDetailActivity detail = open(StampDetailActivity.class, next).get();
        waitFor(() -> detail.findViewById(R.id.stamp_detail_download) != null);
        assertEquals("ねこスタンプ", ((TextView) detail.findViewById(R.id.stamp_detail_title)).getText().toString());
        detail.findViewById(R.id.stamp_detail_download).performClick();
        assertEquals(detail.getString(R.string.stamp_no_sdcard), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        detail.findViewById(R.id.stamp_detail_download).performClick();
        File stampDir = ExternalStrageUtil.createStampDir();
        waitFor(() -> new File(stampDir, "1/001.png").isFile() && new File(stampDir, "1/008.png").isFile());
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            waitFor(() -> manager.isStampDownloaded(1));
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }
}
