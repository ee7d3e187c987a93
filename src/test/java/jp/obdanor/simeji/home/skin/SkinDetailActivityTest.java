package jp.obdanor.simeji.home.skin;

import static jp.obdanor.simeji.skin.SkinScreens.share;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;

import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.ThemeManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The online skin detail: the group and its zip come from the server, then apply or buy. */
@RunWith(RobolectricTestRunner.class)
public class SkinDetailActivityTest {
    private Context context;

    @Before
    public void setUp() {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
    }

    private static Skin catalogueSkin(String id) {
        Skin skin = new Skin();
        skin.id = id;
        skin.jumptype = 0;
        skin.categoryType = 7;
        skin.resURL = "http://skinstore.example/skins/android/getThemeByGId?gid=" + id + "&";
        return skin;
    }

    private SkinDetailActivity open(String id) {
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class,
                SkinDetailActivity.newIntent(context, catalogueSkin(id))).setup().get();
        View ok = detail.findViewById(R.id.ok_btn);
        // the preview pager gets its adapter once the group's zip is unpacked
        waitFor(() -> ok.isShown() && ok.getTag() != null
                && ((ViewPager) detail.findViewById(R.id.skinviewpager)).getAdapter() != null);
        return detail;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeSkinIsDownloadedAndAppliedAsTheKeyboardWallpaper() {
        SkinDetailActivity detail = open("sk001");
        assertFalse(ReplacementServer.received("/skins/android/download").isEmpty());
        // the preview, centred in its pager: white labels on keys through which the skin's picture (3a7bd5) shows
        View preview = detail.findViewById(R.id.kpv);
        assertEquals(preview.getLeft(), detail.findViewById(R.id.skinviewpager).getWidth() - preview.getRight());
        assertTrue(share(preview, Color.WHITE) > 0);
        assertTrue(share(preview, 0x3a7bd5) > 0.5);

        detail.findViewById(R.id.ok_btn).performClick();

        Intent shared = shadowOf(detail).getNextStartedActivity();
        assertEquals(SkinSharedActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals("sk001", shared.getStringExtra("group_id"));
        SharedPreferences theme = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS);
        assertEquals(3, theme.getInt("theme_from_type", -1));
        assertEquals(ThemeManager.THEME_TYPE.TOGGLE_WALLPAPER.ordinal(), theme.getInt("theme_preference", -1));
        assertTrue(new File(context.getFilesDir(), "port_bg.png").length() > 0);
        assertTrue(new LocalSkinOperator(context).hasSkinBySkinId("sk001"));
    }

    @Test
    public void feeSkinCannotBeBoughtWhileBillingIsUnavailable() {
        SkinDetailActivity detail = open("sk004");

        detail.findViewById(R.id.ok_btn).performClick();

        assertEquals(context.getString(R.string.purchase_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(SimejiPreference.getPreference(context, "key_fee_skin_purchased_id", null));
        assertFalse(new LocalSkinOperator(context).hasSkinBySkinId("sk004"));
    }

    @Test
    public void unknownSkinShowsTheRetryViewWhichAsksAgain() {
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class,
                SkinDetailActivity.newIntent(context, catalogueSkin("sk999"))).setup().get();
        waitFor(() -> detail.findViewById(R.id.refresh) != null && detail.findViewById(R.id.refresh).isShown());
        int asked = ReplacementServer.received("/skins/android/getThemeByGId").size();

        assertTrue(detail.findViewById(R.id.refresh).isShown());
        detail.findViewById(R.id.refresh).performClick();
        waitFor(() -> ReplacementServer.received("/skins/android/getThemeByGId").size() > asked);
        assertTrue(ReplacementServer.received("/skins/android/getThemeByGId").size() > asked);
    }
}
