/*
 * Connects a Google account through the connector framework. doConnect installs a callback on a
 * GoogleSession and starts it. The session runs the account picker and token fetch, then reports
 * back through that callback, which fills a User and access token and notifies the listener. The
 * hosting activity must forward its results through onActivityResult so the session can continue
 * after the picker or recovery screen. doDisconnect drops the callback and clears the stored
 * token.
 */
package com.baidu.passport.connector.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.passport.R;
import com.baidu.passport.connector.AbstractConnector;
import com.baidu.passport.connector.ConnectorError;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.IOutsideConnector;
import com.baidu.passport.entity.User;

public class GoogleConnector extends AbstractConnector implements IOutsideConnector {
    private GoogleSession mGoogleSession;
    private static final String TAG = "GoogleConnector";
    private Activity mActivity;

    public GoogleConnector(Activity context) {
        super(context, "gmail");
        mActivity = context;
        mGoogleSession = new GoogleSession(context);
    }

    @Override
    public void refreshUserInfo(IConnectorListener listener) {

    }

    @Override
    protected void doConnect(final IConnectorListener listener) {
        // The callback is replaced on every connect, so only the listener from the most recent
        // doConnect receives session results.
        mGoogleSession.setCallback(new GoogleSession.Callback() {
            @Override
            public void result(GoogleSession.UserInfo userInfo, String message) {
                Log.d(TAG, message);
                // A null userInfo covers a cancelled picker, a missing picker activity and a
                // failed token or profile lookup; all of these become error -400 with the generic
                // login failure text.
                if(userInfo != null) {
                    User user = new User();
                    user.userName = userInfo.name;
                    user.portrait = userInfo.picture;
                    user.id = userInfo.id;
                    GoogleConnector.this.setUserInfo(user);
                    GoogleConnector.this.setAccessToken(userInfo.token);
                    listener.onConnectSuccess(GoogleConnector.this);
                } else {
                    listener.onConnectFailure(GoogleConnector.this, new ConnectorError(-400,
                            getContext().getString(R.string.login_failure)));
                }
            }
        });
        mGoogleSession.start();
    }


    @Override
    protected void doDisconnect(IConnectorListener listener) {
        // A GetUsernameTask that is already running keeps the callback it was created with, so
        // clearing it here only affects later session results.
        mGoogleSession.setCallback(null);
        removeAccessToken();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, picker and recovery results (request codes 1900 and 1901) never
        // reach the session and the connect never completes.
        mGoogleSession.onActivityResult(requestCode, resultCode, data);
    }

}
