package jp.obdanor.simeji.skin;

import static jp.obdanor.simeji.skin.SkinScreens.drawn;
import static jp.obdanor.simeji.skin.SkinScreens.share;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The custom skin maker: a cropped photo becomes the user's own skin and is applied. */
@RunWith(RobolectricTestRunner.class)
public class CustomSkinActivityTest {

    private static String photo(File dir, String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the maker on a portrait and a landscape photo saved in {@code skins}. */
    private static CustomSkinActivity openMaker(File skins) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        skins.mkdirs();
        Intent intent = CustomSkinActivity.newIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("extra_port_path", photo(skins, SkinManager.TMP_PIC_PORT, 320, 220));
        intent.putExtra("extra_land_path", photo(skins, SkinManager.TMP_PIC_LAND, 480, 192));
        return Robolectric.buildActivity(CustomSkinActivity.class, intent).setup().get();
    }

    /** A finger's tap where the view lies on the screen; the screen is then drawn until the settings pages rest. */
    private static void tap(CustomSkinActivity maker, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        maker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        maker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        ViewPager pager = maker.findViewById(R.id.pager);
        waitFor(() -> drawn(maker.getWindow().getDecorView()) != null
                && pager.getScrollX() == pager.getCurrentItem() * pager.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedPhotoIsSavedAsASelfSkinAndApplied() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        File skins = new File(Environment.getExternalStorageDirectory(), "Simeji/skins");
        skins.mkdirs();
        // what the crop step leaves, handed on as SkinStoreFragment does after a crop
        Intent intent = CustomSkinActivity.newIntent(context);
        Skin skin = intent.getParcelableExtra("skin");
        intent.putExtra("extra_port_path", photo(skins, SkinManager.TMP_PIC_PORT, 320, 220));
        intent.putExtra("extra_land_path", photo(skins, SkinManager.TMP_PIC_LAND, 480, 192));
        intent.putExtra("extra_enable_change", false);
        CustomSkinActivity maker = Robolectric.buildActivity(CustomSkinActivity.class, intent).setup().get();
        waitFor(() -> maker.findViewById(R.id.setting_right_text) != null);
        // the preview box: white labels on keys through which the photo shows
        assertTrue(share(maker.findViewById(R.id.keyboard_preview), Color.WHITE) > 0);
        assertTrue(share(maker.findViewById(R.id.keyboard_preview), Color.rgb(40, 120, 200)) > 0.5);

        maker.findViewById(R.id.setting_right_text).performClick();

        Intent shared = shadowOf(maker).getNextStartedActivity();
        assertEquals(SkinSharedActivity.class.getName(), shared.getComponent().getClassName());
        Skin made = shared.getParcelableExtra("skin");
        assertEquals(skin.id, made.id);
        assertTrue(new File(skins, made.name + "/port.png").length() > 0);
        assertTrue(new File(skins, made.name + "/land.png").length() > 0);
        boolean stored = false;
        for (LocalSkinContent row : new LocalSkinOperator(context).getSelfSkin()) {
            stored |= row.skinId.equals(skin.id);
        }
        assertTrue(stored);
        assertEquals(ThemeManager.THEME_TYPE.TOGGLE_WALLPAPER.ordinal(),
                context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS).getInt("theme_preference", -1));
        assertTrue(new File(context.getFilesDir(), "port_bg.png").length() > 0);
        assertTrue(maker.isFinishing());
    }

    @Test
    public void chosenFilterIsBakedIntoTheSavedSkin() throws IOException {
        File skins = new File(Environment.getExternalStorageDirectory(), "Simeji/skins");
        CustomSkinActivity maker = openMaker(skins);
        waitFor(() -> maker.findViewById(R.id.filter_block) != null);
        // the settings lie on the screen under the preview, where the background tab and a filter are tapped
        ViewPager pager = maker.findViewById(R.id.pager);
        int[] at = new int[2];
        pager.getLocationOnScreen(at);
        assertTrue(pager.getHeight() > 0);
        assertTrue(at[1] + pager.getHeight() <= maker.getResources().getDisplayMetrics().heightPixels);
        tap(maker, withText(maker.getWindow().getDecorView(), "Background").get(0));
        tap(maker, maker.findViewById(R.id.filter_block));
        maker.findViewById(R.id.setting_right_text).performClick();

        Skin made = shadowOf(maker).getNextStartedActivity().getParcelableExtra("skin");
        Bitmap saved = BitmapFactory.decodeFile(new File(skins, made.name + "/port.png").getAbsolutePath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lightestMaskIsBakedIntoTheSavedSkin() throws IOException {
        File skins = new File(Environment.getExternalStorageDirectory(), "Simeji/skins");
        CustomSkinActivity maker = openMaker(skins);
        waitFor(() -> maker.findViewById(R.id.mask_alpha_seekbar) != null);
        // the mask slider pulled to its light end: the preview goes white over the photo
        ((SeekBar) maker.findViewById(R.id.mask_alpha_seekbar)).setProgress(0);
        maker.findViewById(R.id.setting_right_text).performClick();

        Skin made = shadowOf(maker).getNextStartedActivity().getParcelableExtra("skin");
        Bitmap saved = BitmapFactory.decodeFile(new File(skins, made.name + "/port.png").getAbsolutePath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(pixel) > 120);
    }
}
