// Stand-in for the twitter sign-in helper (an OAuth web dialog over the social network's API, which
// can't be reached here). A sign-in never succeeds: authorize() reports an error through the
// listener, on the main thread, and no token or profile is ever held.
package com.baidu.passport.connector.twitter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TwitterApp {
    private TwDialogListener mListener;
    private AccessToken mAccessToken;

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError("The sign-in service is not available");
                }
            }
        });
    }

    public String getUsername() {
        return null;
    }

    public String getUserAvatar() {
        return null;
    }

    public long getId() {
        return 0L;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public void resetAccessToken() {
        mAccessToken = null;
    }

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public static class AccessToken {
        private final String mToken;
        private final String mTokenSecret;

        public AccessToken(String token, String tokenSecret) {
            mToken = token;
            mTokenSecret = tokenSecret;
        }

        public String getToken() {
            return mToken;
        }

        public String getTokenSecret() {
            return mTokenSecret;
        }
    }
}
