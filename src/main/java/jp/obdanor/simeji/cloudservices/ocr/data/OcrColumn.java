/*
 * Names the OCR history table and its columns, and gives each column's position in a row that is
 * read with all its columns.
 */
package jp.obdanor.simeji.cloudservices.ocr.data;

import android.provider.BaseColumns;

/**
 * OcrColumn contains constant strings which are related to the database.
 */
public class OcrColumn implements BaseColumns {
    public static final String TABLE_NAME = "ocr_history";
    // Column Name
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_PATH = "path";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_TEXT = "text";
    // Column Index
    public static final int INDEX_COLUMN_ID = 0;
    public static final int INDEX_COLUMN_NAME_NAME = 1;
    public static final int INDEX_COLUMN_NAME_PATH = 2;
    public static final int INDEX_COLUMN_NAME_TIME = 3;
    public static final int INDEX_COLUMN_NAME_TEXT = 4;
}
