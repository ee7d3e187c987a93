/*
 * Paged version of the stamp list: loadPage fetches one page for the action chosen by the key and
 * passes the result, filtered to png entries, to PageDataProvider. Pages are numbered from zero
 * here and sent numbered from one. After the first page, the id of the last entry seen is sent as
 * "last_id" so that the next page follows it. mLastId is written by the loader thread and by the
 * setPageData override, and it carries the cursor from one loadPage call to the next. deleteOnline
 * removes several entries for the logged-in user and reports to an optional Callback through
 * sHandler.
 */
package jp.obdanor.simeji.stamp.data;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.PageDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerBooleanConverter;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.WorkerThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampOursPageProvider extends PageDataProvider<JSONArray> {

    public static final int PAGE_COUNT = 28;
    public static final String MINE_KEY = StampOursPageProvider.class.getSimpleName() + "_mine";
    public static final String HOT_KEY = StampOursPageProvider.class.getSimpleName() + "_hot";
    public static final String NEW_KEY = StampOursPageProvider.class.getSimpleName() + "_new";
    public static final String RISE_KEY = StampOursPageProvider.class.getSimpleName() + "_rise";
    private static final String ACTION_MINE = "list_mine";
    private static final String ACTION_HOT = "list_hot";
    private static final String ACTION_NEW = "list_new";
    private static final String ACTION_RISE = "list_rise";
    private static final String[] SUPPORT_FORMATS = new String[]{"png"};
    String mAction;
    /**
     * Cursor id of the last entry of the most recently loaded page; it is read when the request
     * for the next page is built.
     */
    String mLastId;
    public StampOursPageProvider(String key) {
        if (MINE_KEY.equals(key)) {
            mAction = ACTION_MINE;
        } else if (HOT_KEY.equals(key)) {
            mAction = ACTION_HOT;
        } else if (NEW_KEY.equals(key)) {
            mAction = ACTION_NEW;
        } else if (RISE_KEY.equals(key)) {
            mAction = ACTION_RISE;
        }
    }

    @Override
    public void loadPage(final int page) {
        // Counts only requests for pages after the first, with one counter per action; the mine
        // list is not counted.
        if (page > 0) {
            if (ACTION_RISE.equals(mAction)) {
                UserLog.addCount(App.instance, 1455);
            } else if (ACTION_HOT.equals(mAction)) {
                UserLog.addCount(App.instance, 1456);
            } else if (ACTION_NEW.equals(mAction)) {
                UserLog.addCount(App.instance, 1457);
            }
        }
        // An unrecognised key leaves mAction null, so no request is made and no page data is set.
        if (mAction != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    UserLog.addCount(App.instance, 1190);
                    String url = "http://stamp-list.example/passport/stamp/stamp";

                    Map<String, String> params = HttpPostFetcher.createDefaultParams();
                    params.put("action", mAction);
                    // The server numbering starts at one: page 0 is sent as "1", page 2 as "3".
                    params.put("page", String.valueOf(page + 1));
                    // Later pages continue after the last id of the previous page
                    if (page != 0 && !TextUtils.isEmpty(mLastId)) {
                        // Page 0 never sends last_id, so reloading from the top ignores any cursor
                        // left from an earlier load.
                        params.put("last_id", mLastId);
                    }

                    if (ACTION_MINE.equals(mAction)) {
                        url = "https://stamp-api.example/passport/stamp/stamp";
                        String sessionID = SessionManager.getSessionIDWithoutLogin();
                        if (TextUtils.isEmpty(sessionID)) {
                            // With no session the page is set to null through this class's
                            // override, which leaves mLastId unchanged for null.
                            setPageData(page, null);
                            return;
                        }
                        params.put("bduss", sessionID);
                    } else if (ACTION_RISE.equals(mAction)) {
                        url = "https://stamp-api.example/passport/stamp/stamp";
                    }

                    HttpPostFetcher httpPostFetcher = new HttpPostFetcher(url);
                    httpPostFetcher.setParams(params);
                    DataFetcher<JSONArray> fetcher = new String2JSONArrayConverter(new ServerJsonConverter(httpPostFetcher));
                    JSONArray jsonArray = fetcher.fetch();
                    JSONArray result = new JSONArray();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The cursor comes from the raw response before format filtering, so a
                        // trailing non-png entry still moves it: for [png id 5, gif id 6], mLastId
                        // becomes "6".
                        String rawLastId = jsonArray.optJSONObject(jsonArray.length() - 1) != null
                                ? jsonArray.optJSONObject(jsonArray.length() - 1).optString("id") : null;
                        if (!TextUtils.isEmpty(rawLastId)) {
                            mLastId = rawLastId;
                        }
                    }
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
                    // Calls the superclass directly, bypassing the override, which would otherwise
                    // reset mLastId to the last kept entry ("5" in the example above).
                    StampOursPageProvider.super.setPageData(page, result);
                }
            }.start();
        }
    }

    /**
     * Used on the no-session path and by any other caller. It sets mLastId from the last entry of
     * the given page when that entry has a non-empty id.
     */
    @Override
    protected void setPageData(int page, JSONArray pageData) {
        if (pageData != null && pageData.length() > 0) {
            try {
                final JSONObject lastItem = pageData.getJSONObject(pageData.length() - 1);
                String lastId = lastItem.optString("id");
               if (!TextUtils.isEmpty(lastId)) {
                   mLastId = lastId;
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
        super.setPageData(page, pageData);
    }

    /**
     * Exact, case-sensitive comparison against SUPPORT_FORMATS.
     */
    final boolean isFormatSupported(String format) {
        for (String str : SUPPORT_FORMATS) {
            if (str.equals(format)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty array does nothing; unlike the list provider's delete, the callback may be
     * null here.
     */
    public void deleteOnline(final JSONArray array, final Callback callback) {
        if (array != null && array.length() > 0) {
            WorkerThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Ids are joined with "|||", e.g. "4|||9"; an element that fails to parse
                    // still adds its separator.
                    StringBuffer id = new StringBuffer();
                    for (int i = 0; i < array.length(); i++) {
                        // Recorded once per entry inside the loop, so deleting three entries
                        // counts three times.
                        UserLog.addCount(App.instance, 1326);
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
                    // Only the action, the session id and the ids are added here; no device or
                    // version fields are put in this map.
                    params.put("action", "del");

                    String url = "https://stamp-api.example/passport/stamp/stamp";
                    final boolean result;
                    String sessionID = SessionManager.getSessionIDWithoutLogin();
                    if (!TextUtils.isEmpty(sessionID)) {
                        params.put("bduss", sessionID);
                        // The joined ids are sent only when a session exists.
                        params.put("id", id.toString());
                        HttpPostFetcher httpPostFetcher = new HttpPostFetcher(url);
                        httpPostFetcher.setParams(params);
                        DataFetcher<Boolean> fetcher = new ServerBooleanConverter(httpPostFetcher);
                    result = fetcher.fetch();
                    // A null callback skips notification, but the delete request has already been
                    // sent.
                    if (callback != null) {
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
                    }
                } else if (callback != null) {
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
