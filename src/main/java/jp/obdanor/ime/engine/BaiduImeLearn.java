/*
 * Stores user-registered words (type 0) and learned words (type 1) in one SQLite table and
 * searches them by reading for candidate lists. The constructor opens or creates the database
 * file, makes sure the table, the description column and the indexes exist, and counts the learned
 * rows. createQuery picks one of the prebuilt SQL strings by search mode, input length and order,
 * and keeps one cursor for reuse. search_user_learn_dict runs that query for the input and for
 * kana variants of its last character from getindstrings, and buffers the rows in a list that
 * getnextlearnword takes from the front. learnWord inserts learned rows and deletes the oldest
 * ones when the learned count reaches its cap.
 */
package jp.obdanor.ime.engine;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;

/**
 * Each instance holds at most one open database and one reusable query cursor, and createQuery,
 * the search methods and freeCursor all share them.
 */
public class BaiduImeLearn {
    /**
     * Static and filled once by the block below. Keys and values are one-character strings, so
     * getindstrings looks up the last input character as a substring.
     */
    public static final HashMap<String, String> indsctmaplist = new HashMap<String, String>();

    static {
        // Each kana maps to its next voiced, semi-voiced or small form, never back to the plain
        // one, so "は" also finds words learned as "ば" and "ぱ".
        final String[] chains = {
                "かが", "きぎ", "くぐ", "けげ", "こご", "さざ", "しじ", "すず", "せぜ", "そぞ",
                "ただ", "ちぢ", "つっづ", "てで", "とど", "はばぱ", "ひびぴ", "ふぶぷ", "へべぺ", "ほぼぽ",
                "あぁ", "いぃ", "うぅゔ", "えぇ", "おぉ", "やゃ", "ゆゅ", "よょ", "わゎ"};
        // Each chain becomes pairs of neighbouring characters. The last character of a chain gets
        // no key of its own, so a lookup on it returns null.
        for (String chain : chains) {
            for (int i = 0; i + 1 < chain.length(); i++) {
                // For example, "つっづ" adds つ→っ and っ→づ, and "かが" adds only か→が.
                indsctmaplist.put(chain.substring(i, i + 1), chain.substring(i + 1, i + 2));
            }
        }
    }
    /**
     * The misspelling is the real column name. It must match the alter-table statement and the
     * "discription" literals used in the queries and ContentValues below.
     */
    protected static final String COLUMN_NAME_DISCRIPTION = "discription";
    protected static final String COLUMN_NAME_ID = "rowid";
    protected static final String COLUMN_NAME_PREVIOUS_STROKE = "prevStroke";
    protected static final String COLUMN_NAME_PREVIOUS_CANDIDATE = "prevCandidate";
    protected static final String COLUMN_NAME_PREVIOUS_POS_LEFT = "prevPosLeft";
    protected static final String COLUMN_NAME_PREVIOUS_POS_RIGHT = "prevPosRight";
    protected static final String COLUMN_NAME_STROKE = "stroke";
    protected static final String COLUMN_NAME_CANDIDATE = "candidate";
    protected static final String COLUMN_NAME_POS_LEFT = "posLeft";
    protected static final String COLUMN_NAME_POS_RIGHT = "posRight";
    protected static final String COLUMN_NAME_TYPE = "type";
    protected static final String TABLE_NAME_DIC = "dic";
    protected static final int MAX_LENGTH_OF_QUERY = 50;
    /**
     * createQuery uses the literal 20 as the input length that separates the fast statements from
     * the full ones.
     */
    protected static final int FAST_QUERY_LENGTH = 20;
    /**
     * The type column holds these two values. Elsewhere the class writes them as the literals 0
     * and 1, so both forms must change together.
     */
    protected static final int TYPE_NAME_USER = 0;
    protected static final int TYPE_NAME_LEARN = 1;
    protected static final int INDEX_LEARN_DICTIONARY = 1;
    protected static final int INDEX_USER_DICTIONARY = 2;
    /**
     * Once mLearnCount reaches this cap, learnWord deletes the oldest learned rows before it
     * inserts.
     */
    protected static final int MAX_WORDS_IN_LEARN_DICTIONARY = 1000;
    /**
     * addWordToUserDictionary checks against the literal 10000, not this constant.
     */
    public static final int MAX_WORDS_IN_USER_DICTIONARY = 10000;
    /**
     * The first %s is the WHERE condition and the second is a secondary sort key. "type DESC"
     * lists learned rows (1) before user rows (0), and DISTINCT merges rows that differ only in
     * the previous-word columns, because those columns are not selected.
     */
    protected static final String NORMAL_QUERY = "select distinct stroke,candidate,posLeft,posRight,type,discription from dic where %s order by type DESC, %s";
    /**
     * The first two %s become the previous stroke and previous candidate column names, and each is
     * compared with a bound value. The third is the stroke condition and the fourth the secondary
     * sort key.
     */
    protected static final String LINK_QUERY = "select distinct stroke,candidate,posLeft,posRight,type,discription from dic where %s = ? and %s = ? and %s order by type DESC, %s";
    protected static final int MAX_PATTERN_OF_APPROX = 6;
    /**
     * In exact mode createQuery writes the input into slot 0 of this shared array on every call.
     */
    protected String[] mExactQueryArgs = new String[1];
    protected String[] mFastQueryArgs = new String[140];
    protected String[] mFullQueryArgs = new String[350];
    /**
     * search_user_learn_dict fills this list across all variants. getnextlearnword removes entries
     * from its front, and mCountCursor tracks how many remain.
     */
    private List<WnnWord> mLearnwordlist;
    protected String mDicFilePath = "";
    protected SQLiteDatabase mDbDic = null;
    protected SQLiteCursor mDbCursor = null;
    protected SQLiteCursor[] mDbCursorarray = {null, null, null};
    /**
     * An in-memory count of type-1 rows. The constructor seeds it, learnWord and
     * removeWordFromLearnDictionary adjust it, and clearLearnDictionary resets it. The trimming in
     * learnWord depends on it, not on a fresh count.
     */
    private int mLearnCount = 0;
    protected int mCountCursor = 0;
    protected int[] mCountCursorarray = {0, 0, 0};
    /**
     * The code 0–4 of the statement the cursor was built from, or -1 when there is none. Together
     * with mOrderOfQuery it decides whether createQuery can requery the cursor or must build a new
     * one.
     */
    protected int mTypeOfQuery = -1;
    private int mOrderOfQuery = -1;
    protected String mExactQuerySqlOrderByFreq = null;
    protected String mExactQuerySqlOrderByKey = null;
    protected String mFullPrefixQuerySqlOrderByFreq = null;
    protected String mFastPrefixQuerySqlOrderByFreq = null;
    protected String mFullPrefixQuerySqlOrderByKey = null;
    protected String mFastPrefixQuerySqlOrderByKey = null;
    protected String mFullLinkQuerySqlOrderByFreq = null;
    protected String mFastLinkQuerySqlOrderByFreq = null;
    protected String mFullLinkQuerySqlOrderByKey = null;
    protected String mFastLinkQuerySqlOrderByKey = null;
    /**
     * Assigned as the frequency of each user row that search returns. -1 marks the dictionary as
     * unset.
     */
    protected int mFrequencyOffsetOfUserDictionary = -1;
    protected int mFrequencyOffsetOfLearnDictionary = -1;
    private static final int SEARCH_LINK = 2;
    private static final int MAX_CANDIDATE_LENGTH = 50;
    private static final int MAX_STROKE_LENGTH = 50;
    /**
     * Because rowid is autoincrement, ascending rowid means oldest first. learnWord uses this to
     * find the oldest learned rows.
     */
    private final String SORT_COLUMN_ID = String.format("%s ASC", "rowid");
    /**
     * Gives "type=1", the filter used to count learned rows and to find them for trimming.
     */
    private final String SELECT_COLUMN_TYPE_LEARN = String.format("%s=%d", "type", 1);
    private final String[] COLUMN_NAME_STROKE_AND_CANDIDATE = {"stroke", "candidate"};

