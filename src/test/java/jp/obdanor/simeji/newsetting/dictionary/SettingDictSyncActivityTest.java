package jp.obdanor.simeji.newsetting.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import com.talrabex.android.input.simeji.OpenWnnSimeji;

import jp.obdanor.ime.engine.UserDictionaryOperation;
import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingDictSyncActivityTest {

    /**
     * Unpaid and signed out: the status button leads to the premium purchase, auto sync stays hidden, and a
     * manual sync posts the user dictionary, which the server refuses without a session, so the screen closes.
     */
    @Test
    public void unpaidUserIsSentToPurchaseAndSyncNeedsASession() throws Exception {
        ReplacementServer.start();
        // the keyboard opens the engine's dictionaries in the app's files/dict
        Robolectric.buildService(OpenWnnSimeji.class).create();
        new UserDictionaryOperation(true).addWord("どうき", "同期");
        SettingDictSyncActivity screen = Robolectric.buildActivity(SettingDictSyncActivity.class).setup().visible().get();
        assertEquals(View.GONE, screen.findViewById(R.id.dic_sync_detail_layout).getVisibility());

        screen.findViewById(R.id.setting_dic_sync_open_bt).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudServiceLoginActivity.class.getName(), next.getComponent().getClassName());

        int before = ReplacementServer.received("/passport/user").size();
        screen.findViewById(R.id.setting_dic_sync_manual_layout).performClick();
        for (int i = 0; i < 1200 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<Request> posts = ReplacementServer.received("/passport/user");
        assertEquals(before + 1, posts.size());
        assertEquals("syncdict", posts.get(posts.size() - 1).params.get("action"));
        assertTrue(posts.get(posts.size() - 1).params.get("data").length() > 0);
        assertTrue(screen.isFinishing());
    }
}
