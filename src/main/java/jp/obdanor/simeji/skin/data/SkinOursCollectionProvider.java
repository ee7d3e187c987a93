/*
 * Keeps the user's collection of downloaded skins in a content-provider table and serves it as a
 * JSONArray, newest first. A save starts a DownloadService download and parks the skin JSON and
 * its callback under a "link|path" key. A broadcast receiver, registered on the first save,
 * finishes each entry: on success it inserts the row, posts a +1 vote and calls onSuccess, and on
 * cancel or failure it calls onError. invote undoes a save by deleting the file and the row and
 * posting a -1 vote. A content observer, registered on the first refresh, re-runs refresh whenever
 * the table changes, and recycle unregisters both the receiver and the observer.
 */
package jp.obdanor.simeji.skin.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import co.valmetro.anycache.utils.MD5Utils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.baidu.simeji.common.data.core.AbstractFetcherConverter;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.CursorFetcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.stamp.data.StampCustomProvider;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.HttpUtil;
import jp.obdanor.simeji.util.WorkerThreadPool;
import jp.obdanor.simeji.util.download.DownloadService;
import jp.obdanor.simeji.util.download.DownloadStatusReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provider's data is the collection table as read through CollectionSkinConverter. Table
 * changes are only pushed to it after refresh has run once.
 */
public class SkinOursCollectionProvider extends AbstractDataProvider<JSONArray> {

    public static final String KEY = SkinOursCollectionProvider.class.getSimpleName();

    /**
     * Skin JSON waiting for its download to finish, keyed by link + "|" + path. An entry is
     * removed when the receiver reports success, cancel or failure for that key.
     */
    Map<String, JSONObject> mDownloadMap = new HashMap<>();

    /**
     * Callbacks under the same keys as mDownloadMap. A callback is only reached while the
     * mDownloadMap entry for its key is still present.
     */
    Map<String, Callback> mCallbackMap = new HashMap<>();

    ContentResolver mContentResolver = App.instance.getContentResolver();

    /**
     * Every query, insert, delete and observer registration in this class uses this one table URI.
     */
    Uri mUri = Uri.parse("content://com.talrabex.android.input.simeji.simejiprovider/SKIN_COLLECTION");

    private ContentObserver mContentObserver;

    private DownloadStatusReceiver mDownloadReceiver;

    private DataFetcher<JSONArray> mFetcher;

    public SkinOursCollectionProvider() {
        // Sorting by time and then _id, both descending, puts the most recently saved skin first.
        // Two skins saved in the same second fall back to the higher _id.
        CursorFetcher cursorFetcher = new CursorFetcher(mContentResolver, mUri);
        cursorFetcher.setOrderBy("time DESC, _id DESC ");
        mFetcher = new CollectionSkinConverter(cursorFetcher);
    }


    @Override
    public void refresh() {
        if (mFetcher != null) {
            if (mContentObserver == null) {
                synchronized (StampCustomProvider.class) {
                    // Checked again inside the lock, so two threads making the first refresh at
                    // once register only one observer.
                    if (mContentObserver == null) {
                        mContentObserver = new ContentObserver(sHandler) {
                            @Override
                            public void onChange(boolean selfChange) {
                                super.onChange(selfChange);
                                // Any change to the table, such as the insert in onDownloadSuccess
                                // or the delete in invote, re-reads the whole collection on the
                                // thread that sHandler posts to.
                                refresh();
                            }
                        };
                        // notifyForDescendants is true, so changes to URIs below the table path
                        // also trigger a refresh.
                        mContentResolver.registerContentObserver(mUri, true, mContentObserver);
                    }
                }
            }
            // The fetch runs synchronously on the calling thread and only the result is handed to
            // the UI thread. The data becomes null when the cursor is null.
            setDataOnUiThread(mFetcher.fetch());
        }
    }

