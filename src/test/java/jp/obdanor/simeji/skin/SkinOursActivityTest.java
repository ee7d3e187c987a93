package jp.obdanor.simeji.skin;

import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user-made skin gallery (J11): the server's hot list for this screen, and a skin's preview with its uploader. */
@RunWith(RobolectricTestRunner.class)
public class SkinOursActivityTest {

    @Test
    public void galleryListsTheHotSkinsAndPreviewsOne() {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SkinOursActivity.enterSkinOursActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        SkinOursActivity ours = Robolectric.buildActivity(SkinOursActivity.class, started).setup().get();
        View root = ours.getWindow().getDecorView();
        waitFor(() -> !withText(root, "ねこの手").isEmpty());

        List<Request> asked = ReplacementServer.received("/passport/skin/dispatch");
        assertEquals("list_hot", asked.get(asked.size() - 1).param("action"));
        // Robolectric's 320x470 screen is FWVGA: only the skins made for it are listed
        assertEquals("1", asked.get(asked.size() - 1).param("screen"));
        assertTrue(withText(root, "手作りスカイ").isEmpty());
        View item = withText(root, "ねこの手").get(0);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "kumo").isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "kumo").isEmpty());
    }
}
