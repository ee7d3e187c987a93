package com.talrabex.android.input.simeji.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import jp.obdanor.simeji.database.SimejiContent;
import jp.obdanor.simeji.database.SimejiProvider;
import jp.obdanor.simeji.skin.SkinHelper;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.ThemeManager;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A downloaded skin whose folder holds resource/live plays the live scene behind the bound keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String ID = "5a1b2c3d";

    @Test
    public void downloadedSkinWithLiveFolderPlaysTheSceneOnTheKeyboard() throws Exception {
        ReplacementServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SimejiProvider.class, SimejiContent.AUTHORITY);
        // The unzipped store skin, as the skin store leaves it in the skin folder.
        File skin = new File(ExternalStrageUtil.createSkinDir(), ID);
        File live = new File(skin, "resource/live");
        assertTrue(live.mkdirs() && new File(skin, "resource/res/drawable-xhdpi").mkdirs());
        try (FileWriter w = new FileWriter(new File(skin, "temp.properties"))) {
            w.write("themename=snow\nthemeid=" + ID + "\ntheme_normal_key_background_color=336699\n"
                    + "theme_normal_key_tapped_background_color=6699cc\ntheme_function_key_background_color=224466\n"
                    + "theme_function_key_tapped_background_color=4488aa\n");
        }
        for (String name : new String[] {"keyboard_background", "board", "tree_2", "body", "hand_left", "head",
                "hand_right", "snow_big", "snow_small"}) {
            try (FileOutputStream out = new FileOutputStream(new File(live, name + ".png"))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Skin store = new Skin();
        store.id = ID;
        store.name = "snow";
        store.ptType = 1;
        SkinHelper.applyByThemeId(context, store, false);

        KeyboardHost host = new KeyboardHost();
        // The keyboard is see-through, so the scene behind it shows.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ThemeManager.getInstance().getCurTheme()
                .getKeyboardBackground(context)).getColor());
        Player player = host.ime.getInputViewManager().getLivePlayer();
        assertNotNull(player);
        assertSame(player, ((ViewGroup) player.getParent()).getChildAt(0));
        ChristmasSceneMore snow = (ChristmasSceneMore) player.findViewById(R.id.more);
        for (int i = 0; i < 800 && (snow.mBigSnowDrawable == null || snow.mSmallSnowDrawable == null); i++) {
            Thread.sleep(10);
        }
        assertNotNull(snow.mSmallSnowDrawable);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNotNull(snow.mBigSnowDrawable);
    }
}
