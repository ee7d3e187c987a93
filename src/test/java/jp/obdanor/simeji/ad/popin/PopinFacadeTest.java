package jp.obdanor.simeji.ad.popin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Popin: the icon list from the server, its grid with the server's icons, and a campaign page in the popin web view. */
@RunWith(RobolectricTestRunner.class)
public class PopinFacadeTest {

    @Test
    public void popinIconsLoadAndAGridItemOpensItsPage() throws Exception {
        ReplacementServer.start();
        assertFalse("off until the server turns it on", PopinFacade.canPopin(App.instance));
        SimejiPreference.save(App.instance, "key_server_mcad_show_popin", true);
        assertTrue(PopinFacade.canPopin(App.instance));

        PopinFacade.getInstance().reset();
        PopinTask task = new PopinTask();
        task.setOnLoadListener(new PopinTask.OnLoadListener() {
        });
        task.startExecute();
        for (int i = 0; i < 800 && !PopinFacade.getInstance().loadSuccess(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(PopinFacade.getInstance().loadSuccess());
        assertEquals(1, ReplacementServer.received("/smallapp/keyboardPopin/getPopinList").size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout bar = new FrameLayout(activity);
        activity.setContentView(bar);
        View icon = PopinFacade.getInstance().getmView();
        bar.addView(icon);
        ShadowLooper.idleMainLooper();
        icon.performClick();
        ShadowLooper.idleMainLooper();
        PopinPopupWindow popup = PopinFacade.getInstance().mPopupWindow;
        assertTrue("two icons open the grid", popup != null && popup.isShowing());

        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getChildCount());
        // Picasso hands the fetched icons over after its batch delay, so the clock moves on
        for (int i = 0; i < 400 && !(showsIcon(grid, 0) && showsIcon(grid, 1)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("both server icons show in the grid", showsIcon(grid, 0) && showsIcon(grid, 1));
        grid.getChildAt(1).performClick();

        Intent page = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(PopinWebviewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(PopinWebviewActivity.BUNDLE_KEY_URL);
        assertTrue(url, url.endsWith("/page/popin/news.html"));
        assertFalse("the click resets the popin", PopinFacade.getInstance().loadSuccess());

        PopinWebviewActivity web = Robolectric.buildActivity(PopinWebviewActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertNotNull(view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** The server's 64-pixel icon, not the layout's 16-pixel placeholder, shows at the grid's position. */
    private static boolean showsIcon(GridView grid, int position) {
        Drawable d = ((ImageView) grid.getChildAt(position).findViewById(R.id.img)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
    }
}
