/*
 * Handles login by mobile number and related account flows. login(mobile, country, pwd, listener)
 * checks and stores the credentials, then calls the inherited login(listener). doConnect sends the
 * stored credentials to NetService.loginMobile and, on success, builds a User from the mobile
 * number and country and runs onLogin. register also runs onLogin and then marks the session
 * opened. The verification-code and password-reset methods pass straight to NetService.
 */
package com.baidu.passport.server;

import android.content.Context;
import android.text.TextUtils;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.ISession;
import com.baidu.passport.SessionManager;
import com.baidu.passport.connector.ConnectorError;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.entity.Login;
import com.baidu.passport.entity.RegisterAuthCode;
import com.baidu.passport.entity.ResetPassword;
import com.baidu.passport.entity.ResetPasswordAuthCode;
import com.baidu.passport.entity.User;
import com.baidu.passport.net.NetService;

public class RegisterServer extends AbstractServer {

	/**
	 * Set by login(mobile, country, pwd, listener) and read by doConnect; until that call they are
	 * null.
	 */
	String mobile;
	String country;
	private String pwd;

	public RegisterServer(Context context) {
		super(context, "RegisterServer");
		SessionManager.getSession(context);
	}

	public boolean checkMobile(String number) {
		return true;
	}

	@Override
	public void refreshUserInfo(IConnectorListener listener) {
	}

	public void login(String mobile, String country, String pwd,
			ILoginListener loginListener) {
		// An empty country or password throws IllegalArgumentException before any field changes,
		// so earlier credentials stay.
		if (!checkMobile(mobile) || TextUtils.isEmpty(country)
				|| TextUtils.isEmpty(pwd)) {
			throw new IllegalArgumentException();
		}
		this.mobile = mobile;
		this.country = country;
		this.pwd = pwd;
		login(loginListener);
	}

	@Override
	protected void doConnect(final IConnectorListener listener) {
		// The anonymous flag is read when the request is built and sent with the credentials.
		boolean anonymousUser = SessionManager
				.getSession(this.getContext()).isAnonymousUser();
		NetService.loginMobile(this.getContext(), mobile, country, pwd,
				anonymousUser, new NetHandler<Login>() {
					@Override
					public void onFailure(NetResult ret, Object raw) {
						listener.onConnectFailure(RegisterServer.this,
								new ConnectorError(ret.getCode(), ret
										.getDetail()));
					}

					@Override
					public void onSuccess(NetResult ret, Login result,
							Object raw) {
						// The user starts with only country and mobile; onLogin adds the token,
						// VIP data, portrait and name from the response.
						User user = new User();
						user.country = country;
						user.mobile = mobile;
						onLogin(user, result);
						listener.onConnectSuccess(RegisterServer.this);
					}
				});
	}

	@Override
	protected void sendLogoutMessage() {
	}

	/**
	 * Verifies the verification code sent for a password reset.
	 */
	public void authResetPasswordChaptcha(final String mobile,
			final String country, String chaptcha,
			final NetHandler<ResetPasswordAuthCode> listener) {
		NetService.authResetPasswordChaptcha(mobile, country, chaptcha,
				listener);
	}

	/**
	 * Verifies the verification code sent for registration.
	 */
	public void authRegisterChaptcha(final String mobile, final String country,
			String chaptcha, final NetHandler<RegisterAuthCode> listener) {
		NetService.authRegisterChaptcha(mobile, country, chaptcha, listener);
	}

	public void requestResetPasswordChaptcha(final String mobile,
			final String country, final NetHandler<NetBean> listener) {
		NetService.requestResetPasswordChaptcha(mobile, country, listener);
	}

	public void register(final String mobile, final String country,
			String password, String auth_code, String username,
			final NetHandler<Login> listener) {
		boolean anonymousUser = SessionManager
				.getSession(this.getContext()).isAnonymousUser();
		NetService.register(this.getContext(), mobile, country, password,
				auth_code, username, anonymousUser, new NetHandler<Login>() {
					@Override
					public void onSuccess(NetResult ret, Login result,
							Object raw) {
						User user = new User();
						user.mobile = mobile;
						user.country = country;
						// After onLogin saves the token and user, the session is set to
						// STATE_OPENED directly, since registration does not go through connect;
						// the cast needs getSession to return a SessionManager.
						onLogin(user, result);
						((SessionManager) SessionManager
								.getSession(RegisterServer.this.getContext()))
								.setState(ISession.STATE_OPENED);
						listener.onSuccess(ret, result, raw);
					}

					@Override
					public void onFailure(NetResult err, Object raw) {
						listener.onFailure(err, raw);
					}

					@Override
					public void onFinish(Object raw) {
						// Start and finish are relayed to the caller's handler as well as success
						// and failure.
						super.onFinish(raw);
						listener.onFinish();
					}

					@Override
					public void onStart(Object raw) {
						super.onStart(raw);
						listener.onStart(raw);
					}
				});
	}

	public void resetPassword(final String mobile, final String country,
			String password, String authCode,
			final NetHandler<ResetPassword> handler) {
		// No local state changes here; a password reset does not log the user in.
		NetService.resetPassword(mobile, country, password, authCode, handler);
	}

	public void requestRegisterChaptcha(final String mobile,
			final String country, final NetHandler<NetBean> listener) {
		NetService.requestRegisterChaptcha(mobile, country, listener);
	}

}
