package net.grandcentrix.tray.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Tray provider's Uris and reads and writes its rows (the library's
 * TrayProviderHelper). Module values live under content://AUTHORITY/preferences/module/key, the
 * version of each module under .../internal_preferences/module/version.
 */
public class TrayProviderHelper {

    private final Context mContext;
    private final Uri mContentUri;
    private final Uri mInternalUri;

    public TrayProviderHelper(Context context) {
        mContext = context;
        Uri base = Uri.parse("content://" + TrayContentProvider.getAuthority(context));
        mContentUri = base.buildUpon().appendPath(TrayContentProvider.PATH_PREFERENCES).build();
        mInternalUri = base.buildUpon().appendPath(TrayContentProvider.PATH_INTERNAL).build();
    }

    public Uri getContentUri() {
        return mContentUri;
    }

    public Uri getUri(String module) {
        return mContentUri.buildUpon().appendPath(module).build();
    }

    /** Uri of a module's internal entry (its version). */
    public Uri getInternalUri(String module, String key) {
        return mInternalUri.buildUpon().appendPath(module).appendPath(key).build();
    }

    public Uri getUri(String module, String key) {
        return mContentUri.buildUpon().appendPath(module).appendPath(key).build();
    }

    public List<TrayItem> queryProvider(Uri uri) {
        List<TrayItem> list = new ArrayList<TrayItem>();
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(new TrayItem(
                        cursor.getString(cursor.getColumnIndexOrThrow(TrayContentProvider.MODULE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TrayContentProvider.KEY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TrayContentProvider.MIGRATED_KEY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TrayContentProvider.VALUE))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Stores a module value. */
    public boolean persist(String module, String key, String migratedKey, String value) {
        ContentValues values = new ContentValues();
        values.put(TrayContentProvider.VALUE, value);
        values.put(TrayContentProvider.MIGRATED_KEY, migratedKey);
        return mContext.getContentResolver().insert(getUri(module, key), values) != null;
    }

    /** Stores an internal entry of a module (its version). */
    public boolean persistInternal(String module, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(TrayContentProvider.VALUE, value);
        return mContext.getContentResolver().insert(getInternalUri(module, key), values) != null;
    }
}
