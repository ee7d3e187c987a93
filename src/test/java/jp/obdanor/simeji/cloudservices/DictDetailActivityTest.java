package jp.obdanor.simeji.cloudservices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.passport.Sessions;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cloud dictionaries: the server's list, a row's detail dialog, and no switching while unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DictDetailActivityTest {

    @Test
    public void listShowsDetailsAndStaysLockedWhileUnpaid() {
        ReplacementServer.start();
        Sessions.reset();
        Context context = RuntimeEnvironment.getApplication();
        DictDetailActivity activity = Robolectric.buildActivity(DictDetailActivity.class,
                new Intent(context, DictDetailActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Sessions.waitFor("dictionary list", () -> list.getAdapter().getCount() > 1);

        View row = list.getAdapter().getView(1, null, list);
        assertFalse(row.findViewById(R.id.cs_checkbox).isClickable());
        list.performItemClick(row, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DictDetailDialog);
    }
}
