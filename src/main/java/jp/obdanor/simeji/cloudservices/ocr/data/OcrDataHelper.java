/*
 * Creates the SQLite database behind the OCR provider, with one table whose column names come from
 * OcrColumn. SQLiteOpenHelper calls onCreate the first time the database is opened. It calls
 * onUpgrade only when DATABASE_VERSION rises above the version stored on the device.
 */
package jp.obdanor.simeji.cloudservices.ocr.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrabex.android.input.simeji.util.Logging;

/**
 * OcrDataHelper is used to operate the OCR database.
 */
public class OcrDataHelper extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String DATABASE_NAME = "OcrDataHelper";
    private static final int DATABASE_VERSION = 1;

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + OcrColumn.TABLE_NAME;
    // Database creation sql statement
    private static final String SQL_CREATE_OCR_DB =
            "CREATE TABLE " + OcrColumn.TABLE_NAME + " (" +
                    OcrColumn._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    OcrColumn.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    OcrColumn.COLUMN_NAME_PATH + TEXT_TYPE + COMMA_SEP +
                    OcrColumn.COLUMN_NAME_TIME + TEXT_TYPE + COMMA_SEP +
                    OcrColumn.COLUMN_NAME_TEXT + TEXT_TYPE +
                    " );";


    public OcrDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_OCR_DB);
        Logging.D("ocr", SQL_CREATE_OCR_DB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
