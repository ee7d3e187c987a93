/*
 * Keeps the list of downloaded stamp packs as a JSON array read through the stamp content
 * provider, and saves, looks up and deletes packs there. The first refresh registers a content
 * observer, so later changes to the table trigger another refresh. Each refresh reads the rows
 * through StampConverter, which also deletes packs whose files are incomplete. recycle undoes the
 * registration. save, isExist and delete go to the content resolver directly, while findStamp
 * reads the cached array.
 */
package jp.obdanor.simeji.stamp.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.baidu.simeji.common.data.core.DataFetcher;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.CursorFetcher;

import java.io.File;
import java.util.ArrayList;

import jp.obdanor.simeji.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地已下载表情图包Provider
 */
public class StampDownloadedProvider extends AbstractDataProvider<JSONArray> {

    /**
     * Uses the simple class name, unlike the online provider, which uses the full name.
     */
    public static final String KEY = StampDownloadedProvider.class.getSimpleName();

    private DataFetcher<JSONArray> mFetcher;
    private ContentObserver mContentObserver;
    /**
     * Taken from the application instance when this object is created, so that instance must
     * already exist.
     */
    private ContentResolver mContentResolver = App.instance.getContentResolver();
    private Uri mUri = Uri.parse("content://com.talrabex.android.input.simeji.stamp.provider/STAMP");

    public StampDownloadedProvider() {
        // Rows are read by querying the whole table URI, then converted and checked by
        // StampConverter.
        CursorFetcher fetcher = new CursorFetcher(mContentResolver, mUri);
        mFetcher = new StampConverter(this, fetcher);
    }

    @Override
    public void refresh() {
        if (mFetcher != null) {
            // The null check is repeated under the class lock, so concurrent first calls register
            // only one observer.
            if (mContentObserver == null) {
                synchronized (StampDownloadedProvider.class) {
                    if (mContentObserver == null) {
                        mContentObserver = new StampDownloadedObserver(this, sHandler);
                        mContentResolver.registerContentObserver(mUri, true, mContentObserver);
                    }
                }
            }
            // The query and the file checks run on the calling thread; only the result is handed
            // to the UI thread.
            setDataOnUiThread(mFetcher.fetch());
        }
    }

    @Override
    public void recycle() {
        //解除对数据库的监听
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            // Cleared so that a later refresh registers a new observer.
            mContentObserver = null;
        }
        super.recycle();
    }

    /**
     * Reloads first when the base class reports stale data, then scans the cached array in order
     * and returns null when no id matches.
     */
    public JSONObject findStamp(int id) {
        if (isDataNeedUpdate()) {
            refresh();
        }
        JSONArray array = obtainData();
        JSONObject stamp;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    stamp = array.getJSONObject(i);
                    if (stamp.optInt("id", -1) == id) {
                        return stamp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void save(JSONObject stamp) {
        if (mUri != null) {
            Uri uri = mUri;
            ContentValues cv = new ContentValues();
            // A missing id is written as -1, which delete later skips.
            cv.put("_id", stamp.optInt("id", -1));
            cv.put("TITLE", stamp.optString("title"));
            cv.put("SUB_TITLE", stamp.optString("subtitle"));
            cv.put("DESC", stamp.optString("desc"));
            cv.put("COUNT", stamp.optInt("stamp_count"));
            cv.put("FORMAT", stamp.optString("format"));
            cv.put("BANNER", stamp.optString("banner"));
            cv.put("PACKAGE", stamp.optString("package"));
            cv.put("PREFIX", stamp.optString("prefix"));
            mContentResolver.insert(uri, cv);
        }
    }

    public boolean isExist(int stampId) {
        // Queries the table itself rather than the cached array, so it sees rows saved since the
        // last refresh.
        Cursor cursor = mContentResolver.query(mUri, null, "_id=?", new String[]{String.valueOf(stampId)}, null);
        boolean exist = false;
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        return exist;
    }

    public void delete(JSONArray array) {
        if (array != null && mUri != null) {
            JSONObject item;
            Uri uri = mUri;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    item = array.getJSONObject(i);
                    final int stampId = item.optInt("id", -1);
                    // Items without an id default to -1 and are skipped.
                    if (stampId < 0) {
                        continue;
                    }
                    // Removes the pack's folder under the stamp directory before queuing the
                    // delete of its row.
                    FileUtil.delete(new File(ExternalStrageUtil.createStampDir().getAbsoluteFile() + File.separator + String.valueOf(stampId) + File.separator).getAbsolutePath());
                    ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(uri, stampId)).build());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // All row deletes go in one batch on the provider's authority; the batch runs even
                // when every item was skipped.
                mContentResolver.applyBatch("com.talrabex.android.input.simeji.stamp.provider", ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
}
