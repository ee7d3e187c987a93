package jp.obdanor.simeji.skin;

import static jp.obdanor.simeji.skin.SkinScreens.centreOf;
import static jp.obdanor.simeji.skin.SkinScreens.find;
import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** The user-made skin gallery: the server's hot list for this screen, and a skin's preview with its uploader. */
@RunWith(RobolectricTestRunner.class)
public class SkinOursActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryListsTheHotSkinsAndPreviewsOne() throws Exception {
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
        // the tile's thumbnail is the skin image the server sent
        ListView list = (ListView) find(root, v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter() instanceof SkinOursOnlineAdapter).get(0);
        SkinOursOnlineAdapter tiles = (SkinOursOnlineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String image = tiles.getData().getJSONObject(0).getString("skin");
        Bitmap sent;
        try (InputStream in = new URL(image).openStream()) {
            sent = BitmapFactory.decodeStream(in);
        }
        ImageView thumbnail = (ImageView) find(item, v -> v instanceof ImageView).get(0);
        waitFor(() -> centreOf(thumbnail) != 0);
        assertEquals(sent.getPixel(0, 0), centreOf(thumbnail));
        item.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "kumo").isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(withText(dialog, "kumo").isEmpty());
        ImageView preview = dialog.findViewById(R.id.dialog_skin_preview_port);
        waitFor(() -> centreOf(preview) != 0);
        assertEquals(sent.getPixel(0, 0), centreOf(preview));
    }
}
