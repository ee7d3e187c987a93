package jp.obdanor.simeji.stamp;

import static jp.obdanor.simeji.stamp.StampLocalFragmentTest.views;
import static jp.obdanor.simeji.stamp.StampStoreTest.find;
import static jp.obdanor.simeji.stamp.StampStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.widget.StampMoreAdapter;

import localserver.ReplacementServer;
import localserver.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The "more" list of users' stamps from the server; a tap previews one and the vote collects it. */
@RunWith(RobolectricTestRunner.class)
public class StampMoreActivityTest {

    @org.junit.After
    public void closeAll() {
        new StampStoreTest().closeAll();
    }

    @Test
    public void hotListPreviewsAndCollectsAStamp() throws Exception {
        ReplacementServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampMoreActivity.class)
                .putExtra(StampMoreActivity.EXTRA_TYPE, 0);
        StampMoreActivity more = StampStoreTest.open(StampMoreActivity.class, intent).get();
        View list = more.findViewById(R.id.stamp_more_list);
        List<View> stamps = new ArrayList<>();
        waitFor(() -> {
            list.layout(0, 0, 480, 2000);
            stamps.clear();
            for (View v : views(list, new ArrayList<>())) {
                if (v.getTag() instanceof StampMoreAdapter.MoreStampPreview && v.getVisibility() == View.VISIBLE) {
                    stamps.add(v);
                }
            }
            return stamps.size() == 3;
        });
        assertTrue(ReplacementServer.received("/passport/stamp/stamp").stream().anyMatch(r -> "list_hot".equals(r.param("action"))));

        stamps.get(0).performClick();
        ShadowLooper.idleMainLooper();
        StampDialogFragment dialog = find(more.getSupportFragmentManager().getFragments(), StampDialogFragment.class);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.dialog_stamp_vote).performClick();
        // the most voted one (201) is collected: its image is saved and the vote is posted
        File saved = new File(ExternalStrageUtil.createStampDir(), "collections/201.png");
        waitFor(saved::isFile);
        waitFor(() -> {
            for (Request r : ReplacementServer.received("/passport/stamp/stamp")) {
                if ("vote".equals(r.param("action")) && "201".equals(r.param("id"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aLineViewReusedOnScrollShowsItsOwnStampsVotes() throws Exception {
        StampDataManager manager = (StampDataManager) GlobalDataProviderManager.getInstance()
                .obtainProvider(StampDataManager.KEY_STAMP_DATA);
        try {
            StampMoreAdapter adapter = new StampMoreAdapter(RuntimeEnvironment.getApplication(), manager, 0);
            JSONArray data = new JSONArray();
            for (int i = 0; i < 6; i++) {
                data.put(new JSONObject().put("id", "30" + i).put("stamp", "file:///none.png").put("vote", 10 * i));
            }
            adapter.setDataAtPage(data, 0);
            ListView parent = new ListView(RuntimeEnvironment.getApplication());
            adapter.getView(0, null, parent);
            View line = adapter.getView(1, null, parent);
            // scrolled back: the second line's view now shows the first line's stamps
            adapter.getView(0, line, parent);
            assertEquals("0", ((TextView) line.findViewById(R.id.item_stamp_vote_0)).getText().toString());
            assertEquals("20", ((TextView) line.findViewById(R.id.item_stamp_vote_2)).getText().toString());
        } finally {
            GlobalDataProviderManager.getInstance().releaseProvider(StampDataManager.KEY_STAMP_DATA);
        }
    }
}
