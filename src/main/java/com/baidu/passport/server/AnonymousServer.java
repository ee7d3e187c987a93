/*
 * Provides anonymous login bound to the device vendor. login() asks NetService.sectVendorBind for
 * a Login, and onLogin turns it into a User with loginType ANONYMOUS and a fixed display name.
 * That user is saved to preferences while any stored token is removed. Being connected means only
 * that a user is held, and getAccessToken returns the AnonymousToken constant rather than a
 * session id.
 */
package com.baidu.passport.server;

import android.content.Context;
import android.text.TextUtils;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.entity.Login;
import com.baidu.passport.entity.User;
import com.baidu.passport.net.NetService;

public class AnonymousServer extends AbstractServer {

	public static final String AnonymousToken = "";
	public static final String ANONYMOUS = "Anonymous";

	public AnonymousServer(Context context) {
		super(context, ANONYMOUS);
	}

	@Override
	protected void doConnect(IConnectorListener listener) {
	}

	@Override
	public void login(final ILoginListener listener) {
		NetService.sectVendorBind(getContext(), new NetHandler<Login>() {
			@Override
			public void onSuccess(NetResult ret, Login result, Object raw) {
				// A fresh User is used, so no fields from an earlier user carry over.
				onLogin(new User(), result);
				listener.onLoginSuccess(AnonymousServer.this);
			}

			@Override
			public void onFailure(NetResult err, Object raw) {
				// Failures pass on no connector and no error details.
				listener.onLoginFailure(null, null);
			}
		});
	}

	@Override
	protected void onLogin(final User user, Login login) {
		// Unlike the base onLogin, no session id is set or saved, and clearing the stored token
		// drops one left by a previous login.
		preferencesHelper.removeToken();
		user.otherInfo = login.info;
		user.loginType = ANONYMOUS;
		user.vip = login.vip;
		user.isNew = login.isNew;
		user.portrait_default = login.portrait_default;
		if (!TextUtils.isEmpty(login.portrait)) {
			user.portrait = login.portrait;
		}
		user.userName = "アカウント未登録";
		setUserInfo(user);
		preferencesHelper.saveUserInfo(user);
		// The field is assigned directly, so isConnected() is true as soon as login completes.
		this.user = user;
	}

	@Override
	public User getUserInfo(User user) {
		if (this.user == null) {
			this.user = preferencesHelper.getUserInfo();
		}
		return this.user;
	}

	@Override
	public boolean isConnected() {
		// getUserInfo fills this field from preferences, so a saved user also counts as connected
		// once it has been loaded.
		return user != null;
	}

	@Override
	public String getAccessToken() {
		return AnonymousToken;
	}

	@Override
	protected void sendLogoutMessage() {
	}

	@Override
	public void refreshUserInfo(IConnectorListener listener) {
	}
}
