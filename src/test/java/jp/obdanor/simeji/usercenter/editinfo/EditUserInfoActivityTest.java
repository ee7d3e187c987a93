package jp.obdanor.simeji.usercenter.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.passport.SessionManager;
import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Editing the profile: rename, delete the account, sign out. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    private Context context;
    private String mobile;
    private EditUserInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        context = RuntimeEnvironment.getApplication();
        mobile = Sessions.newMobile();
        Sessions.signIn(context, mobile, "pw");
        SimejiPreference.saveLastLoginMobile(context, mobile);
        activity = Robolectric.buildActivity(EditUserInfoActivity.class, EditUserInfoActivity.newIntent(context))
                .setup().get();
    }

    @Test
    public void renameThenDeleteTheAccount() {
        String masked = ((TextView) activity.findViewById(R.id.mobile_text_view)).getText().toString();
        assertTrue(masked.startsWith(mobile.substring(0, 3)) && !masked.contains(mobile.substring(3, 7)));

        activity.findViewById(R.id.username).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.username)).setText("jiro");
        Sessions.clickText(rename.getWindow().getDecorView(), "OK");
        Sessions.waitFor("new name", () -> "jiro".equals(SessionManager.getSession(context).getUserInfo().userName));
        Sessions.waitFor("name shown", () -> "jiro".contentEquals(
                ((TextView) activity.findViewById(R.id.username_text_view)).getText()));

        activity.findViewById(R.id.delete_account).performClick();
        Sessions.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.user_center_delete_account_ok));
        Sessions.waitFor("account deleted", activity::isFinishing);
        assertNull(SimejiPreference.getLastLoginMobile(context));
        assertEquals("close", ReplacementServer.received("/passport/mobile").stream()
                .reduce((a, b) -> b).get().param("action"));
    }

    @Test
    public void signOutClosesTheSessionAndTheScreen() {
        activity.findViewById(R.id.logout).performClick();
        Sessions.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.user_center_exit_account_ok));
        Sessions.waitFor("signed out", activity::isFinishing);
        assertFalse(SessionManager.getSession(context).isOpened());
    }
}
