package jp.obdanor.simeji.image;

import static jp.obdanor.simeji.stamp.StampStoreTest.waitFor;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A URL image is downloaded into the image cache dir, decoded, and shared from the memory cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    @Test
    public void urlImageIsFetchedSavedAndCached() throws Exception {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://skin.example/img/skin_a_thumb.png";
        Drawable d = ImageManager.getDrawable(url, 32, 32, true, "a_thumb.png", null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            d.draw(canvas);
            return d.getIntrinsicWidth() > 0;
        });
        waitFor(() -> new File(ExternalStrageUtil.createImageCacheDir(), "a_thumb.png").length() > 0);
        assertSame(d.getConstantState(), ImageManager.getDrawable(url, 32, 32).getConstantState());
    }
}
