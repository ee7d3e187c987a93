package jp.obdanor.simeji.newsetting.dictionary;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingExtDictActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(SettingExtDictActivity screen, String key) {
        LinearLayout rows = screen.findViewById(R.id.setting_extdict_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof ExtendDictionary && key.equals(((ExtendDictionary) tag).getKey())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The list comes from the server; a tap downloads the dictionary into the data dir and selects it. */
    @Test
    public void downloadsAnExtensionDictionary() throws Exception {
        ReplacementServer.start();
        SettingExtDictActivity screen = Robolectric.buildActivity(SettingExtDictActivity.class).setup().visible().get();
        waitFor(() -> row(screen, "kaomoji.dic") != null);
        View operate = row(screen, "kaomoji.dic").findViewById(R.id.btnDicOperate);
        assertTrue(operate.getVisibility() == View.VISIBLE);
        operate.performClick();
        waitFor(() -> ExtendDictUtils.getExtDictionary(App.instance, "kaomoji.dic").isDownload());
        File file = new File(ExtendDictUtils.DICT_DIR, "kaomoji.dic");
        assertTrue(file.getPath(), file.isFile() && file.getPath().startsWith(App.instance.getApplicationInfo().dataDir));
        waitFor(() -> ExtendDictUtils.getExtDictionary(App.instance, "kaomoji.dic").isSelected());
    }

    /** The automatic update, on a device fit for the special dictionary, fetches every dictionary of the list. */
    @Test
    public void updateDownloadsEveryDictionary() throws Exception {
        ReplacementServer.start();
        ExtendDictUtils.mDeivceFit = true;
        try {
            boolean[] finished = {false};
            ExtendDictUtils.autoUpdate(App.instance, () -> finished[0] = true, dict -> true);
            Sessions.waitFor("the update", () -> finished[0]);
            assertTrue(new File(ExtendDictUtils.DICT_DIR, "kaomoji.dic").isFile());
            assertTrue(new File(ExtendDictUtils.DICT_DIR, "tri_dim.dat").isFile());
        } finally {
            ExtendDictUtils.mDeivceFit = false;
        }
    }
}
