/*
 * Loads one stamp list from a server as a JSONArray and publishes it through setData. It keeps
 * only entries whose "format" is supported. The constructor maps a key constant to a server
 * action, and refresh then starts a new thread on every call. For the "mine" list, refresh needs a
 * session id and registers a session listener once, so that a session change triggers another
 * refresh; recycle unregisters that listener. delete sends one removal request for several entries
 * on a worker pool and reports the outcome to a Callback posted through sHandler.
 */
package jp.obdanor.simeji.stamp.data;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import com.talrabex.android.input.simeji.App;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.CursorFetcher;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerBooleanConverter;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.WorkerThreadPool;

import android.os.Build;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.UserLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampOursListProvider extends
        AbstractDataProvider<JSONArray> {
    /**
     * Keys accepted by the constructor; each is the simple class name plus a suffix, so
     * "StampOursListProvider_hot" selects ACTION_HOT.
     */
    public static final String MINE_KEY = StampOursListProvider.class.getSimpleName() + "_mine";
    public static final String HOT_KEY = StampOursListProvider.class.getSimpleName() + "_hot";
    public static final String NEW_KEY = StampOursListProvider.class.getSimpleName() + "_new";
    public static final String RISE_KEY = StampOursListProvider.class.getSimpleName() + "_rise";
    private static final String ACTION_MINE = "list_mine";
    private static final String ACTION_HOT = "list_hot";
    private static final String ACTION_NEW = "list_new";
    private static final String ACTION_RISE = "list_rise";
    /**
     * Allowed values of an entry's "format" field; matching is exact and case-sensitive, so "PNG"
     * would be dropped.
     */
    private static final String[] SUPPORT_FORMATS = new String[]{"png"};

    private Uri mUri;
    private DataFetcher<JSONArray> mFetcher;
    /**
     * Server action chosen by the constructor; it stays null for an unrecognised key, which makes
     * refresh do nothing.
     */
    String mAction;
    private ContentResolver mContentResolver = App.instance.getContentResolver();
    private ContentObserver mContentObserver;
    /**
     * Registered at most once, under a lock on this provider, and cleared again in recycle.
     */
    ISessionListener mSessionListener;

    /**
     * Keys are compared with equals against the constants, so a null key matches none of them and
     * leaves mAction null.
     */
    public StampOursListProvider(String key) {
        if (MINE_KEY.equals(key)) {
            mAction = ACTION_MINE;

            // The mine key also sets mUri to a content provider URI, but refresh builds the list
            // from the server response, not from this URI.
            mUri = Uri.parse("content://com.talrabex.android.input.simeji.stamp.provider/CUSTOM");
            new CursorFetcher(mContentResolver, mUri);
        } else if (HOT_KEY.equals(key)) {
            mAction = ACTION_HOT;
        } else if (NEW_KEY.equals(key)) {
            mAction = ACTION_NEW;
        } else if (RISE_KEY.equals(key)) {
            mAction = ACTION_RISE;
        }
    }

    @Override
    public void refresh() {
        // Without an action there is nothing to request, so no thread starts and no data is set.
        if (mAction != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Counted on every refresh that has an action, before the session check or any
                    // network work.
                    UserLog.addCount(App.instance, 1190);
                    // Default endpoint, used for hot and new; mine and rise switch to the HTTPS
                    // endpoint further down.
                    String url = "http://stamp-list.example/passport/stamp/stamp";

                    Map<String, String> params = HttpPostFetcher.createDefaultParams();
                    params.put("action", mAction);
                    // Always the first page; StampOursPageProvider handles paging.
                    params.put("page", "1");
                    params.put("from", "home");

                    if (ACTION_MINE.equals(mAction)) {
                        // Reload the list whenever the login session changes
                        synchronized (StampOursListProvider.this) {
                            // The null check sits inside the lock, so two refresh threads running
                            // at once cannot both register a listener.
                            if (mSessionListener == null) {
                                mSessionListener = new ISessionListener() {
                                    @Override
                                    public void onSessionChanged(int ret, Exception exception) {
                                        // Any session change reruns refresh, so logging in reloads
                                        // the user's list and logging out publishes null.
                                        refresh();
                                    }

                                    @Override
                                    public void onUserInfoChanged(User userInfo) {
                                    }
                                };
                                // Registered before the session check, so a user who is logged out
                                // still gets a reload once they log in.
                                SessionManager.getSession(App.instance).registerSessionListener(mSessionListener);
                            }
                        }
                        url = "https://stamp-api.example/passport/stamp/stamp";
                        String sessionID = SessionManager.getSessionIDWithoutLogin();
                        // With no session, no request is made and null is published, not an empty
                        // array.
                        if (TextUtils.isEmpty(sessionID)) {
                            setData(null);
                            return;
                        }
                        // The session id goes in the "bduss" parameter only for the mine list.
                        params.put("bduss", sessionID);
                    } else if (ACTION_RISE.equals(mAction)) {
                        url = "https://stamp-api.example/passport/stamp/stamp";
                    }

                    HttpPostFetcher httpPostFetcher = new HttpPostFetcher(url);
                    httpPostFetcher.setParams(params);
                    // The POST response passes through ServerJsonConverter and then
                    // String2JSONArrayConverter; fetch runs synchronously on this thread.
                    String2JSONArrayConverter fetcher = new String2JSONArrayConverter(new ServerJsonConverter(httpPostFetcher));
                    JSONArray jsonArray = fetcher.fetch();
                    // A null fetch result still publishes an empty array, so isDataNeedUpdate
                    // keeps returning true afterwards.
                    JSONArray result = new JSONArray();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String format = json.optString("format");
                                if (isFormatSupported(format)) {
                                    result.put(json);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    setData(result);
                }
            }.start();
        }
    }

    /**
     * Linear scan of SUPPORT_FORMATS; a format that is missing from an entry comes back from
     * optString as an empty string, which never matches.
     */
    final boolean isFormatSupported(String format) {
        for (String str : SUPPORT_FORMATS) {
            if (str.equals(format)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDataNeedUpdate() {
        JSONArray data = obtainData();
        // Both null (no session) and an empty list count as stale, so callers keep asking for a
        // refresh.
        return data == null || data.length() == 0;
    }

    @Override
    public void recycle() {
        // Setting the field to null after unregistering lets a later refresh register a new
        // listener.
        super.recycle();
        synchronized (this) {
            if (mSessionListener != null) {
                SessionManager.getSession(App.instance).unregisterSessionListener(mSessionListener);
                mSessionListener = null;
            }
        }
    }

    /**
     * A null or empty array does nothing and never calls the callback; otherwise the callback must
     * be non-null, because it is called without a check.
     */
    public void delete(final JSONArray array, final Callback callback) {
        if (array != null && array.length() > 0) {
            WorkerThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Ids are joined with "|||", so entries with ids "4" and "9" give "4|||9". The
                    // separator is appended before an element is read, so an element that fails to
                    // parse still adds its separator.
                    StringBuffer id = new StringBuffer();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            if (i != 0) {
                                id.append("|||");
                            }
                            JSONObject json = array.getJSONObject(i);
                            id.append(json.optString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Map<String, String> params = HttpPostFetcher.createDefaultParams();
                    params.put("device", "android");
                    params.put("app_version", String.valueOf(App.sVersionCode));
                    params.put("system_version", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("action", "del");
                    params.put("id", id.toString());

                    String url = "https://stamp-api.example/passport/stamp/stamp";
                    final boolean result;
                    String sessionID = SessionManager.getSessionIDWithoutLogin();
                    // Without a session no request is sent, and the callback receives onError.
                    if (!TextUtils.isEmpty(sessionID)) {
                        params.put("bduss", sessionID);
                        HttpPostFetcher httpPostFetcher = new HttpPostFetcher(url);
                        httpPostFetcher.setParams(params);
                        DataFetcher<Boolean> fetcher = new ServerBooleanConverter(httpPostFetcher);
                        // Stored in a final local so that the posted runnable can read it.
                        result = fetcher.fetch();
                        // Both outcomes reach the callback through sHandler, never by a direct
                        // call on the pool thread.
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError();
                                }
                            }
                        });
                    } else {
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError();
                            }
                        });
                    }
                }
            }, false);
        }
    }
}
