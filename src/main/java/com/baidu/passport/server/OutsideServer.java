/*
 * Logs in in two stages on top of another connector. doConnect stores the caller's listener as the
 * wrapped connector's tag and connects that connector with this object as its listener.
 * onConnectSuccess then sends the wrapped connector's user, name and token to NetService.sectbind,
 * applies the returned Login through onLogin, reports to the stored listener and disconnects the
 * wrapped connector. The wrapped connector's name is kept in preferences, so an instance built
 * without a connector can still send logout for it. A LoginDialog is shown while the bind request
 * runs.
 */
package com.baidu.passport.server;

import android.content.Context;
import android.content.Intent;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.SessionManager;
import com.baidu.passport.connector.ConnectorError;
import com.baidu.passport.connector.IConnector;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.entity.Login;
import com.baidu.passport.entity.User;
import com.baidu.passport.entity.VipInfo;
import com.baidu.passport.net.NetService;
import com.baidu.passport.ui.LoginDialog;

/**
 * Server(ILoginable) is built on some other Connector(IConnector), such as
 * FacebookConnector is an IConnector, but it's not a ILoginable because it's
 * not our service. ILoginable should need to verfy itself and then passport
 * server. this is why we purpose a OuterServer which content instance of
 * IConnector as parent to implement ILoginable.
 * 
 */
public class OutsideServer extends AbstractServer implements IConnectorListener {
	/**
	 * Preferences key under which the wrapped connector's name is saved.
	 */
	private static final String WRAP_CONNECTOR_ID = "WRAP_CONNECTOR_ID";

	private static final String TAG = "LOGIN_INFO";

	private String wrapConnectorId;
	IConnector wrapConnector;
	LoginDialog dialog;

	private OutsideServer(Context context, IConnector wrapConnector) {
		super(context, "OutsideServer");
		this.wrapConnector = wrapConnector;
		dialog = new LoginDialog(context);
		// With a connector, its name is written and committed at once. With null, the name saved
		// earlier is read back, or null if none was saved.
		if (wrapConnector != null) {
			wrapConnectorId = wrapConnector.getName();
			preferencesHelper
					.getPreferences()
					.edit()
					.putString(WRAP_CONNECTOR_ID, wrapConnector.getName())
					.commit();
		} else {
			wrapConnectorId = preferencesHelper.getPreferences().getString(
					WRAP_CONNECTOR_ID, null);
		}
	}

	public static ILoginable newInstance(IConnector wrapConnector) {
		// The context comes from the wrapped connector, so this factory needs a non-null
		// connector.
		return new OutsideServer(wrapConnector.getContext(), wrapConnector);
	}

	@Override
	protected void doConnect(IConnectorListener listener) {
		if (wrapConnector == null) {
			throw new IllegalArgumentException(
					"The Server connector need a inner connector (eg. facebook connector)");
		}
		// The tag carries the caller's listener through the wrapped connector's callbacks, and
		// each forwarding method below casts it back.
		wrapConnector.setTag(listener);
		wrapConnector.connect(this);
	}

	@Override
	public void onConnectSuccess(IConnector connector) {
		// Errors from show() are swallowed, so login goes on without the dialog.
		try {
			dialog.show();
		} catch (Exception e) {

		}
		final IConnectorListener listener = (IConnectorListener) connector
				.getTag();
		// The wrapped connector's own user id, name, portrait and token are what the passport
		// server binds to.
		final User userInfo = connector.getUserInfo(null);
		boolean anonymousUser = SessionManager
				.getSession(this.getContext()).isAnonymousUser();
		NetService.sectbind(getContext(), userInfo.userName,
				userInfo.portrait, connector.getName(), userInfo.id,
				connector.getAccessToken(), anonymousUser,
				new NetHandler<Login>() {
					@Override
					public void onSuccess(NetResult ret, final Login result,
							Object raw) {
						// onLogin changes userInfo itself, setting loginType THIRDPARTY and saving
						// the session id as the access token.
						onLogin(userInfo, result);
						listener.onConnectSuccess(OutsideServer.this);
						// The wrapped connector is released once binding has finished, on failure
						// as well as success.
						wrapConnector.disconnect(null);
					}

					@Override
					public void onFailure(NetResult err, Object raw) {
						listener.onConnectFailure(OutsideServer.this,
								new ConnectorError(err.getCode(), err
										.getDetail()));
						wrapConnector.disconnect(null);
					}

					@Override
					public void onFinish(Object raw) {
						super.onFinish(raw);
						// Runs after success or failure, so the dialog is closed either way;
						// errors from dismiss() are ignored.
						if (dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {

							}
						}
					}
				});
	}

	@Override
	public void onConnectFailure(IConnector connector, ConnectorError err) {
		((IConnectorListener) connector.getTag()).onConnectFailure(this, err);
	}

	@Override
	public void onDisconnectSuccess(IConnector connector) {
		((IConnectorListener) connector.getTag()).onDisconnectSuccess(this);
	}

	@Override
	public void onDisconnectFailure(IConnector connector, ConnectorError err) {
		((IConnectorListener) connector.getTag()).onDisconnectFailure(this, err);
	}

	@Override
	protected void sendLogoutMessage() {
		// Uses the saved connector name and the current token; doDisconnect calls this before
		// clearing the token, and the response is ignored.
		NetService.logout(wrapConnectorId, getAccessToken(),
				new NetHandler<NetBean>() {
					@Override
					public void onSuccess(NetResult ret, NetBean result,
							Object raw) {
					}

					@Override
					public void onFailure(NetResult err, Object raw) {
					}
				});
	}

	@Override
	public ILoginListener getLoginListener() {
		// Delegates to the wrapped connector, so this needs one.
		return wrapConnector.getLoginListener();
	}

	@Override
	public void refreshUserInfo(final IConnectorListener listener) {
		NetService.refreshUserInfo(getAccessToken(),
				new NetHandler<VipInfo>() {

					@Override
					public void onSuccess(NetResult ret, VipInfo result,
							Object raw) {
						User usr = getUserInfo(null);
						// Unlike DefaultServer, VIP data is applied only when expire is 0; any
						// other value closes the session, as a missing user does.
						if (usr != null && result != null
								&& result.expire == 0) {
							usr.vip = result;
							SessionManager
									.getSession(OutsideServer.this.getContext())
									.updateUserInfo(usr);
						} else {
							SessionManager
									.getSession(OutsideServer.this.getContext())
									.close();
						}
					}

					@Override
					public void onFailure(NetResult err, Object raw) {
						// session codes that end the current session
						if (err.getCode() == 12
								|| err.getCode() == 11) {
							SessionManager
									.getSession(OutsideServer.this.getContext())
									.close();
						}
					}
				});
	}

	@Override
	public void onUserInfoChanged(IConnector connector) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results for the wrapped connector's own sign-in are passed on, and dropped when
		// there is no connector.
		if (wrapConnector != null) {
			wrapConnector.onActivityResult(requestCode, resultCode, data);
		}
	}

}