    /**
     * With a null path nothing is prepared or opened: every SQL string stays null and mDbDic stays
     * null, so each database method becomes a no-op or returns its failure value.
     */
    public BaiduImeLearn(String filepath) {
        if (filepath != null) {
            // Both bases produce the same LIKE clause, so each Full/Fast pair of statements has
            // identical SQL text. Only the type code that createQuery assigns differs.
            String exact_query_base = loacalcreateQueryStringBase("stroke");
            String partial_query_base = loacalcreateQueryStringBase("stroke");
            // The exact statements match the stroke with "=". The "Freq" variant sorts newest
            // rowid first within each type, and the "Key" variant sorts by stroke.
            this.mExactQuerySqlOrderByFreq = String.format(NORMAL_QUERY, String.format("%s=?", "stroke"), String.format("%s DESC", "rowid"));
            this.mExactQuerySqlOrderByKey = String.format(NORMAL_QUERY, String.format("%s=?", "stroke"), "stroke");
            this.mFullPrefixQuerySqlOrderByFreq = String.format(NORMAL_QUERY, exact_query_base, String.format("%s DESC", "rowid"));
            this.mFastPrefixQuerySqlOrderByFreq = String.format(NORMAL_QUERY, partial_query_base, String.format("%s DESC", "rowid"));
            this.mFullPrefixQuerySqlOrderByKey = String.format(NORMAL_QUERY, exact_query_base, "stroke");
            this.mFastPrefixQuerySqlOrderByKey = String.format(NORMAL_QUERY, partial_query_base, "stroke");
            // Link statements also require the row's previous stroke and candidate to equal the
            // bound previous word, so only words learned after that word match.
            this.mFullLinkQuerySqlOrderByFreq = String.format(LINK_QUERY, "prevStroke", "prevCandidate", exact_query_base, String.format("%s DESC", "rowid"));
            this.mFastLinkQuerySqlOrderByFreq = String.format(LINK_QUERY, "prevStroke", "prevCandidate", partial_query_base, String.format("%s DESC", "rowid"));
            this.mFullLinkQuerySqlOrderByKey = String.format(LINK_QUERY, "prevStroke", "prevCandidate", exact_query_base, "stroke");
            this.mFastLinkQuerySqlOrderByKey = String.format(LINK_QUERY, "prevStroke", "prevCandidate", partial_query_base, "stroke");
            try {
                this.mDicFilePath = filepath;
                // If opening fails, mDbDic stays null, the table and index calls do nothing, and
                // mLearnCount stays 0.
                setInUseState(true);
                createDictionaryTable("dic");
                createIndexOnTable("dic");
                if (this.mDbDic != null) {
                    // Counts the existing learned rows so the cap in learnWord starts from the
                    // real number.
                    SQLiteCursor ccursor = (SQLiteCursor) this.mDbDic.query("dic", this.COLUMN_NAME_STROKE_AND_CANDIDATE, this.SELECT_COLUMN_TYPE_LEARN, null, null, null, null);
                    this.mLearnCount = ccursor.getCount();
                    ccursor.close();
                }
            } catch (SQLiteDiskIOException e) {
                Logging.D("BaiduImeLearn", e.toString());
            } catch (SQLException e) {
                Logging.D("BaiduImeLearn", e.toString());
            }
        }
    }

