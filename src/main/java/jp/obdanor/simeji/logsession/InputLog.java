package jp.obdanor.simeji.logsession;

import android.content.Context;

import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records each committed word with the input it came from. On while the user allows logging and
 * the server has switched this log on (key_inputlog_server).
 */
public class InputLog implements ILog {

	private static final String PATH = "/dat";
	private static final String FILE = "simeji.dat2";
	private static final String URL = "https://stat.example/inputlog";

	protected final Context mContext;
	private JSONArray mRecords = new JSONArray();

	public InputLog(Context context) {
		mContext = context;
	}

	protected String getFileName() {
		return FILE;
	}

	protected String getServerSwitchKey() {
		return "key_inputlog_server";
	}

	@Override
	public String getData() {
		if (mRecords.length() == 0) {
			return null;
		}
		return LogUtil.envelope(mContext, mRecords);
	}

	@Override
	public <D> void updateData(D data) {
		if (!(data instanceof InputData) || !isLogOn()) {
			return;
		}
		InputData input = (InputData) data;
		JSONObject record = new JSONObject();
		try {
			record.put("input", input.input == null ? "" : input.input);
			record.put("word", input.word == null ? "" : input.word.candidate);
			record.put("reading", input.word == null ? "" : input.word.stroke);
			record.put("keys", input.keys.toString());
		} catch (JSONException e) {
			return;
		}
		mRecords.put(record);
	}

	@Override
	public File getLogFile() {
		return LogUtil.getFile(mContext, PATH, getFileName());
	}

	@Override
	public boolean isLogFileExists() {
		return LogUtil.isFileExists(mContext, PATH, getFileName());
	}

	@Override
	public void clear() {
		mRecords = new JSONArray();
	}

	@Override
	public String getLastUploadDayKey() {
		return "key_" + getFileName() + "_lastday";
	}

	@Override
	public String getNetworkErrorTimeKey() {
		return "key_" + getFileName() + "_connectionerror";
	}

	@Override
	public String getUploadUrl() {
		return URL;
	}

	@Override
	public boolean isLogOn() {
		return mContext != null && SimejiPreference.getLogSessionSetting(mContext)
				&& SimejiPreference.getBooleanPreference(mContext, getServerSwitchKey(), false);
	}
}
