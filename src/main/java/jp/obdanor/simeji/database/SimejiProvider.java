/*
 * Exposes the three tables created by SimejiDatabaseHelper through content URIs under one
 * authority. Each entry point maps the URI with a UriMatcher to a code whose bits above BASE_SHIFT
 * index TABLE_NAMES, while the low bits tell whole-table URIs from single-row ones. The database
 * is opened on first use by getDatabase and then kept in mDatabase. Inserts, deletes and updates
 * notify observers of the URI, and applyBatch and bulkInsert run their work inside one transaction
 * on that same database.
 */
package jp.obdanor.simeji.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.ArrayList;

public class SimejiProvider extends ContentProvider {

    private static final String DATABASE_NAME = "SimejiProvider.db";

    private static final String TAG = "SimejiProvider";

    /**
     * When true, findMatch logs each match and query, insert, delete and update log timings or
     * results.
     */
    private static boolean DEBUG_DB = false;

    /**
     * Index order must match the high bits of the codes: CLOUD_CACHE_BASE is 0, LOCALSKIN_BASE 1
     * and COLLECTIONSKIN_BASE 2.
     */
    private static final String[] TABLE_NAMES = {
            "CloudCache",
            "LocalSkin",
            SkinCollectionColumns.TABLE_NAME
    };

    /**
     * Each table owns a block of 4096 codes; for example, LOCALSKIN_ID is (1 << 12) + 2 = 4098,
     * and 4098 >> 12 = 1 selects "LocalSkin".
     */
    private static final int BASE_SHIFT = 12;

    private static final int CLOUD_CACHE_BASE = 0 << BASE_SHIFT;

    private static final int CLOUD_CACHE = CLOUD_CACHE_BASE + 0;

    private static final int CLOUD_CACHE_ID = CLOUD_CACHE_BASE + 1;

    private static final int LOCALSKIN_BASE = 1 << BASE_SHIFT;

    private static final int LOCALSKIN = LOCALSKIN_BASE + 1;

    private static final int LOCALSKIN_ID = LOCALSKIN_BASE + 2;

 
    private static final int COLLECTIONSKIN_BASE = 2 << BASE_SHIFT;
    /**
     * Only a whole-table code exists for the collection, so no row-id path is registered for it.
     */
    private static final int COLLECTIONSKIN = COLLECTIONSKIN_BASE + 1;

    /**
     * Opened once by getDatabase and reused by every call afterwards.
     */
    private SQLiteDatabase mDatabase;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The "#" patterns match one numeric segment, which the _ID handlers read as path segment 1;
     * for example, ".../localskin/15" matches LOCALSKIN_ID with id "15".
     */
    static
    {
        sURIMatcher.addURI("com.talrabex.android.input.simeji.simejiprovider", "cloudcache", CLOUD_CACHE);
        sURIMatcher.addURI("com.talrabex.android.input.simeji.simejiprovider", "cloudcache/#", CLOUD_CACHE_ID);

        sURIMatcher.addURI("com.talrabex.android.input.simeji.simejiprovider", "localskin", LOCALSKIN);
        sURIMatcher.addURI("com.talrabex.android.input.simeji.simejiprovider", "localskin/#", LOCALSKIN_ID);
        
        sURIMatcher.addURI("com.talrabex.android.input.simeji.simejiprovider", SkinCollectionColumns.TABLE_NAME, COLLECTIONSKIN);
    }

    @Override
    public boolean onCreate() {
        // Does not open the database; that waits for the first getDatabase call.
        return false;
    }

