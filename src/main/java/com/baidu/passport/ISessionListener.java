/*
 * Callback for session state changes and user-info updates.
 */
package com.baidu.passport;

import com.baidu.passport.entity.User;

public interface ISessionListener{
	public void onSessionChanged(int state,Exception e);
	public void onUserInfoChanged(User user);
}
