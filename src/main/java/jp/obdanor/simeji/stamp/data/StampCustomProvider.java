package jp.obdanor.simeji.stamp.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;

import java.io.File;
import java.util.UUID;

import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own stamps: those made with the stamp maker and the uploaded stamps saved from the
 * server. Each is a PNG in the stamp directory and a row of the CUSTOM table; an item is
 * {path (relative to the stamp directory), dtag, ctag, and id when it came from the server}.
 */
public class StampCustomProvider extends AbstractDataProvider<JSONArray> {

    public static final String CUSTOM_KEY = StampCustomProvider.class.getSimpleName() + "_custom";

    private final ContentResolver mContentResolver = App.instance.getContentResolver();
    private final Uri mUri = Uri.parse("content://" + StampContentProvider.AUTHORITY + "/CUSTOM");
    private ContentObserver mContentObserver;

    public StampCustomProvider(String key) {
    }

    @Override
    public void refresh() {
        if (mContentObserver == null) {
            synchronized (StampCustomProvider.class) {
                if (mContentObserver == null) {
                    mContentObserver = new ContentObserver(sHandler) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            refresh();
                        }
                    };
                    mContentResolver.registerContentObserver(mUri, true, mContentObserver);
                }
            }
        }
        setDataOnUiThread(load());
    }

    @Override
    public void recycle() {
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        super.recycle();
    }

    /** The rows, newest first, whose files still exist. */
    private JSONArray load() {
        JSONArray result = new JSONArray();
        Cursor cursor = mContentResolver.query(mUri, null, null, null, "time DESC");
        if (cursor == null) {
            return result;
        }
        File dir = ExternalStrageUtil.createStampDir();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                if (TextUtils.isEmpty(path) || !new File(dir, path).isFile()) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("path", path);
                item.put("dtag", cursor.getString(cursor.getColumnIndex("dtag")));
                item.put("ctag", cursor.getString(cursor.getColumnIndex("ctag")));
                String stampId = cursor.getString(cursor.getColumnIndex("stamp_id"));
                if (!TextUtils.isEmpty(stampId)) {
                    item.put("id", stampId);
                }
                result.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    private String queryColumn(String column, String selection, String arg) {
        if (arg == null) {
            return null;
        }
        Cursor cursor = mContentResolver.query(mUri, new String[]{column}, selection, new String[]{arg}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Keeps a stamp that lies in the stamp directory under the file name, with its tags. */
    public void save(String fileName, String dtag, String ctag) {
        insert(fileName, dtag, ctag, null);
    }

    private void insert(String fileName, String dtag, String ctag, String stampId) {
        ContentValues values = new ContentValues();
        values.put("path", fileName);
        values.put("dtag", dtag);
        values.put("ctag", ctag);
        values.put("time", System.currentTimeMillis());
        values.put("stamp_id", stampId);
        mContentResolver.insert(mUri, values);
    }

    /** Removes the items' files and rows. */
    public void delete(JSONArray array) {
        if (array == null) {
            return;
        }
        File dir = ExternalStrageUtil.createStampDir();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String path = item != null ? item.optString("path") : null;
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(dir, path);
            if (file.isFile()) {
                FileUtil.delete(file);
            }
            mContentResolver.delete(mUri, "path=?", new String[]{path});
        }
    }

    public boolean isExist(String fileName) {
        return queryColumn("path", "path=?", fileName) != null;
    }

    /** Marks the stamp at the path as uploaded, under the server's id. */
    public void setUploaded(String path, String uploadId) {
        ContentValues values = new ContentValues();
        values.put("upload_id", uploadId);
        mContentResolver.update(mUri, values, "path=?", new String[]{path});
    }

    public boolean isUploaded(String path) {
        return !TextUtils.isEmpty(queryColumn("upload_id", "path=?", path));
    }

    /** True when the uploaded stamp of this server id is saved here. */
    public boolean isDownloaded(String id) {
        return !TextUtils.isEmpty(id) && queryColumn("path", "stamp_id=?", id) != null;
    }

    public String getCustomPath(String id) {
        return queryColumn("path", "stamp_id=?", id);
    }

    /** Downloads an uploaded stamp of the server ({id, stamp, dtag, ctag}) and keeps it here. */
    public void saveUploadStamp(final JSONObject stamp, final Callback callback) {
        if (stamp == null) {
            return;
        }
        final String name = UUID.randomUUID().toString() + ".png";
        String path = new File(ExternalStrageUtil.createStampDir(), name).getAbsolutePath();
        HttpUtil.asyncDownloadFile(stamp.optString("stamp"), path, new HttpUtil.DownloadCallback() {
            @Override
            public void onPercentUpdate(String url, int progress) {
            }

            @Override
            public void onDownloadSuccess(String url, String path) {
                insert(name, stamp.optString("dtag"), stamp.optString("ctag"), stamp.optString("id"));
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(String url, String path) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }
}
