// Stand-in for the social network's sign-in SDK session. The real service can't be reached, so a
// sign-in never succeeds: opening a session closes it as failed and reports the error through the
// status callback, on the main thread. No token is ever cached.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
    private static Session sActiveSession;

    private SessionState mState = SessionState.CREATED;

    private Session() {
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            List<String> permissions, final StatusCallback callback) {
        final Session session = new Session();
        sActiveSession = session;
        session.mState = SessionState.OPENING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                session.mState = SessionState.CLOSED_LOGIN_FAILED;
                if (callback != null) {
                    callback.call(session, session.mState,
                            new Exception("The sign-in service is not available"));
                }
            }
        });
        return session;
    }

    /** No token is ever cached, so there is no session to restore. */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public String getAccessToken() {
        return null;
    }

    public void closeAndClearTokenInformation() {
        mState = SessionState.CLOSED;
        if (sActiveSession == this) {
            sActiveSession = null;
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
