package jp.obdanor.simeji.home.skin;

import static jp.obdanor.simeji.skin.SkinScreens.share;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The local skin preview: apply a downloaded skin, delete a self-made one. */
@RunWith(RobolectricTestRunner.class)
public class LocalSkinDetailActivityTest {
    private Context context;
    private LocalSkinOperator operator;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        operator = new LocalSkinOperator(context);
    }

    /** A skin folder as the store's zip leaves it: <skins>/<dir>/{name}. */
    private static File skinFolder(String dir, String... names) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Simeji/skins/" + dir);
        folder.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFFF28AB2);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return folder;
    }

    private Activity open(LocalSkinContent row, int categoryType) {
        operator.addSkin(row);
        Skin skin = row.toSkin();
        skin.categoryType = categoryType;
        Activity detail = Robolectric.buildActivity(LocalSkinDetailActivity.class,
                LocalSkinDetailActivity.newIntent(context, skin)).setup().get();
        waitFor(() -> detail.findViewById(R.id.skin_ok_or_buy_btn) != null);
        return detail;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyingADownloadedSkinReturnsItAndSetsTheWallpaper() throws IOException {
        skinFolder("sk002", "port_bg.png", "land_bg.png");
        Activity detail = open(new LocalSkinContent("sk002", "ピンクハート", 0, LocalSkinContent.PAMENT_FREE, 5L, null), 4);
        // the preview: white labels on keys through which the skin's picture shows
        assertTrue(share(detail.findViewById(R.id.keyboard_preview), Color.WHITE) > 0);
        assertTrue(share(detail.findViewById(R.id.keyboard_preview), 0xF28AB2) > 0.5);

        detail.findViewById(R.id.skin_ok_or_buy_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Skin applied = shadowOf(detail).getResultIntent().getParcelableExtra("skin");
        assertEquals("sk002", applied.id);
        assertTrue(detail.isFinishing());
        assertEquals(ThemeManager.THEME_TYPE.TOGGLE_WALLPAPER.ordinal(),
                context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS).getInt("theme_preference", -1));
        assertTrue(new File(context.getFilesDir(), "port_bg.png").length() > 0);
    }

    @Test
    public void deletingASelfMadeSkinRemovesItsRowAndFolder() throws IOException {
        File folder = skinFolder("myskin", "port.png", "land.png");
        Activity detail = open(new LocalSkinContent(LocalSkinContent.SKINID_SELFSKIN_1, "myskin", 0,
                LocalSkinContent.PAMENT_FREE, 5L, null), 5);

        detail.findViewById(R.id.preview_delete_icon).performClick();
        waitFor(() -> detail.getWindow().getDecorView().getRootView() != null);
        View yes = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.yesno_dialog_fragment_yes_button) != null) {
                yes = d.findViewById(R.id.yesno_dialog_fragment_yes_button);
            }
        }
        yes.performClick();

        assertFalse(operator.hasSkinBySkinId(LocalSkinContent.SKINID_SELFSKIN_1));
        assertFalse(folder.exists());
        assertTrue(detail.isFinishing());
    }
}
