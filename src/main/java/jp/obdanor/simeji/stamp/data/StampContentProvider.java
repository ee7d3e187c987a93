package jp.obdanor.simeji.stamp.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The stamp tables, under content://com.talrabex.android.input.simeji.stamp.provider/:
 * STAMP (downloaded sets), COLLECTION (collected stamps) and CUSTOM (stamps made or saved by the
 * user), each also as TABLE/#. FILE/&lt;path&gt; reads a file of the stamp directory, for sharing.
 */
public class StampContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.talrabex.android.input.simeji.stamp.provider";

    private static final String[] TABLES = {"STAMP", "COLLECTION", "CUSTOM"};
    private static final int FILE = 100;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            sMatcher.addURI(AUTHORITY, TABLES[i], i * 2);
            sMatcher.addURI(AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
        sMatcher.addURI(AUTHORITY, "FILE/*", FILE);
        sMatcher.addURI(AUTHORITY, "FILE/*/*", FILE);
    }

    /** The content URI that shares a file of the stamp directory, by its relative path. */
    public static Uri getFileUri(String relativePath) {
        String path = relativePath.replaceAll("^/+", "").replace("//", "/");
        return Uri.parse("content://" + AUTHORITY + "/FILE/" + path);
    }

    private DatabaseHelper mHelper;

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "stamp.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE STAMP (_id INTEGER PRIMARY KEY, TITLE TEXT, SUB_TITLE TEXT, DESC TEXT,"
                    + " COUNT INTEGER, FORMAT TEXT, BANNER TEXT, PACKAGE TEXT, PREFIX TEXT)");
            db.execSQL("CREATE TABLE COLLECTION (_id TEXT PRIMARY KEY, time INTEGER, format TEXT, portrait TEXT,"
                    + " uploader TEXT, vote INTEGER, dtag TEXT, ctag TEXT)");
            db.execSQL("CREATE TABLE CUSTOM (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, dtag TEXT,"
                    + " ctag TEXT, time INTEGER, upload_id TEXT, stamp_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(int match) {
        if (match < 0 || match >= TABLES.length * 2) {
            throw new IllegalArgumentException("unknown uri");
        }
        return TABLES[match / 2];
    }

    private static String where(int match, String selection) {
        if (match % 2 == 1) {
            return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
        }
        return selection;
    }

    /** The selection's arguments, led by the uri's id when {@link #where} selects by it. */
    private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
        if (match % 2 == 0) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = sMatcher.match(uri);
        Cursor cursor = mHelper.getReadableDatabase().query(table(match), projection, where(match, selection),
                whereArgs(uri, match, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = sMatcher.match(uri);
        long id = mHelper.getWritableDatabase().insertWithOnConflict(table(match), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = sMatcher.match(uri);
        int count = mHelper.getWritableDatabase().delete(table(match), where(match, selection),
                whereArgs(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = sMatcher.match(uri);
        int count = mHelper.getWritableDatabase().update(table(match), values, where(match, selection),
                whereArgs(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        if (sMatcher.match(uri) == FILE) {
            return uri.getPath().toLowerCase().endsWith(".gif") ? "image/gif" : "image/png";
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (sMatcher.match(uri) != FILE) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            File dir = ExternalStrageUtil.createStampDir().getCanonicalFile();
            File file = new File(dir, uri.getPath().substring("/FILE/".length())).getCanonicalFile();
            if (!file.getPath().startsWith(dir.getPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }
}
