package com.talrabex.android.input.simeji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The skin install screen shows the stored portrait background, then shares the skin's link. */
@RunWith(RobolectricTestRunner.class)
public class InstallSkinActivityTest {

    @Test
    public void installedSkinIsShownThenShared() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(SimejiDesignJSAction.PORT_BG, SimejiDesignJSAction.copyPort(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(png.toByteArray())));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), InstallSkinActivity.class)
                .putExtra(SimejiDesignJSAction.SKIN_NAME, "Snow").putExtra(SimejiDesignJSAction.SKIN_ID, "abc123");
        ActivityController<InstallSkinActivity> controller = Robolectric.buildActivity(InstallSkinActivity.class, start);
        InstallSkinActivity activity = controller.setup().visible().get();
        assertNotNull(activity.mSkin.getDrawable());
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Snow") && text.contains("skins.example/abc123"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundOfKeyboardSizeIsShownAsStored() {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.kb_height);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SimejiDesignJSAction.copyPort(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(png.toByteArray()));

        InstallSkinActivity activity = Robolectric.buildActivity(InstallSkinActivity.class).setup().visible().get();
        activity.mSkin.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }
}
