package jp.obdanor.simeji.stamp;

import static jp.obdanor.simeji.stamp.StampStoreTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.baidu.passport.Sessions;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading base screen shows its error pane when the first page fails, and its retry loads again. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoadingActivityTest {

    @After
    public void closeAll() {
        new StampStoreTest().closeAll();
    }

    static boolean shown(View v) {
        return v != null && v.isShown();
    }

    @Test
    public void signedOutUploadsShowTheErrorAndRetryLoadsThemAfterSignIn() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampMoreActivity.class)
                .putExtra(StampMoreActivity.EXTRA_TYPE, 3);
        StampMoreActivity more = StampStoreTest.open(StampMoreActivity.class, intent).get();
        // without a session the list of one's uploads has no first page
        waitFor(() -> shown(more.findViewById(R.id.refresh)));
        assertEquals(View.GONE, more.findViewById(R.id.loading).getVisibility());
        assertEquals(null, more.findViewById(R.id.stamp_more_list));

        View retry = more.findViewById(R.id.refresh);

        Sessions.signIn(RuntimeEnvironment.getApplication(), Sessions.newMobile(), "pass1234");
        retry.performClick();
        waitFor(() -> shown(more.findViewById(R.id.stamp_more_list)) && !shown(retry));
        boolean asked = false;
        for (Request r : ReplacementServer.received("/passport/stamp/stamp")) {
            asked |= "list_mine".equals(r.param("action")) && r.param("bduss") != null;
        }
        assertEquals(true, asked);
    }
}
