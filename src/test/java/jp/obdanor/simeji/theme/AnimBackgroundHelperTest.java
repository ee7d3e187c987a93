package jp.obdanor.simeji.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A skin's animated keyboard background, built from its anim_<layer>_<id>_<time>.png frames. */
@RunWith(RobolectricTestRunner.class)
public class AnimBackgroundHelperTest {

    @Rule
    public TemporaryFolder skin = new TemporaryFolder();

    @Test
    public void framesOfOnlyTheSecondLayerAnimateTogether() throws IOException {
        File dir = skin.newFolder("keyboard_background_anim");
        for (String name : new String[] {"anim_2_1_100.png", "anim_2_2_100.png"}) {
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        LayerDrawable background = (LayerDrawable) AnimBackgroundHelper.initKeyboardBackgroundIfAnimation(
                RuntimeEnvironment.getApplication(), skin.getRoot().getPath(), true, null);

        assertEquals(1, background.getNumberOfLayers());
        assertEquals(2, ((AnimationDrawable) background.getDrawable(0)).getNumberOfFrames());
    }
}
