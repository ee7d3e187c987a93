package jp.obdanor.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.talrabex.android.input.simeji.App;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sharing to Instagram: the image goes to the Instagram app through the chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareSNSUtilTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnreadableImageStillOpensTheInstagramShare() throws Exception {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        File broken = new File(App.instance.getCacheDir(), "shot.png");
        Files.write(broken.toPath(), "not an image".getBytes());

        ShareSNSUtil.shareInstgram(App.instance, broken.getPath(), "hi");
        Intent share = shadowOf(App.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
    }
}
