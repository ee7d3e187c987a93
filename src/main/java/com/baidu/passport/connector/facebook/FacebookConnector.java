package com.baidu.passport.connector.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.passport.R;
import com.baidu.passport.connector.AbstractConnector;
import com.baidu.passport.connector.ConnectorError;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.IOutsideConnector;
import com.baidu.passport.entity.User;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

/**
 * Facebook login connector. doConnect opens the active Facebook Session; once it is open, the
 * token is saved and a message is posted to the handler, which requests the "me" Graph user and
 * re-posts itself while the user comes back null. retryCount is shared state, reset on each open
 * and raised on each null result, and stops the loop at MAX_RETRY_TIME with a failure. A user that
 * is found is turned into a User by setUser and stored, then success is reported. The hosting
 * Activity must forward onActivityResult here so the session can complete.
 */
public class FacebookConnector extends AbstractConnector implements
		IOutsideConnector {
    /**
     * With 5, the me request is sent at most five times before failure is reported.
     */
    private static final int MAX_RETRY_TIME = 5;
    
    int retryCount = 0;
    
	/**
	 * The Activity is kept because opening the session and onActivityResult need it, while the
	 * base class holds only the application context.
	 */
	private Activity context;
	private static final int MSG_ID_REQUST_USER_INFO = 1;
	// 请求用户信息，失败时重试，直到达到最大重试次数
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_REQUST_USER_INFO:
				// msg.obj is always {session, listener} in that order, as built in doConnect and
				// on retry.
				Object[] args = (Object[]) msg.obj;
				final Session session = (Session) args[0];
				final IConnectorListener listener = (IConnectorListener) args[1];
                
                // The limit is checked on retryCount; arg1 is carried along and raised but not
                // read.
                if ( retryCount == MAX_RETRY_TIME ){
                    listener.onConnectFailure(FacebookConnector.this,
                            new ConnectorError(-200, "Obtain the user info error"));
                } else {
    				Request.newMeRequest(session,
	    					new Request.GraphUserCallback() {
	    						@Override
	    						public void onCompleted(GraphUser user,
	    								Response response) {
	    
	    							if (listener != null) {
	    								if (user == null) {
	    								    // A null user means the request failed, so the same
	    								    // session and listener are posted again for another
	    								    // try.
	    								    Message message = handler.obtainMessage(MSG_ID_REQUST_USER_INFO);
	    								    message.obj = new Object[]{session,listener};
	    								    message.arg1 = msg.arg1 + 1;
	    								    retryCount++;
	    								    message.sendToTarget();
	    								} else {
	    									setUser(user);
	    									listener.onConnectSuccess(FacebookConnector.this);
	    								}
	    							}
	    						}
	    			    }).executeAsync();
                }
                break;
			default:
				break;
			}
		}
	};

	/**
	 * 创建新的 facebook 连接器
	 */
	private FacebookConnector(Activity context, String name) {
		super(context, name);
		this.context = context;
	}

	public static ILoginable newInstance(Activity context) {
		return new FacebookConnector(context, "facebook");
	}

	/**
	 * 通过 Facebook Session 登录，登录成功后请求用户信息
	 */
	@Override
	protected void doConnect(final IConnectorListener listener) {
		Session.openActiveSession(context, true,
				Arrays.asList(new String[]{""}),
				new Session.StatusCallback() {
					@Override
					public void call(final Session session,
							SessionState state, Exception exception) {
						// Failure is reported only for an exception, a listener, and a session
						// that did not open.
						if (exception != null && listener != null
								&& !session.isOpened()) {
							String strMsg = exception.getMessage();
							if (strMsg == null) {
								// A null message is replaced so toUpperCase cannot throw.
								strMsg = "";
							}
							strMsg = strMsg.toUpperCase();

							// Codes match ERROR_CODE: -200 network, -500 cancel, -400 unknown;
							// e.g. "Connection failure" upper-cases to "CONNECTION FAILURE" and
							// gives -200.
							if (strMsg.contains("CONNECTION")) {
								listener.onConnectFailure(
										FacebookConnector.this,
										new ConnectorError(
												-200, exception
														.getMessage()));
							} else if (strMsg.contains("CANCEL")) {
								listener.onConnectFailure(
										FacebookConnector.this,
										new ConnectorError(
												-500,
												exception.getMessage()));
							}else {
								// The unknown case reports the localized login_failure text
								// instead of the exception message.
								listener.onConnectFailure(
										FacebookConnector.this,
										new ConnectorError(
												-400,
												getContext().getString(
														R.string.login_failure)));
							}

						} else if (session.isOpened()) {
							// The token is saved before the user is fetched, so isConnected is
							// already true even if the user request later fails.
							setAccessToken(session.getAccessToken());
							
							Message message = handler.obtainMessage(MSG_ID_REQUST_USER_INFO);
                            message.obj = new Object[]{session,listener};
                            message.arg1 = 0;
                            // Each new open restarts the retry count, so an earlier login's
                            // failures do not cut this one short.
                            retryCount = 0;
                            message.sendToTarget();
						}

					}
				});
	}

	/**
	 * 断开连接：清除本地的 accessToken 与用户信息，并关闭 Facebook Session
	 */
	@Override
	protected void doDisconnect(IConnectorListener listener) {

		// Local token and user are cleared whether or not a cached session exists; only the close
		// depends on it.
		Session session = Session.openActiveSessionFromCache(context);

		removeAccessToken();
		removeUserInfo();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		if (listener != null) {
			listener.onDisconnectSuccess(FacebookConnector.this);
		}

	}

	/**
	 * 根据 Facebook 用户信息设置当前用户
	 * 
	 * @param user
	 */
	final void setUser(GraphUser user) {
		User userinfo = new User();
		userinfo.id = user.getId();
		userinfo.userName = user.getName();
		// The portrait is built from the Graph id as that user's large picture.
		userinfo.portrait = "https://graph.facebook.com/" + userinfo.id
				+ "/picture?type=large";

		// Storing through setUserInfo also persists the user via preferences.
		setUserInfo(userinfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// With no active session the result is dropped.
			session.onActivityResult(context, requestCode, resultCode, data);
		}
	}

	@Override
	public void refreshUserInfo(final IConnectorListener listener) {
		// Unlike doConnect there is no retry: a null user leaves the stored user as it was and
		// calls no listener.
		Session session = Session.openActiveSessionFromCache(context);
		Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user,
							Response response) {

						if (listener != null && user != null) {
							setUser(user);
							listener.onUserInfoChanged(FacebookConnector.this);
						}
					}
				}).executeAsync();
	}

}
