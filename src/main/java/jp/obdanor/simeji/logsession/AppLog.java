package jp.obdanor.simeji.logsession;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts in which apps the keyboard was opened. On while the user allows logging and the server
 * has switched the log session on (key_logsession_server).
 */
public class AppLog implements ILog {

	private static final String PATH = "/dat";
	private static final String FILE = "simeji.dat0";
	private static final String URL = "https://stat.example/applog";

	private final Context mContext;
	private final Map<String, Integer> mData = new HashMap<String, Integer>();

	public AppLog(Context context) {
		mContext = context;
	}

	@Override
	public String getData() {
		if (mData.isEmpty()) {
			return null;
		}
		JSONArray apps = new JSONArray();
		try {
			for (Map.Entry<String, Integer> entry : mData.entrySet()) {
				apps.put(new JSONObject().put("app", entry.getKey()).put("count", entry.getValue()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LogUtil.envelope(mContext, apps);
	}

	@Override
	public <D> void updateData(D data) {
		if (!(data instanceof String) || TextUtils.isEmpty((String) data) || !isLogOn()) {
			return;
		}
		String app = (String) data;
		Integer count = mData.get(app);
		mData.put(app, count == null ? 1 : count + 1);
	}

	@Override
	public File getLogFile() {
		return LogUtil.getFile(mContext, PATH, FILE);
	}

	@Override
	public boolean isLogFileExists() {
		return LogUtil.isFileExists(mContext, PATH, FILE);
	}

	@Override
	public void clear() {
		mData.clear();
	}

	@Override
	public String getLastUploadDayKey() {
		return "key_applog_lastday";
	}

	@Override
	public String getNetworkErrorTimeKey() {
		return "key_applog_connectionerror";
	}

	@Override
	public String getUploadUrl() {
		return URL;
	}

	@Override
	public boolean isLogOn() {
		return mContext != null && SimejiPreference.getLogSessionSetting(mContext)
				&& SimejiPreference.getBooleanPreference(mContext, "key_logsession_server", false);
	}
}
