package jp.obdanor.simeji.home.skin;

import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.widget.SimejiSkinItemView;
import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category list: one category's skins from the server, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class MoreSkinActivityTest {

    @Test
    public void categoryListShowsOnlyThatCategoryAndOpensASkin() {
        ReplacementServer.start();
        Intent intent = MoreSkinActivity.newIntent(RuntimeEnvironment.getApplication(),
                "http://skinstore.example/skins/android/firstThemeList?category=2&", 8);
        MoreSkinActivity more = Robolectric.buildActivity(MoreSkinActivity.class, intent).setup().get();
        View root = more.getWindow().getDecorView();
        waitFor(() -> !withText(root, "ナイトモード").isEmpty());

        assertTrue(withText(root, "グリーンリーフ").size() > 0);
        assertTrue(withText(root, "ブルースカイ").isEmpty());
        View item = withText(root, "ナイトモード").get(0);
        while (!(item instanceof SimejiSkinItemView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), next.getComponent().getClassName());
        Skin skin = next.getBundleExtra("arg_skin_bundle").getParcelable("skin");
        assertEquals("sk004", skin.id);
    }
}
