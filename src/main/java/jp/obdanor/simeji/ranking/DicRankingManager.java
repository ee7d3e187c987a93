/*
 * Manages a ranking list of words or, for the Emoji type, emoji, kept under separate preference
 * keys and file names chosen by mType. Local votes are a set of ids loaded by requestData or
 * refreshData and written back on every mark. Fetching, checking and voting each run as a
 * RankingAsyncTask queued through AsyncTaskManager, reporting to the callback stored by the base
 * class. Local word data is read and written through RankingXmlData, with a stroke-to-candidate
 * map rebuilt in getLocalData and extended in addLocalData. init must run before any preference
 * access, since mContext comes from it.
 */
package jp.obdanor.simeji.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import jp.obdanor.simeji.AsyncTaskManager;

public class DicRankingManager extends AbstractRankingViewManager {

    private static final String DIC_RANKING_SHARED_FILE = "dic_ranking_shard_file";
    private static final String KEY_LIST = "key_list";
    private static final String KEY_VERSION = "key_version";

    private static final String KEY_EMOJI_LIST = "key_emoji_list";
    private static final String KEY_EMOJI_VERSION = "key_emoji_version";

    public static final String TYPE_KAOMOJI = "Kaomoji";
    public static final String TYPE_EMOJI = "Emoji";

    /**
     * Ids the user has voted for; null until loadLocalMarkedInfo runs, after which loadList may
     * swap in the stored set.
     */
    private Set<String> mLocalMarkedSet;
    private String mType;
    /**
     * Last version passed to isVersionChange; sent as the issue parameter of vote requests.
     */
    private int mCurrentVersion;

    /**
     * Maps each stroke to one candidate, so a later entry with the same stroke replaces the
     * earlier one.
     */
    private HashMap<String, String> mWordsMaps = new HashMap<>();
    /**
     * Pending locally added entries, newest first, cleared once merged into storage.
     */
    private LinkedList<DicRankingData> mNewLocalDataList = new LinkedList<>();
    private LinkedList<DicRankingData> mDataList = new LinkedList<>();

    public DicRankingManager(String type) {
        super();
        mType = type;
    }

    @Override
    public boolean isVersionChange(int version) {
        mCurrentVersion = version;
        SharedPreferences preferences = mContext.getSharedPreferences(DIC_RANKING_SHARED_FILE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String key = KEY_VERSION;
        if (TYPE_EMOJI.equals(mType)) {
            key = KEY_EMOJI_VERSION;
        }

        if (preferences.getInt(key, 0) != version) {
            if (mLocalMarkedSet != null) {
                mLocalMarkedSet.clear();
                saveHistory();
                clearLocalAddedDataForDifVersion();
            }
            preferences.edit().putInt(key, version).commit();
            return true;
        }
        return false;
    }

    @Override
    public void checkData(Object data, final String type) {
        // Anything but a LinkedList is ignored; the list goes to the task as is, and type becomes
        // the task's execute argument.
        if (data != null && data instanceof LinkedList) {
            LinkedList<DicRankingData> list = (LinkedList<DicRankingData>) data;
            final RankingAsyncTask task = new RankingAsyncTask(list, 4, mCallback);
            AsyncTaskManager.getInstance().push(mType + "CheckData", task, new AsyncTaskManager.IAsyncTaskExecute() {
                @Override
                public void run() {
                    task.execute(type);
                }
            });
        }
    }

    @Override
    public void requestData(int count, final String type) {
        // Reloads local votes first so fitMark can match them against the results; the task starts
        // with an empty list to fill.
        loadLocalMarkedInfo();
        ArrayList<DicRankingData> list = new ArrayList<>();
        final String url = requestUrl(count);
        final RankingAsyncTask task = new RankingAsyncTask(list, 2, mCallback);
        AsyncTaskManager.getInstance().push(mType + "RequestData", task, new AsyncTaskManager.IAsyncTaskExecute() {
            @Override
            public void run() {
                task.execute(url);
            }
        });
    }

    /**
     * Builds the list query: emoji=1 for the Emoji type, no_emoji=1 otherwise, then issue=0,
     * batch=count, ol=1 and new=1; for Kaomoji with count 30 the query is
     * ?no_emoji=1&issue=0&batch=30&ol=1&new=1.
     */
    private String requestUrl(int count) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://ranking.example/viewcast");
        if (TYPE_EMOJI.equals(mType)) {
            buffer.append("?emoji=1");
        } else if (TYPE_KAOMOJI.equals(mType)) {
            buffer.append("?no_emoji=1");
        } else {
            buffer.append("?no_emoji=1");
        }
        return buffer
                .append("&issue=")
                .append(0)
                .append("&batch=")
                .append(count).append("&ol=1").append("&new=").append(1)
                .toString();
    }

    /**
     * Vote query: vote=1 when the entry is marked, -1 when unmarked, with issue set to
     * mCurrentVersion.
     */
    private String markUrl(DicRankingData data) {
        return new StringBuilder().append("https://ranking.example/castword").append("?wid=")
                .append(data.mId).append("&vote=").append(data.mIsMarked ? 1 : -1)
                .append("&issue=").append(mCurrentVersion).toString();
    }

    @Override
    public void mark(Object obj, final String type) {
        if (obj != null && obj instanceof DicRankingData) {
            DicRankingData data = (DicRankingData) obj;
            if (mLocalMarkedSet != null) {
                if (data.mIsMarked) {
                    mLocalMarkedSet.add(String.valueOf(data.mId));
                } else {
                    mLocalMarkedSet.remove(String.valueOf(data.mId));
                }
                saveHistory();
            }
            final String url = markUrl(data);
            final RankingAsyncTask task = new RankingAsyncTask(null, 5, mCallback);
            AsyncTaskManager.getInstance().push(mType + "Mark", task, new AsyncTaskManager.IAsyncTaskExecute() {
                @Override
                public void run() {
                    task.execute(url);
                }
            });
        }
    }