    /**
     * The clause declares backslash as the LIKE escape character, which matches the escaping that
     * localBindArray applies to the bound value.
     */
    protected String loacalcreateQueryStringBase(String orKey) {
        String query_base = new String("");
        return orKey + " like ? escape '\\'";
    }

    /**
     * Backslash is escaped first so the backslashes added for % and _ are not doubled again. A
     * trailing % then makes it a prefix match. For example, "a_b" becomes "a\_b%", which matches
     * strokes that start with the literal "a_b".
     */
    protected String[] localBindArray(String queryString) {
        return new String[]{queryString.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"};
    }

    private void createDictionaryTable(String tablename) {
        // The schema has no description column. It is added separately below, so tables created by
        // either statement end up with it.
        String sqlstring = "create table if not exists " + tablename + " (rowid integer primary key autoincrement, type integer, stroke text, candidate text, posLeft integer, posRight integer, prevStroke text, prevCandidate text, prevPosLeft integer, prevPosRight integer)";
        String sqlstring_addcolumn = "alter table " + tablename + " add column discription text ";
        if (this.mDbDic != null) {
            this.mDbDic.execSQL(sqlstring);
            // SQLite rejects this statement once the discription column exists, and the
            // SQLException it throws is only logged here.
            try {
                this.mDbDic.execSQL(sqlstring_addcolumn);
            } catch (SQLException e) {
                Logging.D("BaiduImeLearn", e.toString());
            }
        }
    }

    /**
     * The stroke index serves the equality and prefix conditions, and the type index serves the
     * type filters used by counting, clearing and trimming.
     */
    private void createIndexOnTable(String tablename) {
        String sqlstring1 = "create index if not exists idxstroke on " + tablename + "(" + COLUMN_NAME_STROKE + ")";
        if (this.mDbDic != null) {
            this.mDbDic.execSQL(sqlstring1);
        }
        String sqlstring2 = "create index if not exists idxtype on " + tablename + "(" + COLUMN_NAME_TYPE + ")";
        if (this.mDbDic != null) {
            this.mDbDic.execSQL(sqlstring2);
        }
    }

    /**
     * Resetting both offsets to -1 makes search_user_learn_dict return nothing, but no rows are
     * deleted. Returns -1 when no database is open.
     */
    private int clearDictionary() {
        int ret = -1;
        if (this.mDbDic != null) {
            this.mFrequencyOffsetOfUserDictionary = -1;
            this.mFrequencyOffsetOfLearnDictionary = -1;
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns 0 on success, -1 when the batch would exceed the cap or SQL fails, and -2 when at
     * least one word already exists. Capacity is checked with the whole array length, before
     * invalid words are skipped. For example, with 9,999 user rows, a batch of 2 returns -1 and
     * adds nothing.
     */
    private int addWordToUserDictionary(WnnWord[] word) {
        StringBuilder escapedstrokes;
        StringBuilder escapedcandidates;
        SQLiteCursor wcursor;
        int ret = 0;
        if (this.mDbDic != null) {
            wcursor = (SQLiteCursor) this.mDbDic.query("dic", new String[]{"rowid"}, String.format("%s=%d", "type", 0), null, null, null, null);
            int uitemnum = wcursor.getCount();
            wcursor.close();
            if (uitemnum + word.length > 10000) {
                ret = -1;
            } else {
                try {
                    // All inserts share one transaction. It is marked successful only after the
                    // loop, so an SQLException rolls back every word of the batch.
                    this.mDbDic.beginTransaction();
                    escapedstrokes = new StringBuilder();
                    escapedcandidates = new StringBuilder();
                    int i = 0;
                    while (true) {
                        if (i >= word.length) {
                            break;
                        } else if (word[i].stroke.length() <= 0 || word[i].stroke.length() > 50 || word[i].candidate.length() <= 0 || word[i].candidate.length() > 50) {
                            i++;
                        } else {
                            escapedstrokes.setLength(0);
                            escapedcandidates.setLength(0);
                            // appendEscapedSQLString wraps the value in single quotes and doubles
                            // any quotes inside it, so the value can be placed directly into the
                            // WHERE text.
                            DatabaseUtils.appendEscapedSQLString(escapedstrokes, word[i].stroke);
                            DatabaseUtils.appendEscapedSQLString(escapedcandidates, word[i].candidate);
                            wcursor = (SQLiteCursor) this.mDbDic.query("dic", new String[]{"rowid"}, String.format("%s=%d and %s=%s and %s=%s", "type", 0, "stroke", escapedstrokes.toString(), "candidate", escapedcandidates.toString()), null, null, null, null);
                            if (wcursor.getCount() > 0) {
                                // Already registered: report it, but keep adding the remaining words
                                ret = -2;
                            } else {
                                ContentValues values = new ContentValues();
                                values.clear();
                                values.put("type", Integer.valueOf(TYPE_NAME_USER));
                                values.put("stroke", word[i].stroke);
                                values.put("candidate", word[i].candidate);
                                values.put(COLUMN_NAME_POS_LEFT, Integer.valueOf(word[i].partOfSpeech.left));
                                values.put(COLUMN_NAME_POS_RIGHT, Integer.valueOf(word[i].partOfSpeech.right));
                                values.put("discription", word[i].discription);
                                this.mDbDic.insert("dic", null, values);
                            }
                            wcursor.close();
                            wcursor = null;
                            i++;
                        }
                    }
                    this.mDbDic.setTransactionSuccessful();
                } catch (SQLException e) {
                    ret = -1;
                } finally {
                    this.mDbDic.endTransaction();
                    // On the normal path wcursor was set to null after each close. This closes a
                    // cursor left open when an exception interrupted the loop.
                    if (wcursor != null) {
                        wcursor.close();
                    }
                }
            }
        }
        return ret;
    }

    private int addWordToUserDictionary(WnnWord word) {
        WnnWord[] wwordlist = new WnnWord[1];
        wwordlist[0] = word;
        return addWordToUserDictionary(wwordlist);
    }

    /**
     * Deletes type-0 rows whose stroke and candidate match exactly, inside one transaction.
     * Returns 0 even when nothing matched, and -1 when SQL failed and the batch was rolled back.
     */
    private int removeWordFromUserDictionary(WnnWord[] word) {
        int ret = 0;
        if (this.mDbDic != null) {
            try {
                this.mDbDic.beginTransaction();
                StringBuilder escapedstrokes = new StringBuilder();
                StringBuilder escapedcandidates = new StringBuilder();
                for (int i = 0; i < word.length; i++) {
                    if (word[i].stroke.length() > 0 && word[i].stroke.length() <= 50 && word[i].candidate.length() > 0 && word[i].candidate.length() <= 50) {
                        escapedstrokes.setLength(0);
                        escapedcandidates.setLength(0);
                        DatabaseUtils.appendEscapedSQLString(escapedstrokes, word[i].stroke);
                        DatabaseUtils.appendEscapedSQLString(escapedcandidates, word[i].candidate);
                        this.mDbDic.delete("dic", String.format("%s=%d and %s=%s and %s=%s", "type", 0, "stroke", escapedstrokes, "candidate", escapedcandidates), null);
                        Logging.D("-- delete word:" + word[i].stroke + "/" + word[i].candidate);
                    }
                }
                this.mDbDic.setTransactionSuccessful();
            } catch (SQLException e) {
                ret = -1;
            } finally {
                this.mDbDic.endTransaction();
            }
        }
        return ret;
    }

    private int removeWordFromUserDictionary(WnnWord word) {
        WnnWord[] wwordlist = new WnnWord[1];
        wwordlist[0] = word;
        return removeWordFromUserDictionary(wwordlist);
    }

    private int removeWordFromLearnDictionary(WnnWord word) {
        WnnWord[] wwordlist = new WnnWord[1];
        wwordlist[0] = word;
        return removeWordFromLearnDictionary(wwordlist);
    }

    /**
     * Same matching as the user removal but for type-1 rows. The delete count is subtracted from
     * mLearnCount so the trimming cap stays accurate.
     */
    private int removeWordFromLearnDictionary(WnnWord[] word) {
        int ret = 0;
        if (this.mDbDic != null) {
            try {
                this.mDbDic.beginTransaction();
                StringBuilder escapedstrokes = new StringBuilder();
                StringBuilder escapedcandidates = new StringBuilder();
                for (int i = 0; i < word.length; i++) {
                    if (word[i].stroke.length() > 0 && word[i].stroke.length() <= 50 && word[i].candidate.length() > 0 && word[i].candidate.length() <= 50) {
                        escapedstrokes.setLength(0);
                        escapedcandidates.setLength(0);
                        DatabaseUtils.appendEscapedSQLString(escapedstrokes, word[i].stroke);
                        DatabaseUtils.appendEscapedSQLString(escapedcandidates, word[i].candidate);
                        this.mLearnCount -= this.mDbDic.delete("dic", String.format("%s=%d and %s=%s and %s=%s", "type", 1, "stroke", escapedstrokes, "candidate", escapedcandidates), null);
                        Logging.D("-- delete word:" + word[i].stroke + "/" + word[i].candidate);
                    }
                }
                this.mDbDic.setTransactionSuccessful();
            } catch (SQLException e) {
                ret = -1;
            } finally {
                this.mDbDic.endTransaction();
            }
        }
        return ret;
    }

    /**
     * Returns null when no database is open, when there are no user rows, or on an SQLException.
     * The query has no ORDER BY, so the result order is whatever SQLite returns. The finally block
     * closes the cursor on the early returns too.
     */
    private WnnWord[] getUserDictionaryWords() {
        SQLiteCursor cursor = null;
        if (this.mDbDic != null) {
            try {
                String[] columns = {"stroke", "candidate", "discription"};
                cursor = (SQLiteCursor) this.mDbDic.query("dic", columns, String.format("%s=%d", "type", 0), null, null, null, null);
                int usernum = cursor.getCount();
                if (usernum <= 0) {
                    return null;
                }
                WnnWord[] word = new WnnWord[usernum];
                cursor.moveToFirst();
                for (int i = 0; i < usernum; i++) {
                    word[i] = new WnnWord();
                    word[i].stroke = cursor.getString(0);
                    word[i].candidate = cursor.getString(1);
                    word[i].discription = cursor.getString(2);
                    cursor.moveToNext();
                }
                return word;
            } catch (SQLException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Exports every row of both types, including the previous-word columns. Null text columns are
     * replaced with "" so callers get non-null strings.
     */
    public LearnCandidate[] getAllWords() {
        SQLiteCursor cursor = null;
        if (this.mDbDic != null) {
            try {
                String[] columns = {"stroke", "candidate", COLUMN_NAME_POS_LEFT, COLUMN_NAME_POS_RIGHT, "type", "discription", COLUMN_NAME_PREVIOUS_STROKE, COLUMN_NAME_PREVIOUS_CANDIDATE, COLUMN_NAME_PREVIOUS_POS_LEFT, COLUMN_NAME_PREVIOUS_POS_RIGHT};
                cursor = (SQLiteCursor) this.mDbDic.query("dic", columns, null, null, null, null, null);
                int usernum = cursor.getCount();
                if (usernum <= 0) {
                    return null;
                }
                LearnCandidate[] word = new LearnCandidate[usernum];
                cursor.moveToFirst();
                for (int i = 0; i < usernum; i++) {
                    word[i] = new LearnCandidate();
                    word[i].reading = cursor.getString(0);
                    word[i].value = cursor.getString(1);
                    word[i].lid = cursor.getInt(2);
                    word[i].rid = cursor.getInt(3);
                    // The type code depends on the file: for one fixed path, user rows map to 3
                    // and learned rows to 1; for any other path they map to 4 and 2. Other stored
                    // type values leave the field as LearnCandidate set it.
                    if (this.mDicFilePath.equals("/data/data/com.talrabex.android.input.simeji/writableJAJP.dic")) {
                        if (cursor.getInt(4) == 0) {
                            word[i].type = 3;
                        } else if (cursor.getInt(4) == 1) {
                            word[i].type = 1;
                        }
                    } else if (cursor.getInt(4) == 0) {
                        word[i].type = 4;
                    } else if (cursor.getInt(4) == 1) {
                        word[i].type = 2;
                    }
                    word[i].description = cursor.getString(5);
                    word[i].pre_reading = cursor.getString(6);
                    word[i].pre_value = cursor.getString(7);
                    word[i].pre_lid = cursor.getInt(8);
                    word[i].pre_rid = cursor.getInt(9);
                    if (word[i].reading == null) {
                        word[i].reading = "";
                    }
                    if (word[i].value == null) {
                        word[i].value = "";
                    }
                    if (word[i].pre_reading == null) {
                        word[i].pre_reading = "";
                    }
                    if (word[i].pre_value == null) {
                        word[i].pre_value = "";
                    }
                    if (word[i].description == null) {
                        word[i].description = "";
                    }
                    cursor.moveToNext();
                }
                return word;
            } catch (SQLException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 whether or not a database is open. An SQLException from execSQL is not caught
     * here.
     */
    public int clearUserDictionary() {
        if (this.mDbDic != null) {
            this.mDbDic.execSQL(String.format("delete from %s where %s=%d", "dic", "type", 0));
            return 0;
        }
        return 0;
    }

    /**
     * Also zeroes mLearnCount so that the cap in learnWord matches the now-empty set of learned
     * rows.
     */
    public int clearLearnDictionary() {
        if (this.mDbDic != null) {
            this.mDbDic.execSQL(String.format("delete from %s where %s=%d", "dic", "type", 1));
            this.mLearnCount = 0;
            return 0;
        }
        return 0;
    }

    /**
     * true opens the file only when no database is open, and false closes the cursor and the
     * database.
     */
    public void setInUseState(boolean state) {
        if (state) {
            if (this.mDbDic == null) {
                try {
                    this.mDbDic = SQLiteDatabase.openOrCreateDatabase(this.mDicFilePath, null);
                    // Runs chmod 700 on the file after opening it. If this call throws, mDbDic is
                    // already set, so the database stays open and the exception is only printed.
                    Runtime.getRuntime().exec("chmod 700 " + this.mDicFilePath);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
        freeDatabase();
    }

    /**
     * The cursor is closed before the database it reads from.
     */
    protected void freeDatabase() {
        freeCursor();
        if (this.mDbDic != null) {
            this.mDbDic.close();
            this.mDbDic = null;
        }
    }

    /**
     * Resetting mTypeOfQuery to -1 forces the next createQuery to build a new cursor instead of
     * requerying.
     */
    protected void freeCursor() {
        if (this.mDbCursor != null) {
            this.mDbCursor.close();
            this.mDbCursor = null;
            this.mTypeOfQuery = -1;
        }
    }

    /**
     * Index 1 is the learned dictionary and 2 the user dictionary. A valid range stores
     * maxFrequency as that dictionary's offset, for example (1, 0, 500) gives learned words
     * frequency 500. A negative or inverted range stores -1. Search is disabled only when both
     * offsets are negative. Returns -1 only when no database is open.
     */
    private int setDictionary(int dicIndex, int minFrequency, int maxFrequency) {
        int ret = 0;
        if (this.mDbDic != null) {
            switch (dicIndex) {
                case 1:
                    if (minFrequency < 0 || maxFrequency < 0 || minFrequency > maxFrequency) {
                        this.mFrequencyOffsetOfLearnDictionary = -1;
                    } else {
                        this.mFrequencyOffsetOfLearnDictionary = maxFrequency;
                    }
                    ret = 0;
                    break;
                case 2:
                    if (minFrequency < 0 || maxFrequency < 0 || minFrequency > maxFrequency) {
                        this.mFrequencyOffsetOfUserDictionary = -1;
                    } else {
                        this.mFrequencyOffsetOfUserDictionary = maxFrequency;
                    }
                    ret = 0;
                    break;
                default:
                    ret = 0;
                    break;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Mode 0 is an exact match, 1 a prefix match, and 2 a prefix match restricted to words learned
     * after previousWord. Type codes 0–4 name the statement chosen. Any other mode frees the
     * cursor and leaves the count at 0.
     */
    protected void createQuery(String string, WnnWord previousWord, int searchMode, int order) {
        String sql;
        String sqlKey;
        String[] bindArray;
        // Dropping previousWord outside mode 2 means mode 1 never selects a link statement.
        if (searchMode != 2) {
            previousWord = null;
        }
        int type = 0;
        switch (searchMode) {
            case 0:
                sql = this.mExactQuerySqlOrderByFreq;
                sqlKey = this.mExactQuerySqlOrderByKey;
                bindArray = this.mExactQueryArgs;
                type = 0;
                bindArray[0] = string;
                break;
            case 1:
            case 2:
                // Inputs of up to 20 characters take the fast statements. For example, a
                // 5-character input in mode 2 with a previous word gets type 1, and a 25-character
                // one gets type 3.
                if (string.length() <= 20) {
                    if (previousWord != null) {
                        sql = this.mFastLinkQuerySqlOrderByFreq;
                        sqlKey = this.mFastLinkQuerySqlOrderByKey;
                        bindArray = this.mFastQueryArgs;
                        type = 1;
                    } else {
                        sql = this.mFastPrefixQuerySqlOrderByFreq;
                        sqlKey = this.mFastPrefixQuerySqlOrderByKey;
                        bindArray = this.mFastQueryArgs;
                        type = 2;
                    }
                } else if (previousWord != null) {
                    sql = this.mFullLinkQuerySqlOrderByFreq;
                    sqlKey = this.mFullLinkQuerySqlOrderByKey;
                    bindArray = this.mFullQueryArgs;
                    type = 3;
                } else {
                    sql = this.mFullPrefixQuerySqlOrderByFreq;
                    sqlKey = this.mFullPrefixQuerySqlOrderByKey;
                    bindArray = this.mFullQueryArgs;
                    type = 4;
                }
                if (previousWord != null) {
                    // Link queries bind the previous word first, then the stroke pattern
                    String[] tmpBindArray = localBindArray(string);
                    // Two extra slots shift the pattern to index 2, matching the order of the
                    // three placeholders in LINK_QUERY.
                    String[] linkBindArray = new String[tmpBindArray.length + 2];
                    for (int i = 0; i < tmpBindArray.length; i++) {
                        linkBindArray[i + 2] = tmpBindArray[i];
                    }
                    linkBindArray[0] = previousWord.stroke;
                    linkBindArray[1] = previousWord.candidate;
                    bindArray = linkBindArray;
                    break;
                } else {
                    bindArray = localBindArray(string);
                    break;
                }
            default:
                this.mCountCursor = 0;
                freeCursor();
                return;
        }
        this.mCountCursor = 0;
        // When the statement type and order are unchanged, only the arguments are swapped and the
        // cursor is requeried, which avoids compiling a new statement.
        if (this.mDbCursor == null || this.mTypeOfQuery != type || this.mOrderOfQuery != order) {
            freeCursor();
            try {
                switch (order) {
                    // Order 0 uses the rowid-descending statement and order 1 the stroke-sorted
                    // one. Any other order returns with no cursor.
                    case 0:
                        if (this.mDbDic != null) {
                            this.mDbCursor = (SQLiteCursor) this.mDbDic.rawQuery(sql, bindArray);
                            break;
                        }
                        break;
                    case 1:
                        if (this.mDbDic != null) {
                            this.mDbCursor = (SQLiteCursor) this.mDbDic.rawQuery(sqlKey, bindArray);
                            break;
                        }
                        break;
                    default:
                        return;
                }
                // Type and order are recorded only after rawQuery returns. An exception leaves the
                // values that freeCursor set.
                this.mTypeOfQuery = type;
                this.mOrderOfQuery = order;
            } catch (SQLException e) {
                return;
            } catch (IllegalStateException e) {
                return;
            }
        } else {
            try {
                this.mDbCursor.setSelectionArguments(bindArray);
                this.mDbCursor.requery();
            } catch (SQLException e) {
                return;
            }
        }
        // The count is stored before an empty cursor is deactivated.
        if (this.mDbCursor != null) {
            this.mCountCursor = this.mDbCursor.getCount();
            if (this.mCountCursor == 0) {
                this.mDbCursor.deactivate();
            }
        }
    }

    /**
     * Runs the query once for each variant from getindstrings and appends the rows in variant
     * order. Mode 2 stops after the first variant. For example, in mode 1, "かは" is searched as
     * "かは", then "かば", then "かぱ". Returns the number of buffered words.
     */
    private int search_user_learn_dict(int searchMode, WnnWord previousWord, int order, String string, boolean onScreen) {
        if (this.mDbDic == null || (this.mFrequencyOffsetOfUserDictionary < 0 && this.mFrequencyOffsetOfLearnDictionary < 0)) {
            this.mCountCursor = 0;
            return this.mCountCursor;
        }
        try {
            String[] strlist = getindstrings(string);
            this.mLearnwordlist = new ArrayList<>();
            this.mCountCursor = 0;
            for (int i = 0; i < strlist.length; i++) {
                String variant = strlist[i];
                // getindstrings fills its slots from the front, so the first null means no later
                // variant exists, and the loop ends for modes 0 and 1.
                if (variant == null && searchMode != 2) {
                    break;
                }
                // In link mode, an empty input becomes "", which binds the pattern "%" and returns
                // every word learned after previousWord.
                if (variant == null) {
                    variant = "";
                }
                if (variant.length() <= 0 && searchMode != 2) {
                    if (this.mDbCursor != null) {
                        this.mDbCursor.deactivate();
                    }
                    this.mCountCursor = 0;
                } else {
                    createQuery(variant, previousWord, searchMode, order);
                    if (this.mDbCursor != null) {
                        this.mDbCursor.moveToFirst();
                        this.mCountCursor = this.mDbCursor.getCount();
                        // Each row becomes a WnnWord whose frequency is the offset of the
                        // dictionary named by its type column.
                        while (this.mDbCursor.getPosition() < this.mCountCursor) {
                            WnnWord learnword = new WnnWord();
                            learnword.stroke = this.mDbCursor.getString(0);
                            learnword.candidate = this.mDbCursor.getString(1);
                            learnword.partOfSpeech.left = this.mDbCursor.getInt(2);
                            learnword.partOfSpeech.right = this.mDbCursor.getInt(3);
                            learnword.discription = this.mDbCursor.getString(5);
                            if (onScreen) {
                                learnword.isOnScreenPredict = true;
                            }
                            if (this.mDbCursor.getInt(4) == 0) {
                                learnword.frequency = this.mFrequencyOffsetOfUserDictionary;
                            } else {
                                learnword.frequency = this.mFrequencyOffsetOfLearnDictionary;
                            }
                            this.mLearnwordlist.add(learnword);
                            this.mDbCursor.moveToNext();
                        }
                    } else {
                        this.mCountCursor = 0;
                    }
                    if (searchMode == 2) {
                        break;
                    }
                }
            }
            // After the loop the count covers all variants, which getnextlearnword then counts
            // down.
            this.mCountCursor = this.mLearnwordlist.size();
        } catch (SQLException e) {
            // Rows collected before the failure stay in the list and are counted.
            if (this.mDbCursor != null) {
                this.mDbCursor.deactivate();
            }
            this.mCountCursor = this.mLearnwordlist.size();
        }
        return this.mCountCursor;
    }

    /**
     * Searches without marking results as on-screen predictions.
     */
    private int search_user_learn_dict(int searchMode, WnnWord previousWord, int order, String string) {
        return search_user_learn_dict(searchMode, previousWord, order, string, false);
    }

    private WnnWord getnextlearnword() {
        return getnextlearnword(0);
    }

    /**
     * Returns null when no database is open or nothing is left. With index 0, as the no-argument
     * form passes, it removes the front word and decrements the count.
     */
    private WnnWord getnextlearnword(int index) {
        WnnWord word = null;
        if (this.mDbDic != null && this.mCountCursor > 0) {
            try {
                if (this.mCountCursor > 0) {
                    word = this.mLearnwordlist.get(index);
                    this.mLearnwordlist.remove(0);
                    this.mCountCursor--;
                }
            } catch (SQLException e) {
            }
        }
        return word;
    }

    private int learnWord(WnnWord word) {
        return learnWord(word, null);
    }

    /**
     * Accepts non-null strings with a stroke of at most 50 characters (it may be empty) and a
     * candidate of 1–50. Other words are ignored and 0 is returned. Returns -1 only when trimming
     * or inserting throws.
     */
    private int learnWord(WnnWord word, WnnWord previousWord) {
        if (this.mDbDic != null) {
            SQLiteDatabase tmpDbDic = this.mDbDic;
            if (word.stroke != null && word.candidate != null && word.stroke.length() >= 0 && word.stroke.length() <= 50 && word.candidate.length() > 0 && word.candidate.length() <= 50) {
                if (this.mLearnCount >= MAX_WORDS_IN_LEARN_DICTIONARY) {
                    // Learn dictionary is full: drop the 100 oldest learned entries
                    SQLiteCursor cursor = (SQLiteCursor) tmpDbDic.query("dic", new String[]{"rowid"}, this.SELECT_COLUMN_TYPE_LEARN, null, null, null, this.SORT_COLUMN_ID);
                    try {
                        tmpDbDic.beginTransaction();
                        // Position 100 is the 101st oldest learned row, and every learned row with
                        // a lower rowid is deleted. For example, with learned rowids 1–1000, that
                        // row has rowid 101, so rows 1–100 go.
                        cursor.moveToPosition(100);
                        tmpDbDic.delete("dic", String.format("%s<%d and %s=%d", "rowid", Integer.valueOf(cursor.getInt(0)), "type", 1), null);
                        // The counter drops by a fixed 100 and does not use the number of rows the
                        // delete removed.
                        this.mLearnCount -= 100;
                        tmpDbDic.setTransactionSuccessful();
                    } catch (SQLException e) {
                        return -1;
                    } finally {
                        tmpDbDic.endTransaction();
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("type", 1);
                values.put("stroke", word.stroke);
                values.put("candidate", word.candidate);
                values.put(COLUMN_NAME_POS_LEFT, Integer.valueOf(word.partOfSpeech.left));
                values.put(COLUMN_NAME_POS_RIGHT, Integer.valueOf(word.partOfSpeech.right));
                values.put("discription", word.discription);
                // Without a previous word these columns stay NULL. "= ?" is never true for NULL,
                // so such rows never match link queries.
                if (previousWord != null) {
                    values.put(COLUMN_NAME_PREVIOUS_STROKE, previousWord.stroke);
                    values.put(COLUMN_NAME_PREVIOUS_CANDIDATE, previousWord.candidate);
                    values.put(COLUMN_NAME_PREVIOUS_POS_LEFT, Integer.valueOf(previousWord.partOfSpeech.left));
                    values.put(COLUMN_NAME_PREVIOUS_POS_RIGHT, Integer.valueOf(previousWord.partOfSpeech.right));
                }
                // The insert runs in its own transaction, so a trim committed above stays in place
                // even if this insert fails.
                try {
                    tmpDbDic.beginTransaction();
                    tmpDbDic.insert("dic", null, values);
                    this.mLearnCount++;
                    tmpDbDic.setTransactionSuccessful();
                } catch (Exception e) {
                    return -1;
                } finally {
                    tmpDbDic.endTransaction();
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    // Returns the input plus up to two variants whose last character is replaced through indsctmaplist
    private String[] getindstrings(String inputstring) {
        // For example, "かは" gives {"かは", "かば", "かぱ"}, "さ" gives {"さ", "ざ", null}, "ん" gives {"ん",
        // null, null}, and "" gives three nulls.
        int leninput = inputstring.length();
        if (inputstring == null || leninput == 0) {
            return new String[]{null, null, null};
        }
        String svalueleft = "";
        // For a single character the prefix stays "", so the variants are just the mapped
        // characters.
        if (leninput != 1) {
            svalueleft = inputstring.substring(0, leninput - 1);
        }
        String append = inputstring.substring(leninput - 1, leninput);
        String middlestring = indsctmaplist.get(append);
        String svalueright = null;
        String nextstring = null;
        if (middlestring != null) {
            svalueright = svalueleft + middlestring;
            nextstring = indsctmaplist.get(middlestring);
        }
        String[] result = new String[3];
        result[0] = inputstring;
        result[1] = svalueright;
        // The third slot is filled only when the second exists and its replacement character has
        // its own mapping.
        result[2] = (svalueright != null && nextstring != null) ? svalueleft + nextstring : null;
        return result;
    }
}
