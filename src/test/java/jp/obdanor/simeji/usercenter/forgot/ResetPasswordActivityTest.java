package jp.obdanor.simeji.usercenter.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.baidu.passport.Sessions;
import com.baidu.passport.net.NetService;
import com.zhineng.riyu.shurufangpsagswsb.R;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Password reset: number, SMS code, new password; an unknown number is refused at the first step. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private ResetPasswordActivity activity;

    private View step(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no step " + type.getSimpleName());
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        String mobile = Sessions.newMobile();
        activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        View first = step(InputMobileFragment.class);
        ((EditText) first.findViewById(R.id.mobile)).setText(mobile);
        first.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("unknown number toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_mobile_not_register), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        Sessions.registerOnServer("jp", mobile, "old-pw");
        first.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("code step", () -> pager.getCurrentItem() == 1);
        View second = step(InputAuthCodeFragment.class);
        ((EditText) second.findViewById(R.id.auth_code)).setText(ReplacementServer.sentCode(mobile));
        second.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("password step", () -> pager.getCurrentItem() == 2);

        View third = step(ResetPasswordFragment.class);
        ((EditText) third.findViewById(R.id.password)).setText("new-pw");
        ((EditText) third.findViewById(R.id.username)).setText("new-pw");
        third.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("reset finished", activity::isFinishing);
        assertEquals(activity.getString(R.string.reset_password_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(NetService.MD5("new-pw"), ReplacementServer.received("/passport/mobile").stream()
                .filter(r -> "reset".equals(r.param("action"))).findFirst().get().param("pwd"));
    }

    @Test
    public void codeStepStillWorksAfterRotation() throws Exception {
        ReplacementServer.start();
        Sessions.reset();
        String mobile = Sessions.newMobile();
        Sessions.registerOnServer("jp", mobile, "old-pw");
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        activity = controller.get();
        View first = step(InputMobileFragment.class);
        ((EditText) first.findViewById(R.id.mobile)).setText(mobile);
        first.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("code step", () -> ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem() == 1);

        activity = controller.recreate().get();
        View second = step(InputAuthCodeFragment.class);
        ((EditText) second.findViewById(R.id.auth_code)).setText(ReplacementServer.sentCode(mobile));
        second.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("password step", () -> ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem() == 2);
    }
}
