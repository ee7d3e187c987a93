/*
 * Base class for connectors that keeps one access token and one user, loaded from
 * PreferencesHelper when built and written back through it on every set or remove. Subclasses
 * supply doConnect and doDisconnect, which the final connect and disconnect simply delegate to.
 * login records the listener, then hands this connector to the SessionManager session's open,
 * which can read the listener back through getLoginListener.
 */
package com.baidu.passport.connector;

import android.content.Context;
import android.content.Intent;

import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.baidu.passport.utils.PreferencesHelper;

public abstract class AbstractConnector implements IConnector {

	private Context context;

	private String name;
	public String accessToken;

	private ILoginListener loginListener;
	public User user;
	private Object tag;
	protected PreferencesHelper preferencesHelper;

	public AbstractConnector(Context context, String name) {
		// Only the application context is kept, while the helper below gets the context exactly as
		// passed.
		this.context = context.getApplicationContext();
		this.name = name;
		this.preferencesHelper = new PreferencesHelper(context);
		// The helper is handed this connector after context and name are assigned, and reads back
		// any saved token and user.
		this.accessToken = preferencesHelper.getToken(this);
		this.user = preferencesHelper.getUserInfo(this);
	}

	@Override
	public IConnector setTag(Object obj) {
		tag = obj;
		return this;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
		preferencesHelper.saveToken(this);
	}

	@Override
	public ILoginListener getLoginListener() {
		return loginListener;
	}

	public Object getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public void login(ILoginListener listener) {

		loginListener = listener;

		// The listener must be stored before open is called, since the session reads this
		// connector's listener.
		SessionManager.getSession(context).open(this);

	}

	@Override
	public final void connect(IConnectorListener listener) {
		doConnect(listener);
	}

	@Override
	public final void disconnect(IConnectorListener listener) {
		doDisconnect(listener);
	}

	protected void removeAccessToken() {
		accessToken = null;
		preferencesHelper.removeToken(this);
	}

	/**
	 * A null token, the state after removeAccessToken or when nothing was saved, means not
	 * connected.
	 */
	public boolean isConnected() {
		// 默认实现检测是否存在有效的accessToken
		return accessToken != null;
	}

	public void setUserInfo(User u) {
		user = u;
		preferencesHelper.saveUserInfo(this);
	}

	/**
	 * The argument is ignored and the cached user is returned.
	 */
	public User getUserInfo(User u) {
		return user;
	}

	protected void removeUserInfo() {
		user = null;
		preferencesHelper.removeUserInfo(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void updateUserInfo(User u, IConnectorListener listener) {
		// The new user is saved first, so the listener sees it; listener must not be null.
		setUserInfo(u);
		listener.onUserInfoChanged(this);

	}

	protected abstract void doConnect(IConnectorListener listener);

	protected abstract void doDisconnect(IConnectorListener listener);



}
