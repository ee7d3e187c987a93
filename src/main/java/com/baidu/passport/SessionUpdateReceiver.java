/*
 * Turns session broadcasts into handler messages, so state and user-info changes are all applied
 * on the main thread.
 */
package com.baidu.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SessionUpdateReceiver extends BroadcastReceiver {
	final SessionManager sessionManager;

	SessionUpdateReceiver(SessionManager sessionManager) {
		super();
		this.sessionManager = sessionManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(SessionManager.ACTION_UPDATE_USER_INFO)) {
			sessionManager.uiHandler.obtainMessage(1).sendToTarget();
		} else if (action.equals(SessionManager.ACTION_UPDATE_SESSION_STATE)) {
			// A missing state extra is read as STATE_CLOSED.
			int state = intent.getIntExtra(
					SessionManager.KEY_UPDATE_SESSION_STATE,
					ISession.STATE_CLOSED);
			// arg1 carries the state; the handler ignores arg2.
			sessionManager.uiHandler.obtainMessage(0, state, 0).sendToTarget();
		}
	}
}
