package jp.obdanor.simeji.stamp;

import static jp.obdanor.simeji.stamp.StampStoreTest.find;
import static jp.obdanor.simeji.stamp.StampStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.stamp.data.StampDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The grid of one's own stamps previews a tapped stamp and deletes the long-pressed one. */
@RunWith(RobolectricTestRunner.class)
public class StampCustomActivityTest {

    @After
    public void closeAll() {
        new StampStoreTest().closeAll();
    }

    @Test
    public void gridPreviewsAndDeletesCustomStamps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File a = StampLocalFragmentTest.customStamp("a.png");
        File b = StampLocalFragmentTest.customStamp("b.png");
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            manager.saveCustomStamp("a.png", "", "");
            manager.saveCustomStamp("b.png", "", "");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampCustomActivity.class)
                    .putExtra(StampCustomActivity.EXTRA_TYPE, StampCustomActivity.TYPE_CUSTOM);
            StampCustomActivity grid = StampStoreTest.open(StampCustomActivity.class, intent).get();
            GridView cells = grid.findViewById(R.id.stamp_custom_grid);
            waitFor(() -> {
                cells.layout(0, 0, 480, 800);
                return cells.getCount() == 2 && cells.getChildCount() == 2;
            });

            cells.performItemClick(cells.getChildAt(0), 0, 0);
            ShadowLooper.idleMainLooper();
            StampDialogFragment preview = find(grid.getSupportFragmentManager().getFragments(), StampDialogFragment.class);
            assertTrue(preview.getDialog().isShowing());
            preview.dismiss();
            ShadowLooper.idleMainLooper();

            // a long press enters delete mode with the stamp selected; the footer's delete removes it
            cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(1), 1, 1);
            assertEquals(View.VISIBLE, grid.findViewById(R.id.stamp_custom_footer).getVisibility());
            grid.findViewById(R.id.footer_stamp_delete).performClick();
            waitFor(() -> a.exists() != b.exists());
            waitFor(() -> {
                cells.layout(0, 0, 480, 800);
                return cells.getCount() == 1;
            });
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }

    @Test
    public void deleteModeOffersSelectAllAgainAfterSelectAllAndBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StampLocalFragmentTest.customStamp("a.png");
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            manager.saveCustomStamp("a.png", "", "");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampCustomActivity.class)
                    .putExtra(StampCustomActivity.EXTRA_TYPE, StampCustomActivity.TYPE_CUSTOM);
            StampCustomActivity grid = StampStoreTest.open(StampCustomActivity.class, intent).get();
            GridView cells = grid.findViewById(R.id.stamp_custom_grid);
            waitFor(() -> {
                cells.layout(0, 0, 480, 800);
                return cells.getChildCount() == 1;
            });
            cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(0), 0, 0);
            grid.findViewById(R.id.footer_stamp_select_all).performClick();
            grid.onBackPressed();

            // a new delete mode starts as the first did: only the pressed stamp selected and select-all offered
            cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(0), 0, 0);
            assertEquals(View.VISIBLE, grid.findViewById(R.id.footer_stamp_select_all).getVisibility());
            assertEquals(View.GONE, grid.findViewById(R.id.footer_stamp_unselect_all).getVisibility());
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }
}
