package com.baidu.passport.connector.google;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.passport.net.HttpUtil;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the sequence account pick, then token request, then profile fetch. Request codes 1900 and
 * 1901 must not clash with other requests started by the hosting activity, since its results are
 * forwarded here.
 */
public class GoogleSession {
    private static final String TAG = "GoogleSession";
    static final int REQUEST_CODE_PICK_ACCOUNT = 1900;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1901;
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
    private static final String GET_USER_INFO_URL = "https://www.googleapis.com/oauth2/v1/userinfo?alt=json&access_token=";
    private Activity mActivity;
    String mEmail; // Received from the account picker; passed to the token request
    private Callback mCallback;

    public interface Callback {
        public void result(UserInfo userInfo, String message);
    }

    public class UserInfo {
        String id;
        String name;
        String picture;
        String token;
    }

    public GoogleSession(Activity activity) {
        mActivity = activity;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "request Code" + requestCode + "   result Code:" + resultCode);
        // Only codes 1900 and 1901 are acted on; other request codes fall through untouched, so an
        // activity can forward all of its results.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is expected to be present and to carry the chosen
                // account name.
                mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                Log.d(TAG, String.valueOf(mEmail));
                // With the account name acquired, go get the auth token
                getUsername();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The account picker dialog closed without selecting an account.
                // Notify users that they must pick an account to proceed.
                if (mCallback != null) {
                    mCallback.result(null,
                            "The account picker dialog closed without selecting an account. Notify users that they must pick an account to proceed.");
                }
            }
        } else if ((requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) && resultCode == Activity.RESULT_OK) {
            // Receiving a result that follows a recoverable auth error, try auth again
            pickUserAccount();
        } else if (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
            if (mCallback != null) {
                mCallback.result(null,
                        "Unable to authenticate, such as when the user has not yet granted the app access to the account ");
            }
        }
    }

    public void start() {
        pickUserAccount();
    }

    private void pickUserAccount() {
        String[] accountTypes = new String[] { "com.google" };
        Intent intent = AccountPicker.newChooseAccountIntent(
                null, null, accountTypes, false, null, null, null, null);
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
        } catch (ActivityNotFoundException e) {
            // No activity can pick an account; report the failure.
            if (mCallback != null) {
                mCallback.result(null, "No activity can pick an account.");
            }
        }
    }

    private void getUsername() {
        // A picker result without an account name leaves mEmail null; the picker is then shown
        // again.
        if (mEmail == null) {
            pickUserAccount();
        } else {
            // The task captures mCallback now. A later setCallback, including the null set on
            // disconnect, does not reach a task that is already running.
            new GetUsernameTask(this, mActivity, mEmail, SCOPE, mCallback).execute();
        }
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Fetches the token and profile off the UI thread. When a recovery screen has been launched,
     * handleAuth suppresses the failure callback, because the outcome then arrives through
     * onActivityResult with code 1901.
     */
    public class GetUsernameTask extends AsyncTask<Void, Void, UserInfo> {
        final GoogleSession session;
        Activity mActivity;
        String mScope;
        String mEmail;
        boolean handleAuth = false;
        Callback mCallback;
        LoadingDialog loadingDialog;

        GetUsernameTask(GoogleSession session, Activity activity, String name, String scope,
                Callback callback) {
            this.session = session;
            this.mActivity = activity;
            this.mScope = scope;
            this.mEmail = name;
            this.mCallback = callback;
        }

        /**
         * Shows the loading dialog before the asynchronous job starts.
         */
        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mActivity);
            }
            loadingDialog.show();
        }

        @Override
        protected UserInfo doInBackground(Void... params) {
            try {
                // fetchToken returns null both when recovery UI was started and on an error it
                // only logs. Only the first case sets handleAuth.
                String token = fetchToken();
                if (token != null) {
                    Log.d(TAG, "token fetched");
                    return getUserData(token);
                }
            } catch (IOException e) {
                // The fetchToken() method handles Google-specific exceptions,
                // so this indicates something went wrong at a higher level.
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
            return null;
        }

        /**
         * Called once the asynchronous job terminates.
         */
        @Override
        protected void onPostExecute(UserInfo userInfo) {
            // The dialog is dismissed only while the activity is not finishing. Dismissing a
            // dialog whose window belongs to a finishing activity can throw.
            if (loadingDialog != null && loadingDialog.isShowing() && !mActivity.isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // handleAuth is written in doInBackground and read here. AsyncTask runs onPostExecute
            // after doInBackground, so the write is visible.
            boolean needCallBack = !handleAuth;
            needCallBack = needCallBack & (mCallback != null);

            if (needCallBack) {
                mCallback.result(userInfo, "return userInfo");
            }
            // Cleared so a reused flag does not swallow a later result.
            handleAuth = false;
        }

        private UserInfo getUserData(String token) {
            // Example: token "abc" gives GET_USER_INFO_URL followed by "abc", with the token as
            // the last query parameter.
            String url = GET_USER_INFO_URL + token;
            try {
                String userInfo = HttpUtil.doHttpGet(url);
                Log.d(TAG, userInfo);
                if (userInfo != null) {
                    try {
                        UserInfo uinfo = new UserInfo();
                        JSONObject o = new JSONObject(userInfo);
                        // optString yields "" for a missing key, so a parsed UserInfo never has
                        // null fields. The token is kept so the connector can store it as the
                        // access token.
                        uinfo.id = o.optString("id");
                        uinfo.name = o.optString("name");
                        uinfo.picture = o.optString("picture");
                        uinfo.token = token;
                        return uinfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any HTTP, state or JSON error ends here and is reported to the callback as a
            // failure.
            return null;
        }

        protected String fetchToken() throws IOException {
            try {
                // The first catch hands the exception to handleException and sets handleAuth; the
                // second only logs. Both return null.
                return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
            } catch (UserRecoverableAuthException e) {
                // The user can recover from this error,
                // so we need to show the user some UI in the activity to recover.
                handleException(e);
                handleAuth = true;
                Log.d(TAG, e.getMessage());
            } catch (GoogleAuthException e) {
                // Some other type of unrecoverable exception has occurred.
                Log.d(TAG, e.getMessage());
            }
            return null;
        }


        /**
         * Starting a dialog or an activity must happen on the UI thread, so the work is posted
         * there. Both branches report back through onActivityResult with code 1901.
         */
        public void handleException(final Exception e) {
            // Because this call comes from the AsyncTask, we must ensure that the following
            // code instead executes on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof GooglePlayServicesAvailabilityException) {
                        // The Google Play services APK is old, disabled, or not present.
                        // Show a dialog created by Google Play services that allows
                        // the user to update the APK
                        int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, mActivity,
                                REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                        dialog.show();
                    } else if (e instanceof UserRecoverableAuthException) {
                        // Unable to authenticate, such as when the user has not yet granted
                        // the app access to the account, but the user can fix this.
                        // Forward the user to an activity in Google Play services.
                        Intent intent = ((UserRecoverableAuthException) e).getIntent();
                        mActivity.startActivityForResult(intent,
                                REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    }
                }
            });
        }
    }
}
