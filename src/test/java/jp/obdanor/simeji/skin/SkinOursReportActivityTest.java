package jp.obdanor.simeji.skin;

import static jp.obdanor.simeji.skin.SkinScreens.waitFor;
import static jp.obdanor.simeji.skin.SkinScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.passport.Sessions;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zhineng.riyu.shurufangpsagswsb.R;

/** Reporting a user-made skin: the reasons come from the server, the chosen one is sent back. */
@RunWith(RobolectricTestRunner.class)
public class SkinOursReportActivityTest {

    @Test
    public void signedInUserReportsASkinWithTheChosenReason() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        Context context = RuntimeEnvironment.getApplication();
        Sessions.signIn(context, Sessions.newMobile(), "secret12");
        Intent intent = new Intent(context, SkinOursReportActivity.class)
                .putExtra(SkinOursReportActivity.EXTRA_SKIN, "{\"id\":\"102\",\"title\":\"夕焼け\",\"screen\":0}");
        SkinOursReportActivity report = Robolectric.buildActivity(SkinOursReportActivity.class, intent).setup().get();
        View root = report.getWindow().getDecorView();
        waitFor(() -> !withText(root, "著作権の侵害").isEmpty());

        ListView list = report.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        report.findViewById(R.id.skin_ours_report_button).performClick();
        waitFor(report::isFinishing);

        Request sent = null;
        for (Request r : ReplacementServer.received("/passport/skin/dispatch")) {
            if ("report".equals(r.param("action"))) {
                sent = r;
            }
        }
        assertNotNull(sent);
        assertEquals("102", sent.param("id"));
        assertEquals("2", sent.param("report_type"));
        assertTrue(report.isFinishing());
    }
}
