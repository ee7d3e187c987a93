/*
 * Contract for one login session: it is opened through a connector and closed again, exposes the
 * access token, the cached user and the state, and tells registered listeners about state and
 * user-info changes.
 */
package com.baidu.passport;

import android.content.Intent;

import com.baidu.passport.connector.IConnector;
import com.baidu.passport.entity.User;

public interface ISession {

	/**
	 * getState returns one of these four values.
	 */
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENED = 1;
	public static final int STATE_OPENING = 2;
	public static final int STATE_CLOSING = 3;

	public String getSessionId();

	public boolean isOpened();

	public void close();

	public void open(IConnector iConnector);
	
	public boolean isAnonymousUser();

	public User getUserInfo();
	
	public void updateUserInfo(User userInfo);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public int getState();

	public void registerSessionListener(ISessionListener listener);

	public void unregisterSessionListener(ISessionListener listener);
	
	public void refreshUserInfo();
}
