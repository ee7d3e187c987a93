package jp.obdanor.simeji.usercenter.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration: mobile number, then the SMS code step, then the account step; the last step finishes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void stepsRunInOrderAndTheLastFinishes() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof InputMobileFragment);
        assertTrue(adapter.getItem(1) instanceof InputAuthCodeFragment);
        assertTrue(adapter.getItem(2) instanceof AccountInfoFragment);

        activity.setAuthCode("1234");
        activity.nextStep();
        activity.nextStep();
        assertEquals(2, pager.getCurrentItem());
        activity.nextStep();
        assertTrue(activity.isFinishing());
    }
}
