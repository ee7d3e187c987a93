package jp.obdanor.simeji.stamp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.talrabex.android.input.simeji.KeyboardHost;
import com.talrabex.android.input.simeji.symbol.GifSymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolPanelTest;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.stamp.StampStoreTest;
import jp.obdanor.simeji.stamp.widget.StampRecommendPage;

import localserver.ReplacementServer;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The stamp panel of the keyboard toolbar and its GIF bear page, whose stamps go to the editor's app. */
@RunWith(RobolectricTestRunner.class)
public class StampProviderTest {

    static View firstStamp(View v) {
        if (v instanceof ImageView && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View s = firstStamp(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifStampIsCopiedIntoTheStampDirAndSentToTheEditorApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the editor's app takes shared images
        String app = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName share = new ComponentName(app, app + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);

        KeyboardHost host = new KeyboardHost();
        SymbolPanelTest.clickLauncher(host, R.id.provider_launcher, StampProvider.class);
        View panel = SymbolPanelTest.panel();
        ViewPager pager = panel.findViewById(R.id.stamp_popup_view_pager);
        ViewGroup icons = (ViewGroup) panel.findViewById(R.id.symbol_category_content);
        View page = SymbolPanelTest.currentPage(pager);
        for (int i = 0; !(page.getTag() instanceof GifSymbolPage) && i < icons.getChildCount(); i++) {
            icons.getChildAt(i).performClick();
            page = SymbolPanelTest.currentPage(pager);
        }
        assertTrue(page.getTag() instanceof GifSymbolPage);
        firstStamp(page).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        File stamp = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(ExternalStrageUtil.createStampDir(), stamp.getParentFile());
        // the PNG is sent as a JPG that decodes
        assertTrue(stamp.getName().endsWith(".jpg"));
        assertTrue(BitmapFactory.decodeFile(stamp.getPath()).getWidth() > 0);

        // hiding the keyboard gives the shared stamp data back
        Object shown = GlobalDataProviderManager.getInstance().obtainProvider(StampDataManager.KEY_STAMP_DATA);
        GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        host.ime.onFinishInputView(true);
        StampStoreTest.waitFor(() -> {
            Object now = GlobalDataProviderManager.getInstance().obtainProvider(StampDataManager.KEY_STAMP_DATA);
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
            return now != shown;
        });
    }

    /** Online: the panel offers the server's recommended sets (fetched on the first show) and downloads one. */
    @Test
    public void recommendedSetFromTheServerIsOfferedAndDownloaded() throws Exception {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KeyboardHost host = new KeyboardHost();
        SymbolPanelTest.clickLauncher(host, R.id.provider_launcher, StampProvider.class);
        File recommend = new File(ExternalStrageUtil.createStampDir(), "recommend.json");
        StampStoreTest.waitFor(recommend::exists);
        int offered = new JSONArray(new String(java.nio.file.Files.readAllBytes(recommend.toPath()), "UTF-8")).length();
        assertTrue(offered > 0);

        // the next show builds a page for each set not yet downloaded
        host.ime.onFinishInputView(true);
        host.restartInput();
        SymbolPanelTest.clickLauncher(host, R.id.provider_launcher, StampProvider.class);
        View panel = SymbolPanelTest.panel();
        ViewPager pager = panel.findViewById(R.id.stamp_popup_view_pager);
        ViewGroup icons = (ViewGroup) panel.findViewById(R.id.symbol_category_content);
        View page = SymbolPanelTest.currentPage(pager);
        for (int i = 0; !(page.getTag() instanceof StampRecommendPage) && i < icons.getChildCount(); i++) {
            icons.getChildAt(i).performClick();
            page = SymbolPanelTest.currentPage(pager);
        }
        assertTrue(page.getTag() instanceof StampRecommendPage);
        View download = page.findViewById(R.id.stamp_page_download);
        int id = ((org.json.JSONObject) download.getTag()).optInt("id");
        File set = new File(ExternalStrageUtil.createStampDir(), String.valueOf(id));
        assertTrue(!set.exists());
        download.performClick();

        // the set's zip is fetched and unpacked into its own folder
        StampStoreTest.waitFor(() -> set.isDirectory() && set.list().length > 0);
    }
}