    @Override
    public Object getLocalData() {
        String prefName = "ranking_local_word_newver_pref";
        if (TYPE_EMOJI.equals(mType)) {
            prefName = "ranking_emoji_local_word_newver_pref";
        }
        mDataList = RankingXmlData.getRankingData(mContext, prefName);
        if (mDataList != null && mDataList.size() != 0) {
            if (mWordsMaps != null) {
                mWordsMaps.clear();
            }
            for (DicRankingData data : mDataList) {
                mWordsMaps.put(data.mStroke, data.mCandidate);
            }
            return mDataList;
        }

        return null;
    }

    @Override
    public void release() {
        if (mLocalMarkedSet != null) {
            mLocalMarkedSet.clear();
        }
        if (mWordsMaps != null) {
            mWordsMaps.clear();
        }
        if (mNewLocalDataList != null) {
            mNewLocalDataList.clear();
        }
    }

    @Override
    public void processLocalData(Object data) {
        LinkedList<DicRankingData> list = (LinkedList<DicRankingData>) data;
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<DicRankingData>() {

                @Override
                public int compare(DicRankingData lhs, DicRankingData rhs) {
                    if (lhs.mRanking < rhs.mRanking) {
                        return -1;
                    } else if (lhs.mRanking > rhs.mRanking) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        String prefName = "ranking_local_word_newver_pref";
        if (TYPE_EMOJI.equals(mType)) {
            prefName = "ranking_emoji_local_word_newver_pref";
        }
        RankingXmlData.setRankingData(mContext, list, prefName);
    }

    private void loadLocalMarkedInfo() {
        if (mLocalMarkedSet == null) {
            mLocalMarkedSet = new HashSet<>();
        }
        mLocalMarkedSet.clear();
        loadList();
    }

    /**
     * Keeps the current set when nothing is stored, so after loadLocalMarkedInfo the field is an
     * empty set rather than null.
     */
    private void loadList() {
        SharedPreferences preferences = mContext.getSharedPreferences(DIC_RANKING_SHARED_FILE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String key = KEY_LIST;
        if (TYPE_EMOJI.equals(mType)) {
            key = KEY_EMOJI_LIST;
        }
        Set<String> tempSet = SetSharedPreferencesHandler.getStringSet(preferences, key, null);
        if (tempSet != null) {
            mLocalMarkedSet = tempSet;
        }
    }

    private void saveHistory() {
        String key = KEY_LIST;
        if (TYPE_EMOJI.equals(mType)) {
            key = KEY_EMOJI_LIST;
        }
        SharedPreferences preferences = mContext.getSharedPreferences(DIC_RANKING_SHARED_FILE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        SetSharedPreferencesHandler.putStringSet(editor, key, mLocalMarkedSet);
        editor.commit();
    }

    /**
     * Merges pending entries in front of the stored ones and writes the result; stored [A, B] plus
     * pending [C] is saved as [C, A, B].
     */
    private void saveLocalAddedData() {
        if (mNewLocalDataList == null || mNewLocalDataList.size() == 0) {
            return;
        }
        String preName = "ranking_local_word_newver_pref";
        if (TYPE_EMOJI.equals(mType)) {
            preName = "ranking_emoji_local_word_newver_pref";
        }
        LinkedList<DicRankingData> dataList = RankingXmlData.getRankingData(mContext, preName);
        if (dataList != null) {
            mNewLocalDataList.addAll(dataList);
            RankingXmlData.setRankingData(mContext, mNewLocalDataList, preName);
        } else {
            RankingXmlData.setRankingData(mContext, mNewLocalDataList, preName);
        }
        mNewLocalDataList.clear();
    }

    /**
     * Writing the just-cleared pending list empties the stored words for this type.
     */
    private void clearLocalAddedDataForDifVersion() {
        if (mNewLocalDataList != null) {
            mNewLocalDataList.clear();
        }
        if (mDataList != null) {
            mDataList.clear();
        }
        String preName = "ranking_local_word_newver_pref";
        if (TYPE_EMOJI.equals(mType)) {
            preName = "ranking_emoji_local_word_newver_pref";
        }
        RankingXmlData.setRankingData(mContext, mNewLocalDataList, preName);
    }

    /**
     * The map is updated at once, so isWordExist sees the word right after adding it.
     */
    public void addLocalData(DicRankingData data) {
        if (mNewLocalDataList != null) {
            mNewLocalDataList.addFirst(data);
            mWordsMaps.put(data.mStroke, data.mCandidate);
            saveLocalAddedData();
        }
    }

    /**
     * True only when the stroke is known and maps to exactly this candidate.
     */
    public boolean isWordExist(DicRankingData data) {
        return mWordsMaps.get(data.mStroke) != null && mWordsMaps.get(data.mStroke).equals(data.mCandidate);
    }

    /**
     * Only turns marks on, never clears them, and relies on the vote set loaded by requestData or
     * refreshData.
     */
    public void fitMark(ArrayList subCommendList) {
        for (int i = 0; i < subCommendList.size(); i++) {
            DicRankingData data = (DicRankingData) subCommendList.get(i);
            if (mLocalMarkedSet.contains(data.mId)) {
                data.mIsMarked = true;
            }
        }
    }

    public void refreshData() {
        loadLocalMarkedInfo();
    }

}
