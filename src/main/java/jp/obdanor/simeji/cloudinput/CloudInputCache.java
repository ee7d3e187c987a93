package jp.obdanor.simeji.cloudinput;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talrabex.android.input.simeji.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.simeji.database.SimejiContent;
import jp.obdanor.simeji.database.SimejiContent.CacheContent;

/**
 * Cache of cloud conversion results, keyed by the reading. Entries live in a CloudLruCache and
 * are mirrored in the provider's CloudCache table (token = reading, words = the list as JSON
 * together with the number of local candidates it was stored with), so they survive a restart.
 * The owner's CacheFilter decides what is stored and what a lookup returns.
 */
public class CloudInputCache {

    private static final String TAG = "CloudInputCache";
    private static final int MAX_ENTRIES = 200;

    /**
     * Rules of the owner. accept is asked with the reading and the local candidate count an entry
     * was stored with; shouldNotCached drops a word from what put stores; on lookup,
     * shouldFiltered hides a word from this result and shouldDiscarded drops it from the entry.
     */
    public static abstract class CacheFilter {
        public boolean accept(String stroke, int oldSize) {
            return true;
        }

        public boolean shouldFiltered(WnnWord word) {
            return false;
        }

        public boolean shouldDiscarded(WnnWord word, int index) {
            return false;
        }

        public boolean shouldNotCached(String stroke, WnnWord word) {
            return false;
        }
    }

    private static CloudInputCache sInstance;

    private final ContentResolver mResolver;
    private final CloudLruCache mCache;
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();
    private CacheFilter mFilter = new CacheFilter() {
    };

    public static synchronized CloudInputCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloudInputCache(context.getApplicationContext());
        }
        return sInstance;
    }

    private CloudInputCache(Context context) {
        mResolver = context.getContentResolver();
        mCache = new CloudLruCache(MAX_ENTRIES, new CloudLruCache.CloudLruCacheCallback() {
            @Override
            public void onCacheEvicted(String key, CacheContent value) {
                deleteFromDb(key);
            }
        });
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadFromDb();
            }
        });
    }

    public void setFilter(CacheFilter filter) {
        mFilter = filter != null ? filter : new CacheFilter() {
        };
    }

    /**
     * The cached words for the reading, or null when there are none or the filter refuses them.
     */
    public ArrayList<WnnWord> get(String stroke, int localCount) {
        if (stroke == null) {
            return null;
        }
        CacheContent content = mCache.get(stroke);
        if (content == null) {
            return null;
        }
        ArrayList<WnnWord> stored = new ArrayList<WnnWord>();
        int oldSize = fromJson(content.mWords, stored);
        if (oldSize < 0 || !mFilter.accept(stroke, oldSize)) {
            return null;
        }
        ArrayList<WnnWord> kept = new ArrayList<WnnWord>();
        ArrayList<WnnWord> result = new ArrayList<WnnWord>();
        for (int i = 0; i < stored.size(); i++) {
            WnnWord word = stored.get(i);
            if (mFilter.shouldDiscarded(word, i)) {
                continue;
            }
            kept.add(word);
            if (!mFilter.shouldFiltered(word)) {
                result.add(word);
            }
        }
        if (kept.isEmpty()) {
            mCache.remove(stroke);
            deleteFromDb(stroke);
            return null;
        }
        content.mHitCount++;
        content.mTimestamp = System.currentTimeMillis();
        if (kept.size() != stored.size()) {
            content.mWords = toJson(kept, oldSize);
        }
        saveToDb(content);
        return result;
    }

    /**
     * Stores the words for the reading, with the number of local candidates shown beside them.
     */
    public void put(String stroke, ArrayList<WnnWord> words, int localCount) {
        if (stroke == null || words == null) {
            return;
        }
        ArrayList<WnnWord> kept = new ArrayList<WnnWord>();
        for (WnnWord word : words) {
            if (word != null && !mFilter.shouldNotCached(stroke, word)) {
                kept.add(word);
            }
        }
        if (kept.isEmpty()) {
            return;
        }
        CacheContent content = new CacheContent(stroke, toJson(kept, localCount), 0,
                System.currentTimeMillis());
        mCache.put(stroke, content);
        saveToDb(content);
    }

    static String toJson(ArrayList<WnnWord> words, int localCount) {
        try {
            JSONArray array = new JSONArray();
            for (WnnWord w : words) {
                JSONObject o = new JSONObject();
                o.put("c", w.candidate);
                o.put("s", w.stroke);
                o.put("a", w.attribute);
                o.put("p", w.prop);
                o.put("i", w.icon);
                o.put("cell", w.cell);
                o.put("id", w.id);
                o.put("o", w.onlineime);
                o.put("cc", w.isCloudCache);
                array.put(o);
            }
            JSONObject root = new JSONObject();
            root.put("n", localCount);
            root.put("w", array);
            return root.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Fills words from the stored JSON; returns the stored local candidate count, -1 if unreadable.
     */
    static int fromJson(String json, ArrayList<WnnWord> words) {
        if (json == null) {
            return -1;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.getJSONArray("w");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                WnnWord w = new WnnWord(o.getString("c"), o.getString("s"));
                w.attribute = o.optInt("a");
                w.prop = o.optInt("p");
                w.icon = o.optInt("i");
                w.cell = o.optInt("cell");
                w.id = o.optInt("id");
                w.onlineime = o.optBoolean("o", true);
                w.isCloudCache = o.optBoolean("cc");
                words.add(w);
            }
            return root.getInt("n");
        } catch (JSONException e) {
            return -1;
        }
    }

    private void loadFromDb() {
        Cursor c = null;
        try {
            c = mResolver.query(CacheContent.CONTENT_URI, CacheContent.CONTENT_PROJECTION, null, null,
                    SimejiContent.CacheColumns.TIMESTAMP + " ASC");
            while (c != null && c.moveToNext()) {
                String token = c.getString(CacheContent.COLUMN_TOKEN);
                if (token != null && mCache.get(token) == null) {
                    mCache.put(token, new CacheContent(token, c.getString(CacheContent.COLUMN_WORDS),
                            c.getInt(CacheContent.COLUMN_HIT_COUNT), c.getLong(CacheContent.COLUMN_TIMESTAMP)));
                }
            }
        } catch (RuntimeException e) {
            Logging.D(TAG, "load failed: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
            mCache.setInitialized(true);
        }
    }

    private void saveToDb(final CacheContent content) {
        final String token = content.mToken;
        final android.content.ContentValues values = content.toContentValues();
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String where = SimejiContent.CacheColumns.TOKEN + "=?";
                    if (mResolver.update(CacheContent.CONTENT_URI, values, where, new String[]{token}) <= 0) {
                        mResolver.insert(CacheContent.CONTENT_URI, values);
                    }
                } catch (RuntimeException e) {
                    Logging.D(TAG, "save failed: " + e);
                }
            }
        });
    }

    private void deleteFromDb(final String token) {
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mResolver.delete(CacheContent.CONTENT_URI, SimejiContent.CacheColumns.TOKEN + "=?",
                            new String[]{token});
                } catch (RuntimeException e) {
                    Logging.D(TAG, "delete failed: " + e);
                }
            }
        });
    }
}
