/*
 * Singleton session that sits between callers and the active server connector. Connector callbacks
 * don't change state directly: setState and onUserInfoChanged send a package-restricted broadcast
 * carrying a shared token, SessionUpdateReceiver turns it into a message, and
 * SessionMessageHandler on the main looper updates state, clears the server's cached token and
 * user, and notifies listeners. Login results are also posted to that handler, so login listeners
 * run on the main thread. Reads of the token or user go straight to whichever AbstractServer is
 * current, which open replaces.
 */
package com.baidu.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.passport.connector.ConnectorError;
import com.baidu.passport.connector.IConnector;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.ILoginableConnector;
import com.baidu.passport.connector.IOutsideConnector;
import com.baidu.passport.connector.LoginError;
import com.baidu.passport.entity.User;
import com.baidu.passport.net.NetService;
import com.baidu.passport.server.AbstractServer;
import com.baidu.passport.server.DefaultServer;
import com.baidu.passport.server.OutsideServer;
import com.baidu.passport.utils.PreferencesHelper;

import java.security.SecureRandom;
import java.util.Arrays;

public class SessionManager implements ISession, IConnectorListener {

	public static final int NO_PAYED = 0;
	public static final int PAYED = 1;
	public static final int EXPIRE = 2;
	public static final String KEY_UPDATE_SESSION_STATE = "key_update_session_state";
	public static final String ACTION_UPDATE_SESSION_STATE = "action_update_session_state";
	public static final String ACTION_UPDATE_USER_INFO = "action_update_user_info";
	private static final String KEY_SESSION_TOKEN = "key_session_token";

	/**
	 * Written only in the constructor and by SessionMessageHandler on the main thread, so a read
	 * right after a broadcast is sent may still see the old value.
	 */
	int state = STATE_CLOSED;
	private BroadcastReceiver updateBroadcastReceiver = new SessionUpdateReceiver(
			this);
	Handler uiHandler;

	private static SessionManager INSTANCE;
	AbstractServer server;

	SessionListenerRegister sessionListenerRegister = new SessionListenerRegister();

	private Context context;

