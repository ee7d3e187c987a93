/*
 * Collects counts of selected conversion candidates in memory and turns them into a JSON upload
 * body. updateData packs each selection into one "&"-joined key and counts repeats in mData, but
 * only when both log preferences are on. getData splits those keys back into fields and builds a
 * JSON object with device, version and a records array. preWord and preReading carry the previous
 * selection from one updateData call to the next. clear and forceClear empty the counts, and the
 * remaining getters return fixed file, preference-key and URL values.
 */
package jp.obdanor.simeji.logsession;

import android.content.Context;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.co.cymera.openwnn.WnnWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordLog implements ILog {

	public static final String TAG = "WordLog";
	
	/**
	 * The upload URL getUploadUrl returns; it is always the release endpoint.
	 */
	private static final String URL = WordLog.RELEASE_URL;
	private static final String DEBUG_URL = "http://stat-debug.example:8692/7880989962";
	private static final String RELEASE_URL = "https://stat.example/7880989962";
	public static final String FILE_WORDLOG = "simeji.dat1";
	public static final String PATH_WORDLOG = "/dat";
	/**
	 * Separator between the fields of a key in mData, so a field that itself holds "&" moves every
	 * later field when getData splits the key.
	 */
	private static final String KEY_SPLIT = "&";
    /**
     * Only the preference key names are returned, through getLastUploadDayKey and
     * getNetworkErrorTimeKey; nothing in this class reads or writes them.
     */
    private static final String KEY_WORDLOGLASTDAY = "key_workloglastday";
    private static final String KEY_WORDLOGCONNECTIONERROR = "key_worklogconnectionerror";
	
	/**
	 * The word and reading of the last selection passed to updateData, stored as fields 5 and 6 of
	 * the next on-screen-predict key; both are null before the first selection.
	 */
	private String preWord;
	
	private String preReading;
	
	/**
	 * Maps a packed selection key to the number of times that exact selection was made.
	 */
	private Map<String, Integer> mData;
	
	private Context mContext;
	
	public WordLog(Context context) {
		Logging.D(TAG, "执行WordLog构造函数");
		
		mData = new HashMap<String, Integer>();
		mContext = context;
	}

	@Override
	public String getData() {
		String value = null;
		// With nothing counted there is no body, and getData returns null instead of an empty
		// records array.
		if (mData.isEmpty()) {
			return value;
		}

		int versionCode = BaiduSimeji.versionCode(mContext);
		
		String records = "[";
		String wordKey = null;
		// Snapshot of the keys, so that key[i] and mData.get(key[i]) refer to the same entry for
		// each index.
		Object[] key = mData.keySet().toArray();
		for (int i = 0; i < mData.size(); i++) {
			String key_split[] = key[i].toString().split(KEY_SPLIT);
			if (key_split == null) {
				continue;
			}
			
			// Both layouts have flag, reading, word, index and source in fields 0 to 4; keys with
			// five or fewer fields add no record.
			if (key_split.length > 5) {
				String flag = key_split[0];
				String reading = key_split[1];
				String word = key_split[2];
				String index = key_split[3];
				String sourceType = key_split[4];
				String preword = null;
				String prereading = null;

				if ("false".equals(flag)) {
					wordKey = key_split[5];
				} else {
					// Keys flagged "true" also need the previous word and reading in fields 5 and
					// 6, so keys with fewer than seven fields are skipped.
					if (key_split.length < 7) {
						continue;
					}
					
					preword = key_split[5];
					prereading = key_split[6];
				}
				
				records += "{\"reading\":";
				records += "\"" + reading + "\",";
				records += "\"word\":";
				records += "\"" + word + "\",";
				records += "\"index\":";
				records += "\"" + index + "\",";
				if ("false".equals(flag)) {
					records += "\"keys\":";
					records += "\"" + wordKey + "\",";
				} else {
					records += "\"preword\":";
					records += "\"" + preword + "\",";
					records += "\"prereading\":";
					records += "\"" + prereading + "\",";
				}
				records += "\"source\":";
				records += "\"" + sourceType + "\",";
				records += "\"freq\":";
				// freq is the count stored in mData, written as a JSON string, e.g. "3" after
				// three identical selections.
				String time = String.valueOf(mData.get(key[i]));
				records += "\"" + time + "\"";
				records += "}";
				// The comma depends on the position in the key array, not on whether a record was
				// written.
				if (i != mData.size() - 1) {
					records += ",";
				}
			}
		}
		records += "]";
		
		// Result looks like {"device":"android","version":N,"records":[...]}; device and version
		// are put before records.
		JSONObject wordLog = new JSONObject();
		try {
			wordLog.put("device", "android");
			wordLog.put("version", versionCode);
			wordLog.put("records", new JSONArray(records));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		value = wordLog.toString();				
		Logging.D(TAG, "明文数据:" + value);
		
		return value;
	}

	@Override
	public <D> void updateData(D data) {
		// Selections are recorded only while both the log session setting and the
		// "key_wordlog_server" preference are on; isLogOn checks the same two.
		if (!SimejiPreference.getLogSessionSetting(mContext)) {
			return;
		}
		
		if (!SimejiPreference.getBooleanPreference(mContext, "key_wordlog_server", false)) {
			return;
		}
		
		if (data == null) {
			return;
		}
		
		if (data instanceof WordLogData) {
			System.nanoTime();
			
			WordLogData worLogData = (WordLogData) data;
			WnnWord selectedWord = worLogData.mWord;
			if (selectedWord == null) {
				return;
			}
			
			String currentWord = selectedWord.candidate;			
			String currentReading = selectedWord.stroke;
			String sourceType = getSourceType(selectedWord);
			
			StringBuilder value = new StringBuilder();			
			// Example: on-screen predict of word W for reading R at index 2 from the learn source,
			// after P/Q was chosen, gives "true&R&W&2&learn&P&Q"; otherwise the key ends with the
			// raw input instead.
			if (selectedWord.isOnScreenPredict) {
				value.append("true").append(KEY_SPLIT);
				value.append(currentReading).append(KEY_SPLIT);
				value.append(currentWord).append(KEY_SPLIT);
				value.append(selectedWord.index).append(KEY_SPLIT);
				value.append(sourceType).append(KEY_SPLIT);
				
				value.append(preWord).append(KEY_SPLIT);
				value.append(preReading);
			} else {
				value.append("false").append(KEY_SPLIT);
				value.append(currentReading).append(KEY_SPLIT);
				value.append(currentWord).append(KEY_SPLIT);
				value.append(selectedWord.index).append(KEY_SPLIT);
				value.append(sourceType).append(KEY_SPLIT);
				
				value.append(worLogData.mInput);
			}
			
			// Set after the key is built, so each key holds the selection made before it, not
			// itself.
			preWord = currentWord;
			preReading = currentReading;
			
			String keys = value.toString();
			// Identical keys are counted, not stored twice.
			if (mData.containsKey(keys)) {
				mData.put(String.valueOf(keys), mData.get(keys) + 1);
			}  else {
				mData.put(String.valueOf(keys), 1);
			}
			
			Logging.D(TAG, "更新数据:" + value + ", 值:" + mData.get(keys));
		}
	}

	@Override
	public File getLogFile() {
		return LogUtil.getFile(mContext, PATH_WORDLOG, FILE_WORDLOG);
	}

	@Override
	public boolean isLogFileExists() {
		return LogUtil.isFileExists(mContext, PATH_WORDLOG, FILE_WORDLOG);
	}

	@Override
	public void clear() {
		if (mData != null) {
			mData.clear();			
		}
	}
	
	public void forceClear() {
		// Counts are dropped only once more than 1000 distinct keys are held; with 1000 or fewer,
		// nothing is cleared.
		if (mData != null && mData.size() > 1000) {
			mData.clear();			
		}
	}

	@Override
	public String getLastUploadDayKey() {
		return KEY_WORDLOGLASTDAY;
	}

	@Override
	public String getNetworkErrorTimeKey() {
		return KEY_WORDLOGCONNECTIONERROR;
	}

	@Override
	public String getUploadUrl() {
		return URL;
	}

	@Override
	public boolean isLogOn() {
		if (mContext != null && SimejiPreference.getLogSessionSetting(mContext) && SimejiPreference.getBooleanPreference(mContext, "key_wordlog_server", false)) {
			return true;
		}
		return false;
	}
	
	private String getSourceType(WnnWord selectedWord) {
		// Keeps bits 16 to 19 of prop. Example: prop 0x20005 masks to 0x20000 = 131072, which maps
		// to "learn".
		int wordType = selectedWord.prop & 0xf0000;
		String sourceType = null;
		
		switch (wordType) {
		case 65536:
			sourceType = "system";
			break;
		case 131072:
			sourceType = "learn";
			break;
		case 196608:
			sourceType = "suggestion";
			break;
		case 262144:
			sourceType = "sub";
			break;
		case 327680:
			sourceType = "english";
			break;
		case 393216:
			sourceType = "custom";
			break;
		case 458752:
			sourceType = "strategy";
			break;
		case 524288:
			sourceType = "manual";
			break;
		case 589824:
			sourceType = "contact";
			break;
		case 655360:
			sourceType = "cloud";
			break;
		default:
			// Any other masked value, zero included, becomes "cloud" when onlineime is set and
			// "sourceUndefined" otherwise.
			sourceType = selectedWord.onlineime ? "cloud" : "sourceUndefined";
		}
		return sourceType;
	}
}
