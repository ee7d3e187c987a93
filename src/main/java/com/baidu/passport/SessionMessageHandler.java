/*
 * Applies session updates on the main looper. Message 0 applies a broadcast state, 1 a user-info
 * change, 2 delivers a login result, and 3 starts a VIP refresh.
 */
package com.baidu.passport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.passport.connector.ILoginableConnector;
import com.baidu.passport.connector.LoginError;

import java.util.List;

class SessionMessageHandler extends Handler {
	final SessionManager sessionManager;

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// arg1 carries the state from the broadcast; the cached token and user are dropped on
			// every change, opened or closed, before listeners hear of it.
			sessionManager.state = msg.arg1;
			sessionManager.server.accessToken = null;
			sessionManager.server.user = null;
			sessionManager.sessionListenerRegister
					.notifySessionStateChanged(sessionManager.state);
			break;
		case 1:
			sessionManager.server.user = null;
			// Listeners receive whatever getUserInfo returns after the cached user has been
			// cleared.
			sessionManager.sessionListenerRegister
					.notifyUserInfoChanged(sessionManager.getUserInfo());
			break;
		case 2:
			if (msg.arg1 == 0) {
				ILoginableConnector connector = (ILoginableConnector) msg.obj;
				connector.getLoginListener().onLoginSuccess(connector);
			} else if (msg.arg1 == 1) {
				List<Object> data = (List<Object>) msg.obj;
				ILoginableConnector connector = (ILoginableConnector) data
						.get(0);
				connector.getLoginListener().onLoginFailure(connector,
						(LoginError) data.get(1));
			}
			break;
		case 3:
			// 启动vip到期自动刷新提示
			if (sessionManager.server != null
					&& sessionManager.canRefreshVipInfo()) {
				Log.i("USER_INFO", "refreshing...");
				// The refresh is started with a null callback.
				sessionManager.server.refreshUserInfo(null);
			}
			break;
		default:
			break;
		}
	}

	SessionMessageHandler(SessionManager sessionManager, Looper looper) {
		super(looper);
		this.sessionManager = sessionManager;
	}
}
