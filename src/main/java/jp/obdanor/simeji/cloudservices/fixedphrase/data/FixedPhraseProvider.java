/*
 * Serves the fixed-phrase table through a ContentProvider that opens the database once in onCreate
 * and keeps separate read and write handles. A read-write lock lets queries run together, while
 * inserts, deletes and updates run one at a time and shut out queries. Query, insert and delete
 * accept only the table URI; update also accepts an item URI ending in a numeric id. Each write
 * sends a change notification for the URI it was given, after the lock is released.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FixedPhraseProvider extends ContentProvider {

	public static final String AUTHORITY = "com.talrabex.android.input.simeji.cloudfixedphrase.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + FixedPhraseColumns.TABLE_NAME);

	public static final int ALL_FIXED_PHRASE      = 0;
	public static final int ALL_FIXED_PHRASE_ITEM = 1;

	public static final String REASON_TIME_SORT_ORDER = "time desc";
	public static final String DEFAULT_SORT_ORDER = "_id asc";
	
	private static final UriMatcher sUriMatcher;

	private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
	
	static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, FixedPhraseColumns.TABLE_NAME, ALL_FIXED_PHRASE);
        // '#' matches a numeric path segment, so cloud_fixedphrase_data/12 maps to
        // ALL_FIXED_PHRASE_ITEM, while cloud_fixedphrase_data/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, FixedPhraseColumns.TABLE_NAME + "/#", ALL_FIXED_PHRASE_ITEM);
    }
	
	private FixedPhraseDataHelper mOpenHelper;
	private SQLiteDatabase mReadDb;
	private SQLiteDatabase mWriteDb;

	@Override
	public boolean onCreate() {
		mOpenHelper = new FixedPhraseDataHelper(getContext());
		// If the file is new, the first of these calls creates the table through
		// FixedPhraseDataHelper.onCreate.
		mReadDb = mOpenHelper.getReadableDatabase();
		mWriteDb = mOpenHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor retCur = null;
		mLock.readLock().lock();
		try {
	        switch (sUriMatcher.match(uri)) {
	            case ALL_FIXED_PHRASE:
	                retCur = mReadDb.query(FixedPhraseColumns.TABLE_NAME, projection, selection, selectionArgs, null, null,sortOrder);
	                break;
	            // Any other URI, including an item URI, leaves retCur null.
	            default:
	                break;
	        }
		} finally {
			mLock.readLock().unlock();
		}
        return retCur;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mLock.writeLock().lock();
		try {
	        switch (sUriMatcher.match(uri)) {
	            case ALL_FIXED_PHRASE:
	                // The row id that insert returns is dropped and null comes back to the caller,
	                // so the new id can't be learned from here.
	                mWriteDb.insert(FixedPhraseColumns.TABLE_NAME, null, values);
	                break;
	            default:
	                break;
	        }
		} finally {
			mLock.writeLock().unlock();
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
        return null;
	}

	@Override
	public int delete(Uri uri, String whereClause, String[] selectionArgs) {
		int ret = 0;
		mLock.writeLock().lock();
		try {
	        switch (sUriMatcher.match(uri)) {
	            case ALL_FIXED_PHRASE:
	            	ret = mWriteDb.delete(FixedPhraseColumns.TABLE_NAME, whereClause, selectionArgs);
	            	break;
	            default:
	                break;
	        }
		} finally {
			mLock.writeLock().unlock();
		}
		// The notification goes out even when the URI matched nothing and no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
        return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String whereClause,
			String[] selectionArgs) {
		int ret = 0;
		mLock.writeLock().lock();
		try {
			
	        switch (sUriMatcher.match(uri)) {
	            case ALL_FIXED_PHRASE:
	            	 ret = mWriteDb.update(FixedPhraseColumns.TABLE_NAME, values, whereClause, selectionArgs);
	                break;
	            case ALL_FIXED_PHRASE_ITEM:
	            	// parseId reads the last path segment, so .../cloud_fixedphrase_data/7 gives
	            	// 7, and that id replaces any whereClause the caller passed.
	            	long id = ContentUris.parseId(uri);
	            	ret = mWriteDb.update(FixedPhraseColumns.TABLE_NAME, values, FixedPhraseColumns._ID + "=?", new String[]{String.valueOf(id)});
	            	break;
	            default:
	                break;
	        }
		} finally {
			mLock.writeLock().unlock();
		}
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
	}

}
