/*
 * Routes every fixed-phrase read and write through ContentResolver calls on FixedPhraseProvider's
 * table URI, so all access passes through the provider's locks and change notifications. Writes
 * stamp the time column with the current clock, and the list reads sort on it newest first. Reads
 * turn each cursor row into a CloudFixedWord, or into a map keyed by pron, by fixed column
 * position and then close the cursor; a null cursor yields an empty result.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.obdanor.simeji.cloudservices.fixedphrase.CloudFixedWord;

public class FixedPhraseDataOperator {

    private Context mContext;
    FixedPhraseDataHelper mDbHelper;

    public FixedPhraseDataOperator(Context context) {
        mContext = context;
    }

    public void insertFixedPhrase(String pronStr, String phraseStr) {
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = FixedPhraseProvider.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(FixedPhraseColumns.PRON, pronStr);
        values.put(FixedPhraseColumns.PHRASE, phraseStr);
        // This timestamp drives REASON_TIME_SORT_ORDER, so a newly added phrase is listed first.
        values.put(FixedPhraseColumns.TIME, System.currentTimeMillis());

        cr.insert(uri, values);

    }

    public void updateFixedPhrase(String pronStr, String phraseStr, int id) {
        ContentResolver cr = mContext.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(FixedPhraseColumns.PRON, pronStr);
        values.put(FixedPhraseColumns.PHRASE, phraseStr);
        values.put(FixedPhraseColumns.TIME, System.currentTimeMillis());

        // The item URI makes the provider match on _id; the refreshed time moves the edited phrase
        // to the top of time-sorted lists.
        Uri phraseUri = ContentUris.withAppendedId(FixedPhraseProvider.CONTENT_URI, id);
        cr.update(phraseUri, values, null, null);

    }

    public void deleteFixedPhrasem(int id) {
        ContentResolver cr = mContext.getContentResolver();
        try {
            // Uses the table URI with an _id filter because the provider's delete matches only the
            // table URI; any exception is logged rather than thrown.
            cr.delete(FixedPhraseProvider.CONTENT_URI, FixedPhraseColumns._ID + "=?", new String[] {String.valueOf(id)});

        } catch (Exception e) {
            Logging.D("cloudfix", e.getMessage());
        }
    }

    public List<CloudFixedWord> getPhraseByPron(String pronStr) {
        return getPhrase(null, FixedPhraseColumns.PRON + "=?", new String[] {pronStr}, FixedPhraseProvider.REASON_TIME_SORT_ORDER);
    }

    public List<CloudFixedWord> getAllPhrase() {
        return getPhrase(null, null, null, FixedPhraseProvider.REASON_TIME_SORT_ORDER);
    }

    // A negative count reads all rows; otherwise stops once more than count entries were read.
    public HashMap<String, String> getAllPron(final int count) {
        ContentResolver cr = mContext.getContentResolver();
        // A null projection returns every column, so INDEX_COLUMN_PRON lands on pron; rows with
        // the same pron collapse into one key, and every value is the same fixed label.
        Cursor c = cr.query(FixedPhraseProvider.CONTENT_URI, null, null, null, null);

        HashMap<String, String> map = new HashMap<>();
        int tmpCount = 0;

        if (c != null) {
            while(c.moveToNext()) {
                map.put(c.getString(FixedPhraseColumns.INDEX_COLUMN_PRON), "自作定型文");
                tmpCount++;
                // With count 2, the third row is added to the map, tmpCount becomes 3, and then
                // the loop breaks.
                if (count >= 0 && tmpCount > count) {
                    break;
                }
            }
            c.close();
        }

        return map;
    }

    public List<CloudFixedWord> getPhrase(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(FixedPhraseProvider.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        List<CloudFixedWord> tmp = new ArrayList<>();

        if (c != null) {
            while(c.moveToNext()) {

                // These fixed indexes assume the cursor holds all columns in table order, so a
                // caller passing a projection must keep _id, pron, phrase, time in that order.
                int id = c.getInt(FixedPhraseColumns.ICDEX_COLUMN_ID);
                String phrase = c.getString(FixedPhraseColumns.INDEX_COLUMN_PHRASE);
                String pron = c.getString(FixedPhraseColumns.INDEX_COLUMN_PRON);

                CloudFixedWord fixedWord = new CloudFixedWord(pron, phrase, id);
                tmp.add(fixedWord);
            }
            c.close();
        }

        return tmp;
    }
 }