    private static int findMatch(final Uri uri, final String methodName) {
        // UriMatcher returns NO_MATCH (-1) for unregistered URIs, and the negative check turns
        // that into IllegalArgumentException before any table is touched.
        final int match = sURIMatcher.match(uri);
        if (match < 0)
        {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        else if (DEBUG_DB)
        {
            Logging.V("SimejiProvider", methodName + ": uri=" + uri + ", match is " + match);
        }
        return match;
    }

    /**
     * Appends the selection string to match the given ID
     * @return the new where clause
     */
    private String whereWithId(String id, String selection) {
        // The id comes from a segment matched by "#", so it is numeric; the caller's selection is
        // wrapped in parentheses so an OR inside it stays bound by the id. For example, id "15"
        // with "name=?" gives "_id=15 AND (name=?)".
        StringBuilder whereWithId = new StringBuilder(256);
        whereWithId.append("_id=");
        whereWithId.append(id);
        if (selection != null)
        {
            whereWithId.append(" AND (");
            whereWithId.append(selection);
            whereWithId.append(')');
        }
        return whereWithId.toString();
    }

    /**
     * Synchronized so concurrent first calls create one helper and one database; the context only
     * matters on the first call.
     */
    synchronized SQLiteDatabase getDatabase(final Context context) {
        if (mDatabase != null)
        {
            return mDatabase;
        }
        mDatabase = new SimejiDatabaseHelper(context, DATABASE_NAME).getWritableDatabase();
        if (DEBUG_DB)
        {
            Log.d(TAG, "EmailProvider ready.");
        }
        return mDatabase;
    }

    @SuppressWarnings("boxing")
    private static String getTableName(final int match) {
        // Shifting right drops the row-kind bits; for example, COLLECTIONSKIN is 8193, and 8193 >>
        // 12 = 2 gives SKIN_COLLECTION.
        return TABLE_NAMES[match >> BASE_SHIFT];
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs,
            final String sortOrder)
    {
        final long startTime = DEBUG_DB ? System.nanoTime() : 0;

        final int match;
        try
        {
            match = findMatch(uri, "query");
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        final SQLiteDatabase db = getDatabase(getContext());
        final String tableName = getTableName(match);
        // An optional "limit" query parameter goes straight to SQLiteDatabase.query; when it is
        // absent the value is null and no limit applies.
        final String limit = uri.getQueryParameter("limit");
        Cursor c = null;

        try
        {
            switch (match)
            {
                case CLOUD_CACHE_ID:
                case LOCALSKIN_ID:
                    c = db.query(tableName, projection,
                            whereWithId(uri.getPathSegments().get(1), selection),
                            selectionArgs,
                            null, null,
                            sortOrder,
                            limit);
                    break;
                case COLLECTIONSKIN:
                case CLOUD_CACHE:
                case LOCALSKIN:
                    c = db
                    .query(tableName, projection, selection, selectionArgs, null, null, sortOrder,
                            limit);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        catch (final SQLiteException e)
        {
        	e.printStackTrace();
        }
        catch (RuntimeException e)
        {
        	e.printStackTrace();
        } finally {
		    if (DEBUG_DB)
		        Log.d(TAG, "Query uri: " + uri + " take nano: " + (System.nanoTime() - startTime));
		}
        return c;
    }

    @Override
    public String getType(final Uri uri)
    {
        // Only the two whole-table codes have a MIME type; row-id URIs and SKIN_COLLECTION throw.
        switch (findMatch(uri, "getType"))
        {
            case CLOUD_CACHE:
                return "vnd.android.cursor.dir/simeji-cache";
            case LOCALSKIN:
                return "vnd.android.cursor.dir/simeji-localskin";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Shared by insert and bulkInsert; row-id codes reach the default branch and throw, since
     * inserts go to a whole-table URI.
     */
    private Uri insertInternal(final Uri uri, final int match, final ContentValues values) {
        long id = -1;
        Uri uriInsert = null;
        final SQLiteDatabase db = getDatabase(getContext());
        final String tableName = getTableName(match);
        try
        {
            switch (match)
            {
                case CLOUD_CACHE:
                    // SQLiteDatabase.insert returns -1 on failure, in which case null is returned
                    // rather than a Uri.
                    id = db.insert(tableName, "nullcol", values);
                    uriInsert = ContentUris.withAppendedId(uri, id);
                    break;
                    
                case COLLECTIONSKIN:
                case LOCALSKIN:
			        id = db.insert(tableName, "nullcol", values);
			        // The new row id is appended to the table URI; for example, row 7 in localskin
			        // returns ".../localskin/7".
			        uriInsert = ContentUris.withAppendedId(uri, id);			        
			        break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        catch (final SQLiteException e)
        {
        	e.printStackTrace();
        } finally {
            if (DEBUG_DB)
                Log.d(TAG, "update uri: " + uri + " result: " + id);
        }
        // A swallowed SQLiteException leaves id at -1, so failures also return null.
        if (id < 0)
        {
            uriInsert = null;
        }
        // Observers are notified even when nothing was inserted.
        getContext().getContentResolver().notifyChange(uri, null);
        return uriInsert;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = findMatch(uri, "insert");
        return insertInternal(uri, match, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = findMatch(uri, "delete");
        final SQLiteDatabase db = getDatabase(getContext());
        final String tableName = getTableName(match);
        int count = 0;
        try
        {
            switch (match)
            {
                case CLOUD_CACHE:
                case COLLECTIONSKIN:
                case LOCALSKIN:
                    // Follows SQLiteDatabase.delete, so a null selection removes every row of the
                    // table.
                    count = db.delete(tableName, selection, selectionArgs);
                break;
                
                case CLOUD_CACHE_ID:
                case LOCALSKIN_ID:
                    count = db.delete(tableName,
                            whereWithId(uri.getPathSegments().get(1), selection),
                            selectionArgs);
                    break;
                
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        catch (final SQLiteException e)
        {
            // Unlike query and insert, delete passes SQL errors on to the caller.
            throw e;
        } finally {
            if (DEBUG_DB)
                Log.d(TAG, "update uri: " + uri + " result: " + count);
        }
        // Notifies observers after every delete, including one that removed no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = findMatch(uri, "update");
        final SQLiteDatabase db = getDatabase(getContext());
        final String tableName = getTableName(match);
        int count = 0;
        try
        {
            switch (match)
            {
                case CLOUD_CACHE:
                case LOCALSKIN:
                    // SKIN_COLLECTION is not handled here and reaches the exception below.
                    count = db.update(tableName, values, selection, selectionArgs);
        	        break; 
                case CLOUD_CACHE_ID:
                case LOCALSKIN_ID:
                    count = db.update(tableName, values,
                            whereWithId(uri.getPathSegments().get(1), selection), selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (final SQLiteException e){
			// Like delete and unlike query, update lets SQL errors reach the caller.
			throw e;
		}
        finally
        {
            if (DEBUG_DB)
                Log.d(TAG, "update uri: " + uri + " result: " + count);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException
    {
        final SQLiteDatabase database = getDatabase(getContext());
        final ContentProviderResult[] result;
        database.beginTransaction();
        try
        {
            // super.applyBatch calls this provider's insert, update and delete for each operation,
            // all on mDatabase inside this transaction. An exception skips
            // setTransactionSuccessful and rolls back the whole batch. A failed insert returns
            // null instead of throwing, so it does not by itself roll back the batch.
            result = super.applyBatch(operations);
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        // Counts only rows that were inserted; for example, three values with one null entry and
        // one failed insert return 1.
        int numValues = 0;
        final int match = findMatch(uri, "bulkInsert");
        final SQLiteDatabase db = getDatabase(getContext());
        db.beginTransaction();
        try
        {
            final int length = values.length;
            for (int i = 0; i < length; i++) {
                // Null entries are skipped, not counted.
                if (values[i] != null)
                {
                    if (insertInternal(uri, match, values[i]) != null)
                    {
                        numValues++;
                    }
                }
            }
            // insertInternal swallows SQLiteException, so the successful rows commit together even
            // when some inserts fail; each insert also sends its own change notification.
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        return numValues;
    }

    /**
     * Column names match the SKIN_COLLECTION create statement in SimejiDatabaseHelper, and _ID
     * from BaseColumns is "_id"; URI is the address matched as COLLECTIONSKIN.
     */
    public static class SkinCollectionColumns implements BaseColumns
    {
        public static final String TABLE_NAME = "SKIN_COLLECTION";
        public static final String URI = "content://com.talrabex.android.input.simeji.simejiprovider/" + TABLE_NAME;
        
        /**
         * Newest time first, with ties ordered by _id descending; because _id is a TEXT column
         * here, it sorts as a string, so "9" comes before "10".
         */
        public static final String SORT_BY = SkinCollectionColumns.TIME_COLUMN + " DESC" + ", "
        						+ SkinCollectionColumns._ID  + " DESC " ;

        public static final String TITLE_COLUMN = "title";
        public static final String UPLOADER_COLUMN = "uploader";
        
        public static final String PORTRAIT_COLUMN = "portrait";
        public static final String SKIN_COLUMN = "skin";
        public static final String SKIN_SIZE_COLUMN = "skin_size";
        public static final String SCREEN_COLUMN = "screen";
        public static final String FORMAT_COLUMN = "format";
        public static final String VOTE_COUMNE = "vote";
        public static final String TIME_COLUMN = "time";
    }
    
}
