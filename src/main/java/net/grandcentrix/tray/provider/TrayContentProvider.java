package net.grandcentrix.tray.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The content provider behind the multi-process preferences: one SQLite table for module values
 * and one for module internals (versions), each row unique by module and key. Paths:
 * /preferences[/module[/key]] and /internal_preferences[/module[/key]].
 */
public class TrayContentProvider extends ContentProvider {

    public static final String PATH_PREFERENCES = "preferences";
    public static final String PATH_INTERNAL = "internal_preferences";

    public static final String MODULE = "MODULE";
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";
    public static final String MIGRATED_KEY = "MIGRATED_KEY";
    public static final String CREATED = "CREATED";
    public static final String UPDATED = "UPDATED";

    static final String TABLE = "TrayPreferences";
    static final String TABLE_INTERNAL = "TrayInternal";

    private static final int ALL = 10;
    private static final int MODULE_ALL = 20;
    private static final int ONE = 30;
    private static final int INTERNAL_ALL = 110;
    private static final int INTERNAL_MODULE_ALL = 120;
    private static final int INTERNAL_ONE = 130;

    private UriMatcher mMatcher;
    private SQLiteOpenHelper mHelper;

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".tray";
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "tray.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db, TABLE);
            createTable(db, TABLE_INTERNAL);
        }

        private static void createTable(SQLiteDatabase db, String table) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MODULE + " TEXT, " + KEY + " TEXT, " + VALUE + " TEXT, " + MIGRATED_KEY + " TEXT, "
                    + CREATED + " INT, " + UPDATED + " INT, UNIQUE (" + MODULE + ", " + KEY + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        String authority = getAuthority(getContext());
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, PATH_PREFERENCES, ALL);
        mMatcher.addURI(authority, PATH_PREFERENCES + "/*", MODULE_ALL);
        mMatcher.addURI(authority, PATH_PREFERENCES + "/*/*", ONE);
        mMatcher.addURI(authority, PATH_INTERNAL, INTERNAL_ALL);
        mMatcher.addURI(authority, PATH_INTERNAL + "/*", INTERNAL_MODULE_ALL);
        mMatcher.addURI(authority, PATH_INTERNAL + "/*/*", INTERNAL_ONE);
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(int match) {
        return match >= INTERNAL_ALL ? TABLE_INTERNAL : TABLE;
    }

    /** Selection by module and key as far as the Uri names them, with its arguments. */
    private static String where(Uri uri, int match, List<String> args) {
        List<String> segments = uri.getPathSegments();
        int level = match % 100;
        StringBuilder sb = new StringBuilder();
        if (level >= MODULE_ALL) {
            sb.append(MODULE).append(" = ?");
            args.add(segments.get(1));
        }
        if (level >= ONE) {
            sb.append(" AND ").append(KEY).append(" = ?");
            args.add(segments.get(2));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private int match(Uri uri) {
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        List<String> args = new ArrayList<String>();
        String where = where(uri, match, args);
        return mHelper.getReadableDatabase().query(table(match), projection, where,
                args.toArray(new String[args.size()]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match % 100 != ONE) {
            throw new IllegalArgumentException("Insert needs module and key: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues(values);
        row.put(MODULE, segments.get(1));
        row.put(KEY, segments.get(2));
        row.put(UPDATED, now);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        List<String> args = new ArrayList<String>();
        String where = where(uri, match, args);
        String[] whereArgs = args.toArray(new String[args.size()]);
        if (db.update(table(match), row, where, whereArgs) == 0) {
            row.put(CREATED, now);
            if (db.insert(table(match), null, row) < 0) {
                return null;
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        List<String> args = new ArrayList<String>();
        String where = where(uri, match, args);
        int rows = mHelper.getWritableDatabase().delete(table(match), where, args.toArray(new String[args.size()]));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("use insert");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
