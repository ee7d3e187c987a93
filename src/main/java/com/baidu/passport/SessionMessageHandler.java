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
	public void handleMessage(Message localMessage) {
		switch (localMessage.what) {
		case 0:
			sessionManager.state = localMessage.arg1;
			sessionManager.server.accessToken = null;
			sessionManager.server.user = null;
			sessionManager.sessionListenerRegister
					.notifySessionStateChanged(sessionManager.state);
			break;
		case 1:
			sessionManager.server.user = null;
			sessionManager.sessionListenerRegister
					.notifyUserInfoChanged(sessionManager.getUserInfo());
			break;
		case 2:
			if (localMessage.arg1 == 0) {
				ILoginableConnector localConnector = (ILoginableConnector) localMessage.obj;
				localConnector.getLoginListener().onLoginSuccess(localConnector);
			} else if (localMessage.arg1 == 1) {
				List<Object> data = (List<Object>) localMessage.obj;
				ILoginableConnector localConnector = (ILoginableConnector) data
						.get(0);
				localConnector.getLoginListener().onLoginFailure(localConnector,
						(LoginError) data.get(1));
			}
			break;
		case 3:
			// 启动vip到期自动刷新提示
			if (sessionManager.server != null
					&& sessionManager.canRefreshVipInfo()) {
				Log.i("USER_INFO", "refreshing...");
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
