package jp.obdanor.simeji.stamp;

import static jp.obdanor.simeji.stamp.StampStoreTest.find;
import static jp.obdanor.simeji.stamp.StampStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampDownloadedProvider;
import jp.obdanor.simeji.stamp.widget.StampLocalAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** My box lists the user's stamps; a tap previews one, the tiles open the maker and the grid, delete mode deletes. */
@RunWith(RobolectricTestRunner.class)
public class StampLocalFragmentTest {

    static List<View> views(View root, List<View> out) {
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    static File customStamp(String name) throws Exception {
        File file = new File(ExternalStrageUtil.createStampDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @org.junit.After
    public void closeAll() {
        new StampStoreTest().closeAll();
    }

    @Test
    public void myBoxPreviewsOpensAndDeletesCustomStamps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = customStamp("mine.png");
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            manager.saveCustomStamp("mine.png", "", "");
            Intent intent = HomeActivity.newIntent(RuntimeEnvironment.getApplication(), 2)
                    .putExtra(StampManagerFragment.STAMP_WANT_TO_SHOW_PAGE, 4);
            HomeActivity home = StampStoreTest.open(HomeActivity.class, intent).get();
            StampLocalFragment box = find(home.getSupportFragmentManager().getFragments(), StampLocalFragment.class);
            View list = box.getView().findViewById(android.R.id.list);
            List<View> found = new ArrayList<>();
            waitFor(() -> {
                list.layout(0, 0, 480, 2000);
                found.clear();
                for (View v : views(list, new ArrayList<>())) {
                    if (v.getTag() instanceof StampLocalAdapter.LocalStampPreview
                            && ((StampLocalAdapter.LocalStampPreview) v.getTag()).category == StampLocalAdapter.CATEGORY_CUSTOM) {
                        found.add(v);
                    }
                }
                return found.size() == 1;
            });
            View stamp = found.get(0);
            View newTile = ((ViewGroup) stamp.getParent()).getChildAt(0);

            // a tap shows the preview dialog
            stamp.performClick();
            ShadowLooper.idleMainLooper();
            StampDialogFragment dialog = find(box.getChildFragmentManager().getFragments(), StampDialogFragment.class);
            assertNotNull(dialog);
            assertTrue(dialog.getDialog().isShowing());
            dialog.dismiss();
            ShadowLooper.idleMainLooper();

            // the "new" tile opens the maker, the category's "more" opens the grid of custom and collected stamps
            newTile.performClick();
            assertEquals(StampMakerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            View more = null;
            for (View v : views(list, new ArrayList<>())) {
                if (Integer.valueOf(StampLocalAdapter.CATEGORY_CUSTOM).equals(v.getTag())) {
                    more = v;
                }
            }
            more.performClick();
            Intent grid = shadowOf(home).getNextStartedActivity();
            assertEquals(StampCustomActivity.class.getName(), grid.getComponent().getClassName());
            assertEquals(2, grid.getIntExtra("extra_type", -1));

            // a long press enters delete mode with the footer; delete removes the stamp's file and row
            stamp.performLongClick();
            View delete = home.findViewById(R.id.footer_stamp_local_delete);
            assertNotNull(delete);
            delete.performClick();
            waitFor(() -> !file.exists());
            StampCustomProvider custom = (StampCustomProvider) manager.getProvider(StampCustomProvider.CUSTOM_KEY);
            waitFor(() -> custom.obtainData() != null && custom.obtainData().length() == 0);
            assertFalse(custom.isExist("mine.png"));
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }

    @Test
    public void deletingDownloadedSetsPassesOverAnEntryWithoutIdAndRemovesTheOthers() throws Exception {
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            StampDownloadedProvider downloaded = (StampDownloadedProvider) manager.getProvider(StampDownloadedProvider.KEY);
            downloaded.save(new JSONObject().put("id", 1).put("title", "a"));
            downloaded.save(new JSONObject().put("id", 2).put("title", "b"));
            downloaded.delete(new JSONArray().put(new JSONObject().put("id", 1)).put(new JSONObject())
                    .put(new JSONObject().put("id", 2)));
            assertFalse(downloaded.isExist(1));
            assertFalse(downloaded.isExist(2));
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }

    @Test
    public void downloadedSetsArrivingBeforeTheCustomStampsStillShowTheCustomRow() throws Exception {
        StampLocalAdapter adapter = new StampLocalAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setDownloadData(new JSONArray().put(new JSONObject().put("id", 7).put("title", "Bears")));
        View row = adapter.getView(1, null, new ListView(RuntimeEnvironment.getApplication()));
        // only the "new stamp" tile is shown while no custom stamp is known
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_stamp_local_0).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_stamp_local_1).getVisibility());
    }
}
