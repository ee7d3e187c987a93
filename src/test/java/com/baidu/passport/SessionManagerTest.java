package com.baidu.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.passport.entity.User;
import com.baidu.passport.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session facade: a stored login opens it, and the anonymous (vendor) account is told apart. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void storedLoginOpensTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper helper = new PreferencesHelper(context);
        User user = new User();
        user.userName = "taro";
        user.loginType = "Anonymous";
        helper.saveToken("token-1");
        helper.saveUserInfo(user);

        ISession session = SessionManager.getSession(context);
        assertTrue(session.isOpened());
        assertEquals("token-1", session.getSessionId());
        assertEquals("taro", session.getUserInfo().userName);
        assertTrue(session.isAnonymousUser());
    }
}
