/*
 * Exposes the OCR history table through content URIs and routes each call by matching the URI
 * against either the table path or the table path plus a numeric id. Queries take the shared read
 * lock and writes take the exclusive write lock, so queries can overlap each other but never a
 * write. Both database handles are opened once in onCreate, which must run before any other
 * method. Each write method notifies observers of the given URI after it releases the lock.
 */
package jp.obdanor.simeji.cloudservices.ocr.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OcrContentProvider extends ContentProvider {
    /**
     * Sorts the time column in descending order. The column is TEXT, so SQLite orders it by string
     * comparison rather than by number.
     */
    public static final String REASON_TIME_SORT_ORDER = OcrColumn.COLUMN_NAME_TIME + " desc";
    public static final String OLD_TIME_SORT_ORDER = OcrColumn.COLUMN_NAME_TIME + " asc";
    public static final String AUTHORITY = "com.talrabex.android.input.simeji.ocr.provider";
    public static final Uri OCR_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + OcrColumn.TABLE_NAME);

    /**
     * These are the match codes returned by sUriMatcher. Any other URI yields UriMatcher.NO_MATCH
     * (-1) and falls to the default branches.
     */
    public static final int OCR_ALL_TIEM_COLLECTION = 0;
    public static final int OCR_ITEM_SINGLE = 1;

    // Used by UriMatcher to identify the URI types
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, OcrColumn.TABLE_NAME, OCR_ALL_TIEM_COLLECTION);
        // The # wildcard matches only a numeric segment, so ocr_history/12 gives OCR_ITEM_SINGLE
        // while ocr_history/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, OcrColumn.TABLE_NAME + "/#", OCR_ITEM_SINGLE);
    }

    /**
     * Guards both database handles. The read lock lets queries run together, while the write lock
     * makes insert, update and delete run alone.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private OcrDataHelper mOpenHelper;
    private SQLiteDatabase mReadDb;
    private SQLiteDatabase mWriteDb;

    @Override
    public boolean onCreate() {
        mOpenHelper = new OcrDataHelper(getContext());
        // On first open this runs OcrDataHelper.onCreate, which creates the table. The handles are
        // then kept for the provider's lifetime.
        mReadDb = mOpenHelper.getReadableDatabase();
        mWriteDb = mOpenHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for any URI other than the collection URI, so callers must handle a null
        // cursor.
        Cursor result = null;
        mLock.readLock().lock();
        try {
            switch (sUriMatcher.match(uri)) {
                case OCR_ALL_TIEM_COLLECTION:
                    // The caller's projection, selection and sort order pass straight through, and
                    // no groupBy or having is applied.
                    result = mReadDb.query(OcrColumn.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case OCR_ITEM_SINGLE:
                    break;
                default:
                    break;
            }
        } finally {
            // The cursor is returned after the lock is released, so the caller reads its rows
            // without holding the lock.
            mLock.readLock().unlock();
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mLock.writeLock().lock();
        try {
            switch (sUriMatcher.match(uri)) {
                case OCR_ALL_TIEM_COLLECTION:
                    mWriteDb.insert(OcrColumn.TABLE_NAME, null, values);
                    break;
                case OCR_ITEM_SINGLE:
                    break;
                default:
                    break;
            }
        } finally {
            mLock.writeLock().unlock();
        }

        // Observers of the URI are notified after the lock is released, whatever branch the match
        // took.
        getContext().getContentResolver().notifyChange(uri, null);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        mLock.writeLock().lock();
        try {
            switch (sUriMatcher.match(uri)) {
                case OCR_ALL_TIEM_COLLECTION:
                    result = mWriteDb.update(OcrColumn.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case OCR_ITEM_SINGLE:
                    // For .../ocr_history/7, parseId gives 7 and the update is limited to _id = 7,
                    // which replaces any selection the caller passed.
                    long id = ContentUris.parseId(uri);
                    String selectClause = OcrColumn._ID + "=?";
                    String[] selectArgs = {String.valueOf(id)};
                    result = mWriteDb.update(OcrColumn.TABLE_NAME, values, selectClause, selectArgs);
                    break;
                default:
                    break;
            }
        } finally {
            mLock.writeLock().unlock();
        }

        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the number of rows changed, which is 0 when the URI matches neither form.
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        mLock.writeLock().lock();
        try {
            switch (sUriMatcher.match(uri)) {
                case OCR_ALL_TIEM_COLLECTION:
                    // A null selection deletes every row of the table.
                    result = mWriteDb.delete(OcrColumn.TABLE_NAME, selection, selectionArgs);
                    break;
                case OCR_ITEM_SINGLE:
                    break;
                default:
                    break;
            }
        } finally {
            mLock.writeLock().unlock();
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }
}
