package jp.obdanor.simeji.home.skin;

import static jp.obdanor.simeji.skin.SkinScreens.find;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.skin.CustomSkinActivity;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.widget.AdViewPager;
import jp.obdanor.simeji.widget.SimejiSkinItemView;
import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The home screen's skin tab, the store catalogue it shows and my box. */
@RunWith(RobolectricTestRunner.class)
public class SkinFragmentTest {

    private static HomeActivity openSkinTab() {
        return Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
    }

    /** The catalogue page: the list that carries the banner pager. */
    private static ListView recommendList(HomeActivity home) {
        for (View v : find(home.getWindow().getDecorView(), v -> v.getId() == R.id.root_listview)) {
            if (!find(v, c -> c instanceof AdViewPager).isEmpty()) {
                return (ListView) v;
            }
        }
        return null;
    }

    @Test
    public void skinTabShowsTheServersCatalogueAndOpensASkinsDetail() {
        ReplacementServer.start();
        int before = ReplacementServer.received("/skins/android/homepage").size();
        HomeActivity home = openSkinTab();
        waitFor(() -> recommendList(home) != null && recommendList(home).getCount() > 3);

        List<Request> asked = ReplacementServer.received("/skins/android/homepage");
        assertTrue(asked.size() > before);
        assertNotNull(asked.get(asked.size() - 1).param("pixel"));
        // a top skin of the server's list is shown by its title, and tapping it opens the online detail
        List<View> title = withText(recommendList(home), "ブルースカイ");
        assertFalse(title.isEmpty());
        View item = title.get(0);
        while (!(item instanceof SimejiSkinItemView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), next.getComponent().getClassName());
        Skin skin = next.getBundleExtra("arg_skin_bundle").getParcelable("skin");
        assertEquals("sk001", skin.id);
        assertTrue(skin.resURL.contains("gid=sk001"));

        // a category tile opens the category list on the server's "more" url
        View tile = withText(recommendList(home), "キャラクター").get(0);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreSkinActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBundleExtra("arg_skin_bundle").getString("key_skin_url").contains("category=2"));
    }

    /** A skin link opens that skin's detail once; coming back from it stays on the skin tab. */
    @Test
    public void skinLinkOpensItsDetailOnce() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.newIntent(
                RuntimeEnvironment.getApplication(), 0).setData(Uri.parse("skingallery://sk001"))).setup();
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void myBoxListsTheAppliedSkinsAndStartsTheSkinMaker() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new LocalSkinOperator(RuntimeEnvironment.getApplication()).addSkin(
                new LocalSkinContent("sk002", "ピンクハート", 0, LocalSkinContent.PAMENT_FREE, 5L, null));
        HomeActivity home = openSkinTab();
        waitFor(() -> !withText(home.getWindow().getDecorView(), "ピンクハート").isEmpty());

        View history = withText(home.getWindow().getDecorView(), "ピンクハート").get(0);
        while (!(history instanceof SimejiSkinItemView)) {
            history = (View) history.getParent();
        }
        history.performClick();
        Intent local = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalSkinDetailActivity.class.getName(), local.getComponent().getClassName());

        find(home.getWindow().getDecorView(), v -> v.getId() == R.id.pick_button).get(0).performClick();
        Intent maker = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomSkinActivity.class.getName(), maker.getComponent().getClassName());
    }

    @Test
    public void startUpdatesABoughtSkinAndDropsUnusedSkinFoldersOverTheQuota() throws Exception {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        File skins = new File(Environment.getExternalStorageDirectory(), "Simeji/skins");
        new File(skins, "sk004").mkdirs();
        Files.write(new File(skins, "sk004/old.png").toPath(), new byte[64]);
        new File(skins, "left_behind").mkdirs();
        Files.write(new File(skins, "left_behind/port.png").toPath(), new byte[64]);
        LocalSkinOperator operator = new LocalSkinOperator(context);
        operator.addSkin(new LocalSkinContent("sk004", "ナイトモード", 0, LocalSkinContent.PAMENT_COST, 1L, null, "skin_sk004", 0, 14, -1));
        SimejiPreference.setLongPreference(context, "key_sd_skinfile_total_size", 10);

        openSkinTab();
        waitFor(() -> operator.getCostSkin().get(0).version == 1);

        // the server's newer pkg_ver replaced the bought skin's files, and is stored
        assertEquals(1, operator.getCostSkin().get(0).version);
        assertTrue(new File(skins, "sk004/port_bg.png").length() > 0);
        assertFalse(new File(skins, "sk004/old.png").exists());
        assertFalse(new File(skins, "_sk004").exists());
        // the stored skins alone exceed the quota: every folder that no stored skin names goes, and the quota grows
        assertFalse(new File(skins, "left_behind").exists());
        assertTrue(SimejiPreference.getLongPreference(context, "key_sd_skinfile_total_size", 0) > 10);
    }
}
