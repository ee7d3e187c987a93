package com.baidu.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.LoginError;
import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;
import com.baidu.passport.server.AnonymousServer;
import com.baidu.passport.utils.PreferencesHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session facade: a stored login opens it, the anonymous (vendor) account, and the VIP refresh. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // a new process: the singleton of an earlier test would keep its cached login
        Sessions.reset();
    }

    @Test
    public void storedLoginOpensTheSession() {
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

    @Test
    public void anonymousAccountIsBoundToTheDevice() {
        ReplacementServer.start();
        AtomicBoolean done = new AtomicBoolean();
        new AnonymousServer(context).login(new ILoginListener() {
            @Override
            public void onLoginSuccess(ILoginable loginable) {
                done.set(true);
            }

            @Override
            public void onLoginFailure(ILoginable loginable, LoginError error) {
                throw new AssertionError("vendor bind failed");
            }
        });
        Sessions.waitFor("vendor bind", done::get);
        assertFalse(ReplacementServer.received("/passport/vendorbind").isEmpty());
        User stored = new PreferencesHelper(context).getUserInfo();
        assertEquals(AnonymousServer.ANONYMOUS, stored.loginType);
        assertEquals(-1, stored.vip.expire);
        assertTrue(SessionManager.getSession(context).isAnonymousUser());
    }

    @Test
    public void vipRefreshWithAnExpiredTokenClosesTheSession() {
        ReplacementServer.start();
        PreferencesHelper helper = new PreferencesHelper(context);
        User user = new User();
        user.userName = "hanako";
        user.vip = new VipInfo();
        user.vip.endTime = System.currentTimeMillis() / 1000;
        helper.saveToken("expired-token");
        helper.saveUserInfo(user);

        ISession session = SessionManager.getSession(context);
        assertTrue(session.isOpened());
        session.refreshUserInfo();
        Sessions.waitFor("session closed", () -> !session.isOpened());
        assertNull(helper.getToken());
        assertNull(helper.getUserInfo());
    }
}
