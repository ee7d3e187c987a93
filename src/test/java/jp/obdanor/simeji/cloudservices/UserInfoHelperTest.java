package jp.obdanor.simeji.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;
import com.baidu.passport.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The premium status every part reads, from the user the session stored. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserInfoHelper.preferencesHelper = null;
    }

    private void storeUser(Integer expire, String billType) {
        User user = new User();
        user.userName = "name";
        if (expire != null) {
            user.vip = new VipInfo();
            user.vip.expire = expire;
            user.vip.bill_type = billType;
        }
        PreferencesHelper helper = new PreferencesHelper(context);
        helper.saveToken("token");
        helper.saveUserInfo(user);
    }

    @Test
    public void loggedOutUserIsNotPaid() {
        assertEquals(UserInfoHelper.NO_LOGIN, UserInfoHelper.getPayStatus(context));
        assertFalse(UserInfoHelper.isPayed(context));
        assertFalse(UserInfoHelper.isSessionOpened(context));
    }

    @Test
    public void validVipIsPaidAndExpiredIsNot() {
        storeUser(0, "subscribe");
        assertTrue(UserInfoHelper.isSessionOpened(context));
        assertTrue(UserInfoHelper.isPayed(context));
        assertTrue(UserInfoHelper.isSubscribeBill(context));

        storeUser(1, "subscribe");
        assertEquals(UserInfoHelper.EXPIRE, UserInfoHelper.getPayStatus(context));
        assertFalse(UserInfoHelper.isPayed(context));

        storeUser(null, null);
        assertEquals(UserInfoHelper.NO_PAYED, UserInfoHelper.getPayStatus(context));
    }

    @Test
    public void consumablePremiumBlocksTheSubscription() {
        storeUser(0, "consume");
        assertFalse(UserInfoHelper.canAddSubBill(context));
        assertFalse(UserInfoHelper.isSubscribeBill(context));
    }
}
