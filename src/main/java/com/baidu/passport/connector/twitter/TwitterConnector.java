/*
 * Connects a Twitter account through TwitterApp. The private constructor reads the consumer key
 * and secret from manifest meta-data and builds the TwitterApp; newInstance is the only way to
 * create the connector. doConnect installs a dialog listener and starts authorization, and the
 * listener turns the outcome into a User plus access token or a ConnectorError. doDisconnect
 * resets the TwitterApp token, drops the TwitterApp, clears the stored token and notifies the
 * listener if one is given.
 */
package com.baidu.passport.connector.twitter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.passport.R;
import com.baidu.passport.connector.AbstractConnector;
import com.baidu.passport.connector.ConnectorError;
import com.baidu.passport.connector.IConnectorListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.IOutsideConnector;
import com.baidu.passport.entity.User;

public class TwitterConnector extends AbstractConnector implements IOutsideConnector {
    /**
     * Created once in the constructor; doDisconnect sets it to null.
     */
    TwitterApp twitter;
    /**
     * These static fields are shared by every instance, and each construction overwrites them when
     * meta-data is present; onComplete reads them when building the token string.
     */
    static String TWITTER_CONSUMER_KEY;
    static String TWITTER_SECRECT_KEY;

    private TwitterConnector(Context context) {
        super(context, "twitter");
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appinfo = null;
        try {
            // A failed package lookup is rethrown as IllegalArgumentException, so newInstance
            // fails instead of returning a half-built connector.
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("can not get the meta data from manifest.xml");
        }
        // If meta-data is absent, the static keys keep any values left by an earlier instance; if
        // there are none, the null checks below throw.
        if (appinfo != null && appinfo.metaData != null) {
            TWITTER_CONSUMER_KEY = appinfo.metaData.getString("com.twitter.sdk.consumerkey");
            TWITTER_SECRECT_KEY = appinfo.metaData.getString("com.twitter.sdk.consumersecrect");
        }
        // The key is checked before the secret, so when both are missing the message names the
        // consumer key.
        if (TWITTER_CONSUMER_KEY == null) {
            throw new IllegalArgumentException(
                    "can not find the meta data \"com.twitter.sdk.consumerkey\" from manifest.xml");
        }
        if (TWITTER_SECRECT_KEY == null) {
            throw new IllegalArgumentException(
                    "can not find the meta data \"com.twitter.sdk.consumersecrect\" from manifest.xml");
        }
        twitter = new TwitterApp(context,
                TWITTER_CONSUMER_KEY, TWITTER_SECRECT_KEY);
    }

    /**
     * Returns the connector as an ILoginable and can throw the constructor's
     * IllegalArgumentException.
     */
    public static ILoginable newInstance(final Context context) {
        return new TwitterConnector(context);
    }

    @Override
    public void refreshUserInfo(IConnectorListener listener) {

    }

    int retryCount = 0;

    @Override
    protected void doConnect(final IConnectorListener listener) {
        retryCount = 0;
        twitter.setListener(new TwitterApp.TwDialogListener() {
            @Override
            public void onComplete(String value) {
                User user = new User();
                // Profile values are read from the TwitterApp after authorization completes; the
                // id is converted to a String with String.valueOf.
                user.userName = twitter.getUsername();
                user.portrait = twitter.getUserAvatar();
                user.id = String.valueOf(twitter.getId());
                setUserInfo(user);
                // Packs four comma-separated parts in a fixed order: token, token secret, consumer
                // key, consumer secret, as in "t,s,k,c".
                setAccessToken(twitter.getAccessToken().getToken() + ","
                        + twitter.getAccessToken().getTokenSecret() + ","
                        + TWITTER_CONSUMER_KEY + ","
                        + TWITTER_SECRECT_KEY);
                listener.onConnectSuccess(TwitterConnector.this);
            }

            @Override
            public void onError(String res) {
                // upperMessage holds the upper-cased text, so matching ignores case.
                // For example, "Request canceled" becomes "REQUEST CANCELED" and is reported as
                // -500, because CANCEL is tested first. A null message gives "" and the generic
                // -400 failure.
                String upperMessage = res == null ? "" : res.toUpperCase();
                if(upperMessage.contains("CANCEL")) {
                    // A cancellation returns -500 with the upper-cased message itself as the error
                    // text, while the other branches use localized strings.
                    listener.onConnectFailure(TwitterConnector.this, new ConnectorError(-500,
                            (upperMessage)));
                } else if (upperMessage.contains("REQUEST")) {
                    // A message containing REQUEST but not CANCEL is shown as the Twitter network
                    // error.
                    listener.onConnectFailure(TwitterConnector.this, new ConnectorError(-400,
                            getContext().getString(R.string.login_twitter_net_error)));
                } else {
                    listener.onConnectFailure(TwitterConnector.this, new ConnectorError(-400,
                            getContext().getString(R.string.login_failure)));
                }
            }
        });

        // Authorization starts only after the listener is set, so its completion or error reaches
        // this listener.
        TwitterConnector.this.twitter.authorize();
    }

    @Override
    protected void doDisconnect(IConnectorListener listener) {
        // The TwitterApp token is reset before the reference is dropped, then the connector's own
        // copy is cleared; a null listener simply gets no notification.
        twitter.resetAccessToken();
        twitter = null;
        removeAccessToken();
        if (listener != null) {
            listener.onDisconnectSuccess(TwitterConnector.this);
        }
    }
}
