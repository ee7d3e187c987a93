package jp.obdanor.simeji.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import jp.obdanor.simeji.skin.entity.Skin;
import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The skin file store: downloads into the skins folder, its path guard, updates and the old default skin. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    private File skins;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        skins = new File(Environment.getExternalStorageDirectory(), "Simeji/skins");
    }

    @Test
    public void downloadUnpacksIntoTheSkinsFolderAndRefusesPathsOutsideIt() {
        ReplacementServer.start();
        String zip = "http://skinstore.example/skins/android/download?identifier=sk003&single=1";
        Skin skin = new Skin();
        skin.id = "sk003";

        assertTrue(SkinManager.downloadSkin(zip, "sk003", skin, false));
        assertEquals(new File(skins, "sk003/port_bg.png").getAbsolutePath(), skin.port);
        assertTrue(new File(skin.land).length() > 0);
        assertFalse(new File(skins, "tmp/sk003.zip").exists());

        Skin outside = new Skin();
        outside.id = "escape";
        int before = ReplacementServer.received("/skins/android/download").size();
        assertFalse(SkinManager.downloadSkin(zip, "../../escape", outside, true));
        assertEquals(before, ReplacementServer.received("/skins/android/download").size());
        assertFalse(SkinManager.deleteSkin("../skins"));
        assertTrue(skins.isDirectory());
    }

    @Test
    public void updatedSkinReplacesTheOldFolderAndTheDefaultSkinIsRestored() throws IOException {
        new File(skins, "sk001").mkdirs();
        new File(skins, "sk001/old.png").createNewFile();
        new File(skins, "_sk001").mkdirs();
        new File(skins, "_sk001/port_bg.png").createNewFile();

        assertTrue(SkinManager.coverSkinFile("_sk001", "sk001"));
        assertTrue(new File(skins, "sk001/port_bg.png").exists());
        assertFalse(new File(skins, "sk001/old.png").exists());
        assertFalse(new File(skins, "_sk001").exists());

        SkinManager.checkOldDefaulSkin(RuntimeEnvironment.getApplication());
        assertTrue(new File(skins, "NORMAL_OR_PINK/port_bg.png").length() > 0);
        assertEquals(new File(skins, "NORMAL_OR_PINK/port_bg.png").length(), new File(skins, "NORMAL_OR_PINK/land_bg.png").length());
    }

    @Test
    public void openingAnExtSkinPackageWithoutALauncherStartsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo ext = new PackageInfo();
        ext.packageName = "com.talrabex.android.input.simeji.sky";
        ext.applicationInfo = new ApplicationInfo();
        ext.applicationInfo.packageName = ext.packageName;
        shadowOf(context.getPackageManager()).installPackage(ext);

        SkinManager.openExtApp(context, ext.packageName);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