    @Override
    public void recycle() {
        // The receiver exists only after save has been called. After it is unregistered, downloads
        // that finish later no longer reach the table or their callbacks.
        if (mDownloadReceiver != null) {
            App.instance.unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        super.recycle();
    }

    /**
     * A skin counts as voted when a row whose _id equals its "id" exists. A null JSON or a null
     * cursor gives false.
     */
    public boolean isVoted(JSONObject skinJson) {
        if (skinJson != null) {
            Cursor cursor = mContentResolver.query(mUri, null, "_id=?", new String[]{skinJson.optString("id")}, null);
            if (cursor != null) {
                boolean result = cursor.getCount() > 0;
                cursor.close();
                return result;
            }
        }
        return false;
    }

    /**
     * Posts a +1 vote for the skin's id on a worker thread, and an IOException is only logged.
     * uuid and umd5 are sent only when a user id is stored.
     */
    final void voteOnline(JSONObject skinJson) {
        final Map<String, String> params = HttpPostFetcher.createDefaultParams();
        params.put("action", "vote");
        params.put("id", skinJson.optString("id"));
        params.put("vote", String.valueOf(1));
        String userId = SimejiMutiPreference.getUserId(App.instance);
        if (!TextUtils.isEmpty(userId)) {
            params.put("uuid", userId);
            params.put("umd5", MD5Utils.MD5Encode(userId + "<umd5-salt>"));
        }
        // The screen value sent is the device's own screen type, not the skin's "screen" field.
        params.put("screen", String.valueOf(SkinScreenTypeHelper.getScreenType(App.instance)));
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.post(SkinOursDataProvider.RELEASE_HTTP_SERVER, params, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * The callback must be non-null, because every early exit calls onError on it directly. One
     * receiver is created on the first call and shared by all later saves.
     */
    public void save(Context context, JSONObject skinJson, final Callback callback) {
        if (mUri == null || context == null || skinJson == null) {
            callback.onError();
        } else {
            if (mDownloadReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(DownloadStatusReceiver.ACTION);
                mDownloadReceiver = new DownloadStatusReceiver() {

                    @Override
                    protected void onDownloadSuccess(String link, String path) {
                        super.onDownloadSuccess(link, path);
                        // Rebuilds the key that save stored, so only downloads started here are
                        // handled. Broadcasts for other downloads find no entry and are ignored.
                        String key = link + "|" + path;
                        JSONObject skinJson = mDownloadMap.get(key);
                        if (skinJson != null) {
                            mDownloadMap.remove(key);
                            Uri uri = mUri;
                            ContentValues values = new ContentValues();
                            values.put("_id", skinJson.optString("id"));
                            values.put("title", skinJson.optString("title"));
                            values.put("uploader", skinJson.optString("uploader"));
                            values.put("portrait", skinJson.optString("portrait"));
                            values.put("skin", skinJson.optString("skin"));
                            values.put("skin_size", skinJson.optInt("skin_size"));
                            values.put("screen", skinJson.optString("screen"));
                            values.put("format", skinJson.optString("format"));
                            values.put("vote", skinJson.optInt("vote"));
                            // Time is stored in seconds. For example, 1700000000123 ms becomes
                            // 1700000000, and this is the column that refresh sorts on.
                            values.put("time", System.currentTimeMillis() / 1000);
                            // The insert fires the content observer, so the list refreshes without
                            // an explicit call.
                            mContentResolver.insert(uri, values);
                            // The online +1 vote is sent only after the file is on disk and the
                            // row exists.
                            voteOnline(skinJson);
                            Callback callback = mCallbackMap.get(key);
                            if (callback != null) {
                                mCallbackMap.remove(key);
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    protected void onCancel(String link, String path) {
                        super.onCancel(link, path);
                        String key = link + "|" + path;
                        // A cancelled download writes nothing to the table; it only clears the
                        // pending entry and reports onError.
                        JSONObject skinJson = mDownloadMap.get(key);
                        if (skinJson != null) {
                            mDownloadMap.remove(key);
                            Callback cb = mCallbackMap.get(key);
                            if (cb != null) {
                                mCallbackMap.remove(key);
                                cb.onError();
                            }
                        }
                    }

                    @Override
                    protected void onDownloadFailed(String link, String path, int errorCode) {
                        super.onDownloadFailed(link, path, errorCode);
                        String key = link + "|" + path;
                        // A failure is handled the same way as a cancel, and errorCode is not used
                        // beyond the super call.
                        JSONObject skinJson = mDownloadMap.get(key);
                        if (skinJson != null) {
                            mDownloadMap.remove(key);
                            Callback cb = mCallbackMap.get(key);
                            if (cb != null) {
                                mCallbackMap.remove(key);
                                cb.onError();
                            }
                        }
                    }
                };
                App.instance.registerReceiver(mDownloadReceiver, filter);
            }
            Intent intent = new Intent(context, DownloadService.class);
            String link = skinJson.optString("skin");
            String path = SkinOursDataProvider.buildSkinPath(skinJson);
            // buildSkinPath returns null when the id and format would not resolve inside the
            // collections directory. The download is then never started.
            if (path == null) {
                callback.onError();
                return;
            }
            intent.putExtra("extra_link", link);
            intent.putExtra("extra_path", path);
            // Pending downloads are keyed by "link|path"
            String key = link + "|" + path;
            // Saving the same skin again before its first download ends overwrites the stored JSON
            // and callback under the same key, so only the latest callback is notified.
            mDownloadMap.put(key, skinJson);
            mCallbackMap.put(key, callback);
            // The outcome arrives later through the broadcast receiver, not as a result of this
            // call.
            context.startService(intent);
        }
    }

    /**
     * Reverses save: removes the downloaded file when a path can be built, deletes the row (which
     * fires the observer), and posts a -1 vote on a worker thread. A null skin does nothing.
     */
    public void invote(JSONObject skinJson) {
        if (skinJson != null) {
            if (mUri != null) {
                final Uri uri = mUri;
                String id = skinJson.optString("id");
                String path = SkinOursDataProvider.buildSkinPath(skinJson);
                if (path != null) {
                    // When the path is null the file is left alone, but the row is still deleted
                    // and the vote still sent.
                    FileUtil.delete(path);
                }
                mContentResolver.delete(uri, "_id = ?", new String[]{id});
                final Map<String, String> params = HttpPostFetcher.createDefaultParams();
                params.put("action", "vote");
                params.put("id", skinJson.optString("id"));
                params.put("vote", String.valueOf(-1));
                String userId = SimejiMutiPreference.getUserId(App.instance);
                if (!TextUtils.isEmpty(userId)) {
                    params.put("uuid", userId);
                    params.put("umd5", MD5Utils.MD5Encode(userId + "<umd5-salt>"));
                }
                params.put("screen", String.valueOf(SkinScreenTypeHelper.getScreenType(App.instance)));
                WorkerThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpUtil.post(SkinOursDataProvider.RELEASE_HTTP_SERVER, params, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * Turns each cursor row into one JSONObject, keeping the cursor's order, with the same keys
     * that onDownloadSuccess writes.
     */
    public static class CollectionSkinConverter extends AbstractFetcherConverter<Cursor, JSONArray> {

        public CollectionSkinConverter(DataFetcher<Cursor> fetcher) {
            super(fetcher);
        }

        @Override
        protected JSONArray convert(Cursor cursor) {
            // Stays null when the fetcher yields a null cursor, and refresh passes that null on as
            // the data.
            JSONArray jsonArray = null;

            if (cursor != null) {

                int idIndex = cursor.getColumnIndex("_id");
                int titleIndex = cursor.getColumnIndex("title");
                int uploaderIndex = cursor.getColumnIndex("uploader");
                int portraitIndex = cursor.getColumnIndex("portrait");
                int skinIndex = cursor.getColumnIndex("skin");
                int skinSizeIndex = cursor.getColumnIndex("skin_size");
                int screenIndex = cursor.getColumnIndex("screen");
                int formatIndex = cursor.getColumnIndex("format");
                int voteIndex = cursor.getColumnIndex("vote");
                int timeIndex = cursor.getColumnIndex("time");

                String id;
                String title;
                String uploader;
                String portrait;
                String skin;
                int skinSize;
                String screen;
                String format;
                int vote;
                long time;

                // A cursor with no rows gives an empty array rather than null.
                jsonArray = new JSONArray();
                JSONArray headJsonArray = new JSONArray();

                // A row whose JSON building throws is left out and the loop goes on with the next
                // row.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        id = cursor.getString(idIndex);
                        title = cursor.getString(titleIndex);
                        uploader = cursor.getString(uploaderIndex);
                        portrait = cursor.getString(portraitIndex);
                        skin = cursor.getString(skinIndex);
                        skinSize = cursor.getInt(skinSizeIndex);
                        screen = cursor.getString(screenIndex);
                        format = cursor.getString(formatIndex);
                        vote = cursor.getInt(voteIndex);
                        time = cursor.getLong(timeIndex);

                        jsonObject.put("id", id);
                        jsonObject.put("title", title);
                        jsonObject.put("uploader", uploader);
                        jsonObject.put("portrait", portrait);
                        jsonObject.put("skin", skin);
                        jsonObject.put("skin_size", skinSize);
                        jsonObject.put("screen", screen);
                        jsonObject.put("format", format);
                        jsonObject.put("vote", vote);
                        jsonObject.put("time", time);

                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The converter owns the cursor and closes it after reading, so nothing downstream
                // may use it.
                cursor.close();
            }
            return jsonArray;
        }
    }

}
