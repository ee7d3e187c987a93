/*
 * Converts between OcrItem objects and rows of the OCR history table by going through the content
 * resolver and OcrContentProvider. Rows are found by their name column, so update and get act on
 * the first row whose name matches. An update falls back to an insert when no row has that name.
 * Exceptions from lookup and update are caught and logged, and exceptions from delete are caught
 * and dropped.
 */
package jp.obdanor.simeji.cloudservices.ocr.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.ocr.OcrItem;

/**
 * This class contains methods which can be used in database operations.
 */
public class OcrDataOperator {
    OcrDataHelper mDbHelper;
    private Context mContext;

    public OcrDataOperator(Context context) {
        mDbHelper = new OcrDataHelper(context);
        this.mContext = context;
    }

    /**
     * Insert OCR result data which is obtained from OCR processing to the database.
     *
     * @param item
     */
    public void insertOcrItem(OcrItem item) {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = OcrContentProvider.OCR_CONTENT_URI;
        // Only the four data columns are set, because SQLite assigns _id as the INTEGER PRIMARY
        // KEY.
        ContentValues values = new ContentValues();
        values.put(OcrColumn.COLUMN_NAME_NAME, item.name);
        values.put(OcrColumn.COLUMN_NAME_PATH, item.path);
        values.put(OcrColumn.COLUMN_NAME_TIME, item.time);
        values.put(OcrColumn.COLUMN_NAME_TEXT, item.text);
        // Adds a new row even when a row with the same name already exists. updateOcrItem is the
        // path that replaces a row by name.
        resolver.insert(uri, values);
    }

    /**
     * Update OCR result data to the database.
     *
     * @param item
     */
    public void updateOcrItem(OcrItem item) {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor c = null;
        try {
            String selection = OcrColumn.COLUMN_NAME_NAME + "=?";
            String[] selectionArgs = new String[]{item.name};
            // A null projection returns every column in table order, which lets INDEX_COLUMN_ID
            // read _id at position 0 below.
            c = resolver.query(OcrContentProvider.OCR_CONTENT_URI, null, selection, selectionArgs, null);
            ContentValues values = new ContentValues();
            values.put(OcrColumn.COLUMN_NAME_NAME, item.name);
            values.put(OcrColumn.COLUMN_NAME_PATH, item.path);
            values.put(OcrColumn.COLUMN_NAME_TIME, item.time);
            values.put(OcrColumn.COLUMN_NAME_TEXT, item.text);
            if (c != null && c.moveToFirst()) {
                // The id goes into the item URI, so _id 5 gives .../ocr_history/5. The provider
                // turns that into an update limited to _id = 5.
                int _id = c.getInt(OcrColumn.INDEX_COLUMN_ID);
                Uri uri = ContentUris.withAppendedId(OcrContentProvider.OCR_CONTENT_URI, _id);
                resolver.update(uri, values, null, null);
            } else {
                // When the cursor is null or no row has this name, a new row is inserted instead.
                resolver.insert(OcrContentProvider.OCR_CONTENT_URI, values);
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Get OcrItem from database.
     *
     * @param name
     * @return
     */
    public OcrItem getOcrItem(String name) {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor c = null;
        OcrItem item = null;
        try {
            String selection = OcrColumn.COLUMN_NAME_NAME + "=?";
            String[] selectionArgs = new String[]{name};
            c = resolver.query(OcrContentProvider.OCR_CONTENT_URI, null, selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                // Columns are found by name here, so this read does not depend on column order,
                // and only the first matching row is used.
                String itemName = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_NAME));
                String path = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_PATH));
                String time = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_TIME));
                String text = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_TEXT));
                item = new OcrItem(itemName, path, time, text);
            }
        } catch (Exception e) {
            Logging.E(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Null when no row has the name or when the query threw.
        return item;
    }

    /**
     * Delete an OcrItem from database.
     *
     * @param name
     */
    public void deleteOcrItem(String name) {
        ContentResolver resolver = mContext.getContentResolver();
        try {
            String selection = OcrColumn.COLUMN_NAME_NAME + "=?";
            String[] selectionArgs = new String[]{name};
            // Deletes every row with this name, and any exception is caught without being logged.
            resolver.delete(OcrContentProvider.OCR_CONTENT_URI, selection, selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Get all Ocr result data from database.
     *
     * @param reverse
     * @return
     */
    public List<OcrItem> getAllOcrItem(boolean reverse) {
        ContentResolver resolver = mContext.getContentResolver();
        // When reverse is true, rows come newest first by the TEXT time column; when it is false,
        // they come oldest first.
        String sort = reverse ? OcrContentProvider.REASON_TIME_SORT_ORDER : OcrContentProvider.OLD_TIME_SORT_ORDER;
        Cursor c = resolver.query(OcrContentProvider.OCR_CONTENT_URI, null, null, null, sort);
        List<OcrItem> list = new ArrayList<OcrItem>();
        // A null cursor leaves the list empty, so the method returns an empty list rather than
        // null.
        if (c != null) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_NAME));
                String path = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_PATH));
                String time = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_TIME));
                String text = c.getString(c.getColumnIndex(OcrColumn.COLUMN_NAME_TEXT));
                OcrItem item = new OcrItem(name, path, time, text);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

}
