package jp.obdanor.simeji.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.baidu.passport.Sessions;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.usercenter.editinfo.EditUserInfoActivity;
import jp.obdanor.simeji.usercenter.register.RegisterActivity;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre: signed out, its buttons lead to sign-in; signed in, to the profile, uploads and premium. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private Context context;

    @Before
    public void setUp() {
        Sessions.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedOutButtonsLeadToSignIn() {
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class,
                UserCenterActivity.newIntent(context)).setup().get();
        activity.findViewById(R.id.edit_user_info).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.vip_rights).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInButtonsOpenTheirScreens() throws Exception {
        ReplacementServer.start();
        Sessions.signIn(context, Sessions.newMobile(), "pw");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class,
                UserCenterActivity.newIntent(context)).setup().get();
        activity.findViewById(R.id.edit_user_info).performClick();
        assertEquals(EditUserInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.upload_history).performClick();
        Intent uploads = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, uploads.getIntExtra("arg_tab", 0));
    }
}
