package jp.obdanor.simeji.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.passport.SessionManager;
import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.register.RegisterActivity;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Mobile-number login and the social sign-in buttons (their stand-ins never sign in). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Context context;

    @Before
    public void setUp() {
        ReplacementServer.start();
        Sessions.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutASavedNumberTheLoginRouteOpensRegistration() {
        Intent intent = LoginActivity.newIntent(context);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void mobileLoginChecksThePasswordThenSignsIn() throws Exception {
        String mobile = Sessions.newMobile();
        Sessions.registerOnServer("jp", mobile, "right-pw");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.newIntent(context, mobile, "jp")).setup().get();
        EditText password = activity.findViewById(R.id.password);
        assertEquals(mobile, ((EditText) activity.findViewById(R.id.mobile)).getText().toString());

        password.setText("wrong-pw");
        activity.findViewById(R.id.button_login).performClick();
        Sessions.waitFor("failure toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_login_password), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(SessionManager.getSession(context).isOpened());

        password.setText("right-pw");
        activity.findViewById(R.id.button_login).performClick();
        Sessions.waitFor("login", activity::isFinishing);
        assertTrue(SessionManager.getSession(context).isOpened());
        assertEquals(mobile, SessionManager.getSession(context).getUserInfo().mobile);
        assertEquals(mobile, SimejiPreference.getLastLoginMobile(context));
        // the next login route goes to the login screen, prefilled
        assertEquals(LoginActivity.class.getName(), LoginActivity.newIntent(context).getComponent().getClassName());
    }

    @Test
    public void shortenedPasswordDisablesLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.newIntent(context, Sessions.newMobile(), "jp")).setup().get();
        EditText password = activity.findViewById(R.id.password);
        password.setText("secret");
        assertTrue(activity.findViewById(R.id.button_login).isEnabled());
        password.setText("secre");
        assertFalse(activity.findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void socialSignInFailsThroughTheStandIns() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class)).setup().get();
        for (int id : new int[] {R.id.fb_btn, R.id.twitter_btn}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            Sessions.waitFor("failure toast", () -> ShadowToast.getLatestToast() != null);
            assertFalse(activity.isFinishing());
            assertFalse(SessionManager.getSession(context).isOpened());
        }
        // the third provider first asks for an account
        activity.findViewById(R.id.google_btn).performClick();
        Sessions.waitFor("account picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertFalse(SessionManager.getSession(context).isOpened());
    }
}
