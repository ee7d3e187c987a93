/*
 * Keeps passport login state in memory and in preferencesHelper. A successful login reaches
 * onLogin, which stores the session id as the access token and saves the filled User.
 * getUserInfo(User) and getAccessToken read the saved values only when their in-memory fields are
 * null. Disconnecting runs the subclass logout hook first, then clears the in-memory and stored
 * user and token before reporting success.
 */
package com.baidu.passport.server;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.passport.connector.AbstractConnector;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.entity.Login;
import com.baidu.passport.entity.User;

public abstract class AbstractServer extends AbstractConnector {

	private static final String TAG = "LOGIN_INFO";

	public static final String THIRDPARTY = "thirdparty";

	public AbstractServer(Context context, String name) {
		super(context, name);
	}

	@Override
	public void updateUserInfo(User info, IConnectorListener listener) {
		// Saved before the superclass update, so a later read from preferences sees the same
		// values.
		preferencesHelper.saveUserInfo(info);
		super.updateUserInfo(info, listener);
	}

	@Override
	public User getUserInfo(User user) {
		// The parameter is ignored. Preferences are read only while the cached field is null;
		// later calls return that cached instance.
		if (this.user == null) {
			this.user = preferencesHelper.getUserInfo();
		}
		return this.user;
	}

	public User getUserInfo() {
		// Unlike getUserInfo(User), this reads preferences on every call and leaves the cached
		// field unchanged.
		return preferencesHelper.getUserInfo();
	}

	@Override
	public String getAccessToken() {
		if (accessToken == null) {
			accessToken = preferencesHelper.getToken();
		}
		return accessToken;
	}

	@Override
	protected final void doDisconnect(IConnectorListener listener) {
		// The hook runs before the token is removed, because OutsideServer's hook reads
		// getAccessToken().
		sendLogoutMessage();
		removeUserInfo();
		preferencesHelper.removeToken();
		preferencesHelper.removeUserInfo();
		removeAccessToken();
		listener.onDisconnectSuccess(this);
	}

	protected void onLogin(final User user, Login login) {
		setAccessToken(login.getSessionId());
		preferencesHelper.saveToken(login.getSessionId());
		user.otherInfo = login.info;
		user.loginType = THIRDPARTY;
		user.vip = login.vip;
		user.isNew = login.isNew;
		user.portrait_default = login.portrait_default;
		// An empty portrait or username from the server keeps whatever value the caller already
		// put on the user.
		if (!TextUtils.isEmpty(login.portrait)) {
			user.portrait = login.portrait;
		}
		if (!TextUtils.isEmpty(login.username)) {
			user.userName = login.username;
		}
		setUserInfo(user);
		preferencesHelper.saveUserInfo(user);
	}

	protected abstract void sendLogoutMessage();
}
