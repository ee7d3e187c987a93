package jp.obdanor.simeji.usercenter.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Registration: mobile number, the SMS code step, then the account step, which signs in and finishes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        ReplacementServer.start();
        Sessions.reset();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
    }

    private View step(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no step " + type.getSimpleName());
    }

    @Test
    public void registersWithTheSmsCodeAndSignsIn() {
        String mobile = Sessions.newMobile();
        View first = step(InputMobileFragment.class);
        ((EditText) first.findViewById(R.id.mobile)).setText(mobile);
        first.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("code step", () -> pager.getCurrentItem() == 1);

        View second = step(InputAuthCodeFragment.class);
        ((EditText) second.findViewById(R.id.auth_code)).setText("000000x");
        second.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("wrong code toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_chaptcha), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());

        ((EditText) second.findViewById(R.id.auth_code)).setText(ReplacementServer.sentCode(mobile));
        second.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("account step", () -> pager.getCurrentItem() == 2);

        View third = step(AccountInfoFragment.class);
        ((EditText) third.findViewById(R.id.username)).setText("taro");
        ((EditText) third.findViewById(R.id.password)).setText("secret1");
        ((EditText) third.findViewById(R.id.password_again)).setText("secret1");
        third.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("registration finished", activity::isFinishing);

        assertTrue(SessionManager.getSession(activity).isOpened());
        assertEquals("taro", SessionManager.getSession(activity).getUserInfo().userName);
        assertEquals(mobile, SimejiPreference.getLastLoginMobile(activity));
    }

    @Test
    public void registeredNumberOffersLogin() throws Exception {
        String mobile = Sessions.newMobile();
        Sessions.registerOnServer("jp", mobile, "pw");
        View first = step(InputMobileFragment.class);
        ((EditText) first.findViewById(R.id.mobile)).setText(mobile);
        first.findViewById(R.id.button_next).performClick();
        Sessions.waitFor("already-registered dialog",
                () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals(0, pager.getCurrentItem());
    }
}