	/**
	 * Keeps the application context so the singleton doesn't hold the caller's context; starts
	 * OPENED when the DefaultServer reports it is already connected.
	 */
	private SessionManager(Context context) {
		this.context = context.getApplicationContext();

		server = new DefaultServer(context);
		if (server.isConnected()) {
			state = STATE_OPENED;
		}
		uiHandler = new SessionMessageHandler(this, Looper.getMainLooper());
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE_SESSION_STATE);
		filter.addAction(ACTION_UPDATE_USER_INFO);
		// The session's own broadcasts come only from this app, so the receiver is not exported;
		// on older releases only broadcasts carrying this session's token are passed on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(updateBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// The stored token is never null, so intents without the extra are dropped.
					if (sessionToken().equals(intent.getStringExtra(KEY_SESSION_TOKEN))) {
						updateBroadcastReceiver.onReceive(c, intent);
					}
				}
			}, filter);
		}
	}

	/**
	 * Kept in the multi-process passport preferences, so this app's other processes send and
	 * accept the same one.
	 */
	private String sessionToken() {
		SharedPreferences sp = new PreferencesHelper(context).getPreferences();
		String token = sp.getString(KEY_SESSION_TOKEN, null);
		if (token == null) {
			// Generated once and committed synchronously, so the token is stored before any
			// broadcast carries it.
			token = Long.toString(new SecureRandom().nextLong());
			sp.edit().putString(KEY_SESSION_TOKEN, token).commit();
		}
		return token;
	}

	public static void init(Context context, boolean debug, String pid) {
		NetService.init(context, debug, pid);
	}

	/**
	 * Built lazily on the first call; later calls ignore their context argument.
	 */
	public static synchronized ISession getSession(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SessionManager(context);
		}
		return INSTANCE;
	}

	/**
	 * Doesn't create the session; returns an empty string until getSession has run once.
	 */
	public static synchronized String getSessionIDWithoutLogin() {
		if (INSTANCE != null) {
			return INSTANCE.getSessionId();
		}
		return "";
	}

	/**
	 * Gates refreshUserInfo. It returns false when there is no user or no VIP record. Otherwise it
	 * returns true when the absolute distance between endTime and the current time in seconds is
	 * below 3 * 24 * 3600 * 1000 = 259,200,000. For example, an endTime 1,000 seconds ahead and
	 * one 1,000 seconds past both give true.
	 */
	final boolean canRefreshVipInfo() {
		if (getUserInfo() == null || getUserInfo().vip == null) {
			return false;
		}
		long time = getUserInfo().vip.endTime;
		long curTime = System.currentTimeMillis() / 1000;
		long during = Math.abs(time - curTime);
		Log.v("vip", "time:" + time + "     curTime:" + curTime + "    during:"
				+ during);
		if (during < 3 * 24 * 3600 * 1000l) {
			Log.v("vip", "can refresh");
			return true;
		}
		return false;
	}

	@Override
	public void registerSessionListener(ISessionListener sessionListener) {
		sessionListenerRegister.register(sessionListener);
	}

	@Override
	public void unregisterSessionListener(ISessionListener sessionListener) {
		sessionListenerRegister.unregister(sessionListener);
	}

	@Override
	public void open(IConnector connector) {
		// A null connector is ignored, leaving the current server in place.
		if (connector != null) {
			IConnector connector_t = connector;
			if (connector instanceof IOutsideConnector) {
				connector_t = (IConnector) OutsideServer
						.newInstance(connector);
			}
			// The connector, or its OutsideServer wrapper, must be an AbstractServer or this cast
			// throws; it is swapped in before connect so callbacks and getters already use it.
			server = (AbstractServer) connector_t;
			connector_t.connect(this);
		}
	}

	/**
	 * Doesn't assign state itself; the broadcast comes back through SessionUpdateReceiver and
	 * SessionMessageHandler, which set it on the main thread and notify listeners.
	 */
	public void setState(int state) {
		Intent intent = new Intent(ACTION_UPDATE_SESSION_STATE);
		intent.putExtra(KEY_UPDATE_SESSION_STATE, state);
		intent.putExtra(KEY_SESSION_TOKEN, sessionToken());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public String getSessionId() {
		return server.getAccessToken();
	}

	/**
	 * Judged by the server's access token, not by the state field.
	 */
	public boolean isOpened() {
		return this.getSessionId() != null;
	}

	public boolean isAnonymousUser() {
		User user = server.getUserInfo();
		if (user != null) {
			return "Anonymous".equals(user.loginType);
		}
		return false;
	}

	@Override
	public void close() {
		server.disconnect(this);
	}

	@Override
	public void onConnectSuccess(IConnector connector) {
		if (connector instanceof ILoginableConnector
				&& connector.getLoginListener() != null) {
			// Message what 2 with arg1 0 makes the handler call onLoginSuccess on the main thread.
			uiHandler.obtainMessage(2, 0, 0, connector).sendToTarget();
		}
		setState(STATE_OPENED);
	}

	@Override
	public void onDisconnectSuccess(IConnector connector) {
		setState(STATE_CLOSED);
	}

	@Override
	public User getUserInfo() {
		return server.getUserInfo(null);
	}

	@Override
	public void onConnectFailure(IConnector connector, ConnectorError error) {
		if (connector instanceof ILoginableConnector
				&& connector.getLoginListener() != null) {
			// arg1 1 marks failure; the handler expects a list holding the connector, then the
			// LoginError.
			uiHandler.obtainMessage(2, 1, 0,
					Arrays.asList(connector, new LoginError(error)))
					.sendToTarget();
		}
		setState(STATE_CLOSED);
		Log.e("SESSION", "ERROR[" + error.getCode() + "]:" + error.getMessage());
	}

	@Override
	public void onDisconnectFailure(IConnector connector, ConnectorError error) {
		Log.e("SESSION", "ERROR[" + error.getCode() + "]:" + error.getMessage());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (server != null) {
			server.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onUserInfoChanged(IConnector connector) {
		// Takes the same broadcast path as setState and ends in handler message 1.
		Intent intent = new Intent(ACTION_UPDATE_USER_INFO);
		intent.putExtra(KEY_SESSION_TOKEN, sessionToken());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void updateUserInfo(User userInfo) {
		server.updateUserInfo(userInfo, this);
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void refreshUserInfo() {
		// Only posts message 3; the handler refreshes only when canRefreshVipInfo allows it.
		uiHandler.obtainMessage(3).sendToTarget();
	}
}
